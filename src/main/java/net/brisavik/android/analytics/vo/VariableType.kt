/*
 * Enumerates the kinds of analytics variables, from plain props and eVars to replacement rules.
 */
package net.brisavik.android.analytics.vo

enum class VariableType {
    PROP,
    EVAR,
    EVENT,
    SYSTEM,
    LOCATION,
    REPEAT_TYPE,
    ADVERTISING_ID,
    CAP_ID,
    CAP_ID_WITH_DATE,
    VISITOR_ID,
    REMOVE,
    REPLACE_IF_NON_EMPTY_VALUE,
    REPLACE_IF_NON_NULL,
    REPLACE_IF_NULL,
    REPLACE_LAST
}
