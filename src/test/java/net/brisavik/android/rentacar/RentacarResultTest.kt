package net.brisavik.android.rentacar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.PlanItemBinding3
import app.container.ApiKoinComponent
import net.brisavik.android.AppHost
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * H3: the top screen's search button opens the plan results, paged as the list scrolls; a plan's
 * reserve button opens its detail; changing the sort searches again.
 */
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

    /** Opens the module as the bridge does (see RentacarTopTest) and presses the search button. */
    private fun searchFromTop(): Activity {
        val activity = RentacarOpenTest.openFromBridge()
        val counter = AppHost.awaitView(activity, R.id.counter_label, 10_000)!!
        (counter.parent as View).performClick()
        return activity
    }

    @Test
    fun searchShowsTheServersPlansPagedAndAPlanOpensItsDetail() {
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

        // The first plan's reserve button opens that plan's detail.
        list.scrollToPosition(0)
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        val rows = (0 until list.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) }
        rows.filterIsInstance<PlanItemBinding3>().first().secondaryButton.performClick()
        idleUntil { "合計金額" in AppHost.texts(activity) }
        val detail = AppHost.texts(activity)
        assertTrue(detail.toString(), "合計金額" in detail && "N-BOX" in detail)
    }

    private fun spinnerIn(view: View): Spinner? = view as? Spinner
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { spinnerIn(group.getChildAt(it)) } }

    @Test
    fun sortingByPriceSearchesAgainDearestFirst() {
        val activity = searchFromTop()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        // The bar's sort choice "料金が高い順" searches again: the list empties and shows the
        // server's plans there dearest first.
        val spinner = spinnerIn(activity.window.decorView)!!
        spinner.setSelection(3)
        idleUntil { "N-BOX 軽自動車プラン" !in AppHost.texts(activity) && AppHost.texts(activity).any { it.endsWith("プラン") } }
        val plans = AppHost.texts(activity).filter { it.endsWith("プラン") }.distinct()
        // The area's 38 plans' dearest two: ステップワゴン at 20,900 yen, フリード at 19,800 yen.
        assertTrue(plans.toString(), plans.take(2) == listOf("ステップワゴン ミニバンプラン", "フリード ミニバンプラン"))
        assertTrue(AppHost.texts(activity).toString(), "20,900円" in AppHost.texts(activity))
    }
}
