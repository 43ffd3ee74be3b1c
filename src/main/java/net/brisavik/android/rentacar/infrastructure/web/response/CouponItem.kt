/*
 * Holds one coupon decoded by kotlinx.serialization from a web response. Property names match the
 * snake_case JSON keys, dates stay unparsed strings, and the nested class holds each
 * must_return_periods window.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

/**
 * Fields that default to null may be missing from the JSON; if any other field is missing,
 * decoding fails.
 */
@Serializable
data class CouponItem(
    val id: Int,
    val status: Int? = null,
    val name: String,
    val price: Int,
    val min_charge: Int,
    val stage: Int? = null,
    val gettable_begin_at: String,
    val gettable_end_at: String,
    val usable_begin_at: String,
    val usable_end_at: String,
    val must_return_periods: List<MustReturnPeriods>,
    val enterprise_name: String? = null,
    val prefecture_names: List<String>,
    val display_prefectures_name: String,
    val max_use_for_display: Int? = null,
    val use_frequency_limit_word: String? = null,
    val max_use_per_customer: Int? = null,
    val prior_distribute_usable_begin_at: String? = null,
) {
    @Serializable
    data class MustReturnPeriods(
        val must_return_begin_at: String,
        val must_return_end_at: String
    )
}
