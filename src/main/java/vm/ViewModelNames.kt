package vm

/*
 * Names the office screens import from here; each stands under the name given.
 */

/** One office's plan list: the plan result list of the office detail. */
typealias OfficeDetailPlanViewModel = viewmodel2.SearchPlanResultViewModel

/** The member's point information. */
typealias MemberPointViewModel = viewmodel2.PointInfoViewModel

/** The plan result lists' base: the search, its paging and its events. */
typealias BasePlanViewModel = viewmodel2.SearchViewModel

/** The activity's A/B test data for the office screens (abTestData). */
typealias AbTestViewModel = viewmodel2.SearchHistoryViewModel

/** The footer's retry signal shared by a page and its load-state adapter. */
typealias SharedEventViewModel = viewmodel2.SignalViewModel
