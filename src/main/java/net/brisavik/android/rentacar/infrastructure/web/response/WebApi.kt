package net.brisavik.android.rentacar.infrastructure.web.response

/**
 * Result statuses the plan detail API answers with when the plan can be shown: the success status
 * that toPlanDetail checks, and the two E-statuses of the same number that, as with the score
 * info API (N21000, E21001, E21002), still carry data.
 */
object WebApi {
    const val API_STATUS_OK = "N15000"
    const val API_STATUS_OK_A = "E15001"
    const val API_STATUS_OK_B = "E15002"
}
