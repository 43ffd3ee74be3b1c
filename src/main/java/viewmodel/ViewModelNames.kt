package viewmodel

/*
 * The reservation input screen names its view model from here.
 */

/** The reservation input form (driver, flight, coupon, points, validation). */
typealias ReservationInputViewModel = viewmodel2.PlanInputViewModel
