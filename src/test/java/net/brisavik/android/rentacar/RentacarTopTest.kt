package net.brisavik.android.rentacar

import android.app.Activity
import app.container.ApiKoinComponent
import net.brisavik.android.AppHost
import net.brisavik.android.rentacar.infrastructure.db.RentacarDatabase
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.hitCount
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import stubserver.StubServer

/** H1 and H2: the rent-a-car top screen opened from the bridge, its search form and live hit count. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the rows the test reads, at their laid-out height
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarTopTest : ApiKoinComponent {

    private lateinit var server: StubServer

    @Before
    fun pointAtServer() {
        server = AppHost.startServer()
        RentacarOpenTest.useServer(server)
    }

    @After
    fun stopServer() {
        server.stop()
        RentacarOpenTest.closeModule()
    }

    /** Opens the module as the Flutter bridge does and follows to the activity it starts. */
    private fun openTop(): Activity {
        return RentacarOpenTest.openFromBridge()
    }

    @Test
    fun openingStoresTheMastersAndShowsTheSearchFormWithItsHitCount() {
        val activity = openTop()
        idleUntil { AppHost.texts(activity).any { it.endsWith("件") } }
        val texts = AppHost.texts(activity)
        // The default rent place (Tokyo 23 wards) named from the masters the server sent, the
        // default 10:00 to 18:00 rental, and the server's count of plans there: the 38 its search lists
        // (RentacarResultTest), rentacar.json's 4 and rentacar-plans.json's 34 at the 2 offices.
        assertTrue(texts.toString(), "東京都・東京23区内" in texts)
        assertTrue(texts.toString(), texts.any { Regex("""\d{4}/\d+/\d+\(.\) 10:00""").matches(it) })
        assertTrue(texts.toString(), texts.any { Regex("""\d{4}/\d+/\d+\(.\) 18:00""").matches(it) })
        assertEquals(texts.toString(), "38件", hitCount(activity))
        // The search button reads its word over the count.
        val button = texts.indexOf("この条件で検索")
        assertEquals(texts.toString(), listOf("この条件で検索", "該当プラン", "38件"), texts.subList(maxOf(button, 0), button + 3))
        // The form's rows stand in the order a user fills them, each under its heading.
        val rows = listOf("貸出場所", "東京都・東京23区内", "貸出日時", "返却日時").map { texts.indexOf(it) }
        assertTrue(texts.toString(), -1 !in rows && rows == rows.sorted())
        // The masters were refreshed from the server on the way (stamped rows), not only seeded.
        get<RentacarDatabase>().openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM options WHERE timestamp > 0").use { c ->
                c.moveToFirst()
                assertEquals(3, c.getInt(0))
            }
    }
}
