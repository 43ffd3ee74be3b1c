/*
 * Turns a decoded member-info web response into a domain result. toSimpleMemberInfo checks errors
 * first: any non-null list, even an empty one, ends the call with a status error that carries each
 * error's code and message. Otherwise the nested Point and LimitedPoint values are rebuilt as
 * domain point objects. A separate total is also computed, so the result holds both the server's
 * totalPoint and a client-side sum.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.SimpleMemberInfo
import net.brisavik.android.rentacar.domain.entity.SimpleMemberInfoLimitedPoint
import net.brisavik.android.rentacar.domain.entity.SimpleMemberInfoPoint
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

/**
 * Every field defaults to null, so JSON keys that are absent decode without failing.
 */
@Serializable
class GetSimpleMemberInfoResponse(
        val errors: List<MemberInfoError>? = null,
        val nickName: String? = null,
        val emailId: String? = null,
        val emailDomain: String? = null,
        val capStatusCd: Int? = null,
        val point: Point? = null
) {

    @Serializable
    data class Point(
            val totalPoint: Int? = null,
            val totalCommonGetPoint: Int? = null,
            val commonPointExpirationDate: String? = null,
            val limitedPointList: List<LimitedPoint>? = null
    ) {

        @Serializable
        data class LimitedPoint(
                val limitedPoint: Int? = null,
                val limitedPointExpirationDate: String? = null
        )
    }

    fun toSimpleMemberInfo(): WebApiResult<SimpleMemberInfo> {
        // The return inside run exits toSimpleMemberInfo, so no point mapping happens.
        errors?.run {
            return WebApiResult.error(
                    WebApiError.STATUS_ERROR,
                    map { WebApiResult.ErrorInfo(it.errorCd, it.message) })
        }

        // This is null when point is absent, and a null limitedPointList stays null rather than
        // becoming empty.
        val simplePoint = point?.run {
            SimpleMemberInfoPoint(
                    totalPoint,
                    totalCommonGetPoint,
                    limitedPointList?.map {
                        SimpleMemberInfoLimitedPoint(
                                it.limitedPoint,
                                it.limitedPointExpirationDate
                        )
                    })
        }

        // Common points plus every limited point
        val totalPoint = point?.run {
            (totalCommonGetPoint ?: 0) + (limitedPointList?.sumOf { it.limitedPoint ?: 0 } ?: 0)
        } ?: 0

        // For example, common points of 100 with limited points of 20 and null give a total of
        // 120, and no point object gives 0.
        return WebApiResult.success(
                SimpleMemberInfo(
                        nickName,
                        emailId,
                        emailDomain,
                        capStatusCd,
                        simplePoint,
                        totalPoint
                )
        )
    }
}
