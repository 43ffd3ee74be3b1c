package rentacar.dialog

/**
 * The office detail's coupon search (OfficeDetailFragment opens it from its plan list with request
 * REQUEST_COUPON and opens the coupon list with the condition and car type it returns): the
 * search-condition dialog, whose search returns exactly those under their canonical class names.
 */
typealias CouponSearchDialogFragment = SearchConditionFragment
