/*
 * Deserializes a member-info web API reply and turns it into a WebApiResult: status entries are
 * checked first, and only when all of them pass are the nullable response fields copied into a
 * domain MemberInfo.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import net.brisavik.android.rentacar.domain.entity.Address
import net.brisavik.android.rentacar.domain.entity.MemberInfo
import rentacar.model.WebApiError
import rentacar.model.WebApiResult

@Serializable
data class GetMemberInfoResponse(val response: Response) {

    @Serializable
    data class Response(
        val results: List<Result>,

        val member_info_result: MemberInfoResult? = null,

        val capMemberId: String? = null,

        val emailId: String? = null,

        val emailDomain: String? = null,

        val simei1Kj: String? = null,

        val simei2Kj: String? = null,

        val simei1Kn: String? = null,

        val simei2Kn: String? = null,

        val ages: Int? = null,

        val addr: List<Address>? = null,

        val email_status: String? = null,
    ) {
        /**
         * Wire form of one address entry; both parts may be absent.
         */
        @Serializable
        data class Address(
            val address: String? = null,
            val tel: String? = null,
        )
    }

    /**
     * An empty results list counts as success. On success every field except addr must be present
     * or a !! throws NullPointerException; a missing addr gives a null addressList.
     */
    fun toMemberInfo(): WebApiResult<MemberInfo> {
        // Every result whose status is not "N27000" is reported as an error
        val errors = response.results.filter { it.status != "N27000" }.map { WebApiResult.ErrorInfo(it.status, it.message) }
        if (errors.isNotEmpty()) {
            // All failing statuses are returned together, not just the first.
            return WebApiResult.error(WebApiError.STATUS_ERROR, errors)
        }
        return WebApiResult.success(
            MemberInfo(
                capMemberId = response.capMemberId!!,
                emailId = response.emailId!!,
                emailDomain = response.emailDomain!!,
                simei1Kanji = response.simei1Kj!!,
                simei2Kanji = response.simei2Kj!!,
                simei1Kana = response.simei1Kn!!,
                simei2Kana = response.simei2Kn!!,
                ages = response.ages!!,
                addressList = response.addr?.map {
                    // Resolves to the imported domain Address, because the nested wire class is
                    // only in scope inside Response.
                    Address(
                        it.address,
                        it.tel
                    )
                },
                emailStatus = response.email_status!!
            )
        )
    }
}
