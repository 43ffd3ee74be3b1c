/*
 * Holds the option master API response, a list of id and name options that defaults to empty, and
 * wraps itself in a successful WebApiResult for callers.
 */
package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable
import rentacar.model.WebApiResult

/**
 * オプションマスタ更新APIの結果
 */
@Serializable
data class OptionMasterResponse(
    val option_list: List<Option> = listOf()
) {
    /**
     * レスポンスをWebApiResultに変換
     */
    fun toOptionEntityList(): WebApiResult<OptionMasterResponse> {
        // Always returns success, with this response unchanged as the payload.
        return WebApiResult.WebApiResultFactory.success(this)
    }


    /**
     * オプション情報
     */
    @Serializable
    data class Option (
        val id: Int,
        val name: String
        )
    }
