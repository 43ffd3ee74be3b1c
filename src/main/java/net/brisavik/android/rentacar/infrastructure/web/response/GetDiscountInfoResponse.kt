/*
 * Decodes a discount-info web response and converts it into a domain result. The nested
 * serializable types mirror the payload's snake_case fields. toDiscountInfo first returns an error
 * result listing every entry whose status differs from "N14000". Only when no such entry exists
 * does it build the domain point and coupon objects, which requires point_info and coupon_info to
 * be present.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import net.brisavik.android.rentacar.domain.entity.DiscountInfo
import net.brisavik.android.rentacar.domain.entity.PointInfo
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

@Serializable
data class GetDiscountInfoResponse(
    val response: Response
) {
    fun toDiscountInfo(): WebApiResult<DiscountInfo> {
        // Every result whose status is not "N14000" is reported as an error
        return response.results
            .filter { it.status != "N14000" }
            .map { WebApiResult.ErrorInfo(status = it.status, message = it.message) }
            .takeIf { it.isNotEmpty() }
            ?.let { errors ->
                WebApiResult.error(webApiError = WebApiError.STATUS_ERROR, errors = errors)
            }
            ?: run {
                // A null point_info makes the !! throw a NullPointerException instead of returning
                // an error result.
                val pointInfo = PointInfo(
                    point = response.point_info!!.point,
                    pointBalanceUrl = response.point_info.point_balance_url,
                    status = response.point_info.status,
                    mainPointType = when (response.point_info.main_point_code) {
                        PointInfo.MainPointType.RECRUIT.value -> PointInfo.MainPointType.RECRUIT
                        PointInfo.MainPointType.PONTA.value -> PointInfo.MainPointType.PONTA
                        PointInfo.MainPointType.D_POINT.value -> PointInfo.MainPointType.D_POINT
                        else -> PointInfo.MainPointType.ERROR
                    },
                    docomoResignedFlag = response.point_info.docomo_resigned_flag == 1
                )
                // An empty coupon_info yields an empty list, while a null one throws at the !!.
                val couponInfoList = response.coupon_info!!.map {
                    CouponInfo(
                        id = it.id,
                        status = it.status,
                        message = it.message,
                        name = it.name,
                        price = it.price,
                        minCharge = it.min_charge,
                        sortNo = it.sort_no
                    )
                }
                WebApiResult.success(DiscountInfo(pointInfo, couponInfoList))
            }
    }

    /**
     * The null defaults let these keys be missing from the payload, but results must always be
     * present.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val member_info_result: MemberInfoResult? = null,
        val point_info: PointInfo? = null,
        val coupon_info: List<CouponInfo>? = null,
    ) {
        @Serializable
        data class PointInfo(
            val point: Int,
            val point_balance_url: String,
            val status: Int,
            val main_point_code: Int,
            val docomo_resigned_flag: Int,
        )
        @Serializable
        data class CouponInfo(
            val id: Int,
            val status: Int,
            val message: String? = null,
            val name: String,
            val price: Int,
            val min_charge: Int,
            val sort_no: Int,
        )
    }
}
