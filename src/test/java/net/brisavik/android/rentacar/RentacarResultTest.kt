package net.brisavik.android.rentacar

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NavigationHandler
import app.container.ApiKoinComponent
import io.flutter.plugin.common.MethodChannel
import net.brisavik.android.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubserver.StubServer

/** H3: the top screen's search button opens the plan results, paged as the list scrolls. */
@RunWith(RobolectricTestRunner::class)
class RentacarResultTest : ApiKoinComponent {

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

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            android.os.SystemClock.sleep(50)
        }
    }

    /** Opens the module as the bridge does (see RentacarTopTest) and presses the search button. */
    private fun searchFromTop(): Activity {
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigationHandler.openRentacarTop(host, object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(code: String, message: String?, details: Any?) {}
            override fun notImplemented() {}
        })
        val activity = AppHost.follow(host, 500, 10_000)
        val counter = AppHost.awaitView(activity, R.id.counter_label, 10_000)!!
        (counter.parent as View).performClick()
        return activity
    }

    @Test
    fun searchShowsTheServersPlansAndScrollingLoadsTheNextPage() {
        val activity = searchFromTop()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        // The form's default search (Tokyo 23 wards): the server's plans there in its order, a
        // first page of 30 of the 38; the last comes only with the next page.
        assertTrue(AppHost.texts(activity).toString(), "N-BOX 軽自動車プラン" in AppHost.texts(activity))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val firstPage = list.adapter!!.itemCount

        // Scrolling to the end loads the next page.
        repeat(5) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            idleUntil { "デイズ 軽自動車プラン" in AppHost.texts(activity) }
        }
        assertTrue(AppHost.texts(activity).toString(), "デイズ 軽自動車プラン" in AppHost.texts(activity))
        assertTrue(list.adapter!!.itemCount > firstPage)
    }
}
