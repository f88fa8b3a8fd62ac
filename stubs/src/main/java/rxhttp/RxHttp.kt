/* Stand-in for RxHttp (rxhttp.RxHttp, made by its annotation processor, and its Flow extension),
 * which no registry here serves: the form POST that HttpManager sends, made with okhttp and its
 * answer read with gson. */
package rxhttp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

class RxHttp private constructor(private val url: String) {
    private val form = FormBody.Builder()

    /** A null value adds no field. */
    fun add(key: String, value: Any?): RxHttp {
        if (value != null) {
            form.add(key, value.toString())
        }
        return this
    }

    fun <T> asFlow(type: Type): Flow<T> = flow {
        client.newCall(Request.Builder().url(url).post(form.build()).build()).execute().use {
            if (!it.isSuccessful) {
                throw HttpStatusCodeException(it.code(), "${it.code()} ${it.message()} $url")
            }
            val result: T = Gson().fromJson(it.body()?.string(), type)
                ?: throw ParseException(it.code().toString(), "empty response body: $url")
            emit(result)
        }
    }.flowOn(Dispatchers.IO)

    companion object {
        private val client = OkHttpClient()

        fun postForm(url: String): RxHttp = RxHttp(url)
    }
}

inline fun <reified T> RxHttp.toFlow(): Flow<T> = asFlow(object : TypeToken<T>() {}.type)
