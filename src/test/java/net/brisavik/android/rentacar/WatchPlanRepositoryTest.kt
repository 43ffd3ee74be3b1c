/*
 * Saves one watch plan whose rent and return places are both the user's current location through
 * the repository into an in-memory Room database, then reads it back to check that each side keeps
 * that location type and the return time.
 */
package net.brisavik.android.rentacar

import androidx.room.Room
import app.location2.WatchPlanRepositoryImpl
import kotlinx.coroutines.runBlocking
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.infrastructure.db.RentacarDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class WatchPlanRepositoryTest {

    @Test
    fun myLocationSurvivesTheRoundTripOnBothSides() = runBlocking {
        // In-memory, so each run starts empty; main-thread queries are allowed because runBlocking
        // runs the repository calls on the test's own thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RentacarDatabase::class.java)
            .allowMainThreadQueries().build()
        val repository = WatchPlanRepositoryImpl(db.watchPlanDao())
        // The return is rent plus 8 hours, 10:00 to 18:00 here, and that exact value is expected
        // back.
        val rent = ZonedDateTime.of(2026, 12, 20, 10, 0, 0, 0, ZoneId.of("Asia/Tokyo"))
        repository.addWatchPlan(
            WatchPlan(301, 12, rent, rent.plusHours(8), LocationName(LocationId.myLocation(), "現在地"), LocationId.myLocation())
        )

        // single() fails unless exactly the one added plan comes back.
        val saved = repository.getWatchPlans().single()
        assertEquals(LocationId.LocationType.MY_LOCATION, saved.rentLocationName.locationId.type)
        assertEquals(LocationId.LocationType.MY_LOCATION, saved.returnLocationId!!.type)
        assertEquals(rent.plusHours(8), saved.returnDateTime)
        db.close()
    }
}
