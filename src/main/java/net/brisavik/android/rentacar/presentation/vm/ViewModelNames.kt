package net.brisavik.android.rentacar.presentation.vm

/*
 * The screens name these view models by their roles; each stands in viewmodel2 under the name
 * given here (same constructor, same behaviour).
 */

/** The office result list of the map search. */
typealias SearchOfficeResultListViewModel = viewmodel2.SearchMapViewModel

/** The member's point information. */
typealias MemberPointViewModel = viewmodel2.PointInfoViewModel

/** The past reservations list. */
typealias ReservationListPastViewModel = viewmodel2.PastReservationViewModel

/** A car option's detail. */
typealias CarOptionDetailViewModel = viewmodel2.CarOptionViewModel

/** The search panel state of the plan search. */
typealias SearchPlanViewModel = viewmodel2.SearchPanelViewModel
