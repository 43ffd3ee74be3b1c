/*
 * A Throwable that carries a WebApiResult of any type, so the result can be thrown.
 */
package rentacar.model

class WebApiException(val result: WebApiResult<*>) : Throwable()
