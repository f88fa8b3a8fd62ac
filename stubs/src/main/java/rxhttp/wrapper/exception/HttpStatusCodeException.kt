/* Stand-in for RxHttp's rxhttp.wrapper.exception.HttpStatusCodeException (see rxhttp/RxHttp.kt):
 * an answer whose HTTP status is not 2xx. */
package rxhttp.wrapper.exception

import java.io.IOException

class HttpStatusCodeException(val statusCode: Int, message: String) : IOException(message)
