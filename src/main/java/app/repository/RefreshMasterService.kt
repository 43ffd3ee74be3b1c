package app.repository

/** The master data refresh, as the search condition screens name it: the master sync. */
typealias RefreshMasterService = SyncRepository
