package net.brisavik.android.rentacar

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.databinding.ClickableBinding
import net.brisavik.android.rentacar.presentation.dialog.ChangeSearchPlanConditionDialogFragment
import android.view.ViewGroup
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.PlanItemBinding3
import app.container.ApiKoinComponent
import net.brisavik.android.AppHost
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.hitCount
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import stubserver.StubServer

/**
 * H3: the top screen's search button opens the plan results, paged as the list scrolls (a failed
 * page retried from its footer); a plan's reserve button opens its detail; changing the sort
 * searches again; no results lead to the condition dialog, whose search shows its plans.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the rows the test reads, at their laid-out height
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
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

    /** Opens the module as the bridge does (see RentacarTopTest) and presses the search button once the form is filled in (RentacarOpenTest.tapSearch). */
    private fun searchFromTop(): Activity {
        val activity = RentacarOpenTest.openFromBridge()
        RentacarOpenTest.tapSearch(activity)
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

    @Test
    @Config(qualifiers = "+w411dp") // a phone 360dp or wider: the bar's layout-w360dp
    fun theWideBarShowsTheMapsButtonsOnlyOnTheMap() {
        val activity = searchFromTop()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        // The list: 地図/リスト and the sort, not the map's 再検索 and 強調表示.
        assertTrue(AppHost.texts(activity).toString(), "地図/リスト" in AppHost.texts(activity) && "再検索" !in AppHost.texts(activity) && "強調表示" !in AppHost.texts(activity))
        views(activity.window.decorView).first { it is TextView && it.text == "地図/リスト" }.performClick()
        idleUntil { "再検索" in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).containsAll(listOf("地図/リスト", "再検索", "強調表示")))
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

    @Test
    fun aFailedNextPageShowsTheFootersRetryWhichLoadsIt() {
        // The area's last plan (RP134), on the next page, names an option the server lacks: that page fails.
        @Suppress("UNCHECKED_CAST")
        val last = (server.dataSet("rentacar-plans")["plans"] as List<MutableMap<String, Any?>>).first { it["id"] == "RP134" }
        val options = last["options"]
        last["options"] = listOf("NONE")
        val activity = searchFromTop()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun footer() = (0 until list.childCount).firstNotNullOfOrNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? ClickableBinding }
        // Scrolling on to the end (the footer comes in below the last row) until the failed page's footer shows.
        idleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); footer() != null }

        // The footer's retry, the server mended, loads the page (ノア is on it).
        last["options"] = options
        footer()!!.root.performClick()
        idleUntil { "ノア ミニバンプラン" in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), "ノア ミニバンプラン" in AppHost.texts(activity))
    }

    @Test
    fun noResultsRetryOpensTheConditionDialogWhoseSearchShowsItsPlans() {
        val activity = RentacarOpenTest.openFromBridge()
        val counter = AppHost.awaitView(activity, R.id.counter_label, 10_000)!!
        idleUntil { hitCount(activity) == "38件" }
        // The area's plans are gone by the time the user searches: no results.
        @Suppress("UNCHECKED_CAST")
        val plans = listOf("rentacar", "rentacar-plans").flatMap { server.dataSet(it)["plans"] as List<MutableMap<String, Any?>> }
        val offices = plans.map { it["office"] }
        plans.forEach { it["office"] = "OF999" }
        (counter.parent as View).performClick()
        val retry = AppHost.awaitView(activity, R.id.button_retry, 10_000)!!
        idleUntil { retry.isShown }
        assertTrue(AppHost.texts(activity).toString(), "該当するプランがありません" in AppHost.texts(activity))
        retry.performClick()

        // The condition dialog opens on the searched place; back again, its search shows them.
        idleUntil { dialogView(activity)?.let { texts(it).containsAll(listOf("東京都・東京23区内", RentacarOpenTest.ALL_CAR_TYPES)) } == true }
        // Its values stand under their headings, in the order a user fills them, above its search button.
        val form = texts(dialogView(activity)!!)
        val rows = listOf("貸出場所", "東京都・東京23区内", "貸出日時", "返却日時", "この条件で検索").map { form.indexOf(it) }
        assertTrue(form.toString(), -1 !in rows && rows == rows.sorted())
        plans.forEachIndexed { i, plan -> plan["office"] = offices[i] }
        dialogView(activity)!!.findViewById<View>(R.id.bottom_bar_button)!!.performClick()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), "N-BOX 軽自動車プラン" in AppHost.texts(activity))
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(v: View) = views(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun dialogs(activity: Activity): List<DialogFragment> {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all((activity as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<DialogFragment>().filter { it.isAdded && it.view != null }
    }

    private fun dialogView(activity: Activity) =
        dialogs(activity).firstOrNull { it is ChangeSearchPlanConditionDialogFragment }?.view

}
