/*
 * Deserializes the reservation score API reply and turns it into a WebApiResult carrying
 * ReservationScoreInfo. The nested Response holds a list of status results plus stage info, score
 * rate and added score. toReservationScoreInfo checks every result status first and only then
 * reads the other fields.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import net.brisavik.android.rentacar.domain.entity.ReservationScoreInfo

/**
 * 予約スコア情報取得APIレスポンス
 */
@Serializable
data class GetReservationScoreInfoResponse(
    val response: Response? = null,
) {

    /**
     * レスポンス本体
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val member_info_result: MemberInfoResult? = null,
        val jsm_info: JsmInfo? = null,
        val stage_confirmed_datetime: String? = null,
        val score_rate: String? = null,
        val add_score: Int? = null,
    ) {
        /**
         * JSMランク情報
         */
        @Serializable
        data class JsmInfo(
            val stage_code: String? = null,
            val stage_group_code: String? = null,
            val stage_css_class_suffix: String? = null,
            val stage_name: String? = null,
            val stage_rank: Int? = null,
            val applied_stage_begun_at: String? = null,
            val applied_stage_ended_at: String? = null,
            val score: Int? = null,
        )
    }

    /**
     * Returns an error when any result has an unexpected status. Otherwise it returns success. For
     * example, statuses ["N21000", "E21001"] give a filled stage name, score rate and add score,
     * while ["E21001"] alone leaves those three null.
     */
    fun toReservationScoreInfo(): WebApiResult<ReservationScoreInfo> {
        // ステータスがN21000、E21001、E21002以外のものの場合、エラー
        var errors = response?.results
            ?.filter { !listOf("N21000", "E21001", "E21002").contains(it.status) }
            ?.map {
                WebApiResult.ErrorInfo(
                    status = it.status,
                    message = it.message
                )
            }
        // A null response or an empty results list yields no errors, so it falls through to
        // success with null fields.
        if (!errors.isNullOrEmpty()) {
            return WebApiResult.WebApiResultFactory.error(
                webApiError = WebApiError.STATUS_ERROR,
                errors = errors
            )
        }
        // Only the N21000 status unlocks the stage name, score rate and add score.
        val hasData = response?.results?.find { it.status == "N21000" }
        var stage_name = if (hasData != null) response?.jsm_info?.stage_name else null
        var add_score = if (hasData != null) response?.add_score else null
        var score_rate = if (hasData != null) response?.score_rate else null
        // Stage code, group code and confirmed datetime are copied even when no N21000 result
        // exists.
        return WebApiResult.WebApiResultFactory.success(
            data = ReservationScoreInfo(
                stageCode = response?.jsm_info?.stage_code,
                stageGroupCode = response?.jsm_info?.stage_group_code,
                stageName = stage_name,
                stageConfirmedDateTime = response?.stage_confirmed_datetime,
                scoreRate = score_rate,
                addScore = add_score,
            )
        )
    }
}
