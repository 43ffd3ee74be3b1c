package viewmodel

/*
 * The reservation input screen names its view model from here.
 */

/** The reservation input form (driver, flight, coupon, points, validation). */
typealias ReservationInputViewModel = viewmodel2.PlanInputViewModel

/** The input screen's check before the confirm screen (loading, errors, the reservation score). */
typealias ReservationInputSharedViewModel = viewmodel2.ReservationScoreViewModel
