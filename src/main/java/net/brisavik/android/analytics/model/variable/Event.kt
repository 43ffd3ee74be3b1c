/*
 * Builds an event value string: the event name, then "=count" if count is non-null, then
 * ":serializedId" if that id is non-empty, e.g. "e1", 3, "ab" gives "e1=3:ab".
 */
package net.brisavik.android.analytics.model.variable

data class Event(
    override val key: String,
    val event: String,
    val count: Int?,
    val serializedId: String?
) : BaseVariable(
    key,
    event +
        (count?.let { "=$it" } ?: "") +
        (if (serializedId.isNullOrEmpty()) "" else ":$serializedId")
) {
    // Uses the key "&&events" when no key is given.
    constructor(event: String) : this("&&events", event, null, null)
    constructor(key: String, event: String) : this(key, event, null, null)
    constructor(key: String, event: String, count: Int?) : this(key, event, count, null)
}
