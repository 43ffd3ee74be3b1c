/*
 * Contract for the three header strings that request senders supply.
 */
package app.rentacar.api

interface ApiHeaders {
    val authorization: String
    val userAgent: String
    val appId: String
}
