package net.brisavik.android.rentacar.infrastructure.web.response

import kotlinx.serialization.Serializable

@Serializable
data class GetPlanDetailResponse(
    // 車種
    val car: CarInfo,
    // 営業所
    val office: OfficeInfo,
    // 料金/プラン
    val plan: PlanInfo,
    // 生命保険(contract)
    @Deprecated("not used")
    val marine_insurance: String?,
    // 予約に関する注意(contract)
    val reservation_alerts: List<String>,
    // 予約完了メール連絡先(contract)
    val reservation_email_address: String
) {
    /**
     * Plain class, not a data class, so two instances with the same fields are not equal.
     */
    @Serializable
    class PlanInfo(
        // プランID
        val id: Int,
        // プラン名
        val name: String,
        // プラン詳細
        val description: String
    ) {
        /**
         * 補償情報
         */
        @Serializable
        data class CompensationItem(
            /** 補償ID */
            val id: Int,
            /** 補償名称 */
            val name: String,
            val equip_type: Int,
            /** 補償料金 */
            val fee: Int? = null,
            /** 初期選択状態 */
            val initially_selected: Boolean,
            /** 親補償ID */
            val parent_id: Int? = null,
            val url: String? = null,
            /** 補償詳細情報 */
            val compensation_option_detail: CompensationDetail? = null,
            val agreement_url: String? = null
        ) {
            /**
             * Every field except description has no default, so each must be present in the JSON
             * for decoding to succeed.
             */
            @Serializable
            data class CompensationDetail(
                /** タイトル */
                val name: String,
                /** 料金ラベル */
                val fee_label_name: String,
                /** 料金ラベルHTML */
                val fee_label: String,
                /** 補償条件ラベル */
                val description_name: String,
                /** 補償条件HTML */
                val description: String? = null
            )

            /**
             * 有効な補償か判定する。
             *
             * @param compensations 親補償情報
             * @return 有効な補償ならtrue
             */
            fun isEnabled(compensations: List<CompensationItem>): Boolean =
                parent_id?.let {
                    /**
                     * With no parent_id, or a parent_id not found in the list, this returns true.
                     * Otherwise it follows the parent's initially_selected flag, not any later
                     * selection.
                     */
                    compensations.find { it1 -> it1.id == parent_id }?.initially_selected ?: true
                } ?: true
        }
    }

}
