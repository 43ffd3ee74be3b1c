/*
 * Checks that the watch-plan and search-history DAOs trim their tables when rows are inserted.
 * Each test gets a fresh in-memory RentacarDatabase built before it and closed after it. Each test
 * calls a DAO's insertAndTrim several times, then compares getAll against the rows that should
 * remain.
 */
package net.brisavik.android.rentacar

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import net.brisavik.android.rentacar.infrastructure.db.RentacarDatabase
import net.brisavik.android.rentacar.infrastructure.db.entity.SearchHistoryEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.WatchPlanEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RentacarDatabaseTest {
    private lateinit var db: RentacarDatabase

    @Before
    fun setUp() {
        // allowMainThreadQueries lets the runBlocking DAO calls run on the test thread, which Room
        // otherwise rejects.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RentacarDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun watchListKeepsTheTwentyNewestPlans() = runBlocking {
        val dao = db.watchPlanDao()
        // Each timestamp equals its planId, so plan 22 is the newest. Inserting 22 plans is two
        // more than the twenty kept, so plans 1 and 2 should be dropped.
        for (planId in 1..22) {
            dao.insertAndTrim(
                WatchPlanEntity(planId = planId, rentOfficeId = 7, rentDateTime = "2026-12-20T10:00+09:00[Asia/Tokyo]",
                    returnDateTime = "2026-12-20T18:00+09:00[Asia/Tokyo]", rentLocationCode = "13", rentLocationType = 1,
                    rentLocationName = "Tokyo", timestamp = planId.toLong())
            )
        }
        // getAll returns the newest first, so the expected ids are 22 down to 3, twenty in all.
        assertEquals((22 downTo 3).toList(), dao.getAll()!!.map { it.planId })
    }

    @Test
    fun searchHistoryKeepsOnlyTheLatestSearch() = runBlocking {
        val dao = db.searchHistoryDao()
        dao.insertAndTrim(SearchHistoryEntity(rentLocationCode = "13", rentLocationType = "LARGE_AREA", rentLocationGroupCode = null,
            returnLocationCode = null, returnLocationType = null, returnLocationGroupCode = null, timestamp = 1))
        // This search has the later timestamp (2), so it should replace the first one.
        dao.insertAndTrim(SearchHistoryEntity(rentLocationCode = "HND", rentLocationType = "AIRPORT", rentLocationGroupCode = null,
            returnLocationCode = null, returnLocationType = null, returnLocationGroupCode = null, timestamp = 2))
        // Only the HND search remains, which shows the table keeps a single row.
        assertEquals(listOf("HND"), dao.getAll()!!.map { it.rentLocationCode })
    }
}
