package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
data class GetPlanDetailResponse(val response: Response) {

    val results get() = response.results // 検索結果
    /**
     * A missing id reads as 0; missing name and URL read as empty strings.
     */
    val enterpriseId get() = response.enterprise_id ?: 0 // 企業コード
    val enterpriseName get() = response.enterprise_name.orEmpty() // 企業名
    /**
     * A missing flag falls back to 1, the same value as an explicit one, so absent data counts as
     * required.
     */
    val airplaneArrivalRequired get() = response.airplane_arrival_required ?: 1 // 到着時刻が必須か
    val officeInfoRent get() = response.office_info_rent // 店舗情報
    val planInfo get() = response.plan_info // プラン紹介
    val loginUrl get() = response.login_url.orEmpty() // ログインに必要なURL

    /**
     * Only results has no default, so decoding fails without it; other absent keys become null.
     */
    @Serializable
    data class Response(
        val results: List<Result>,
        val enterprise_id: Int? = null,
        val enterprise_name: String? = null,
        val airplane_arrival_required: Int? = null,
        val login_url: String? = null,
        val office_info_rent: OfficeInfo? = null,
        val plan_info: PlanInfo? = null
    )

    /**
     * Fields without a default, such as remarks_2 and latitude, must be present to decode.
     */
    @Serializable
    data class OfficeInfo(
        val id: Int, // 店舗情報：店舗ID
        val name: String, // 店舗情報：店舗名
        val open_time: OfficeOpenTime, // 店舗情報：営業時間
        val special_calendar_url: String? = null, // 店舗情報：特殊営業時間リンクURL
        val special_calendar_detail: SpecialCalendarDetail? = null, // 店舗情報：特殊営業時間
        val remarks_1: String? = null, // 備考
        val remarks_2: String, // 備考
        val air_port_code: String? = null, // 店舗情報：エアポートコード
        val pickup_airport: Boolean? = null, // 店舗情報：空港受取可フラグ
        val address: String, // 店舗情報：住所
        val latitude: Double, // 店舗情報：緯度
        val longitude: Double, // 店舗情報：経度
        val access: String, // 店舗情報：アクセス情報
        val midnight_fee: Int? = null, // 深夜料金
        val one_way_fee: Int? = null // 乗捨て料金
    )
}
