/* Stand-in for RxHttp's rxhttp.wrapper.exception.ParseException (see rxhttp/RxHttp.kt): an answer
 * that gives no value to parse. */
package rxhttp.wrapper.exception

import java.io.IOException

class ParseException(val errorCode: String, message: String) : IOException(message)
