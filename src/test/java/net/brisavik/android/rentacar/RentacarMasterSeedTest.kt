/*
 * Checks that a database opened through RentacarDatabase.createDatabase already holds the car
 * genre and size master rows. The test first installs a Koin application that provides the Context
 * and a UTC Clock in ApiKoinComponent.Holder, and only then creates the database. It queries the
 * raw SQLite tables through the open helper and closes the database in finally.
 */
package net.brisavik.android.rentacar

import android.content.Context
import app.container.ApiKoinComponent
import net.brisavik.android.rentacar.infrastructure.db.RentacarDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Clock

@RunWith(RobolectricTestRunner::class)
class RentacarMasterSeedTest {

    @Test
    fun freshDatabaseIsSeededWithTheCarGenreAndSizeMasters() {
        val app = RuntimeEnvironment.getApplication()
        ApiKoinComponent.Holder.init(koinApplication {
            modules(module {
                single<Context> { app }
                single<Clock> { Clock.systemUTC() }
            })
        })
        val db = RentacarDatabase.createDatabase(app)
        try {
            val sqlite = db.openHelper.readableDatabase
            // The sequence reads column 0 of each row until moveToNext returns false, which yields
            // the display names in sortOrder.
            val genres = sqlite.query("SELECT displayName FROM car_genres ORDER BY sortOrder").use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
            // Eight genres are expected, so genres[6] below is the seventh by sortOrder.
            assertEquals(8, genres.size)
            // The master's literal \n becomes a line break.
            assertEquals("エコカー\n(ハイブリッド・EV)", genres[6])
            sqlite.query("SELECT COUNT(*) FROM car_sizes").use { c ->
                c.moveToFirst()
                // COUNT(*) returns a single row, so moveToFirst places the cursor on it before
                // getInt reads the count.
                assertEquals(7, c.getInt(0))
            }
        } finally {
            // Closing the database in finally releases it even when an assertion fails.
            db.close()
        }
    }
}
