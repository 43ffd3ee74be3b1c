/*
 * Pairs key "purchaseID" with a nullable value; as a data class, equality compares only value.
 */
package net.brisavik.android.analytics.model.variable

data class PurchaseId(
    override val value: String?
) : BaseVariable(key = "purchaseID", value = value)
