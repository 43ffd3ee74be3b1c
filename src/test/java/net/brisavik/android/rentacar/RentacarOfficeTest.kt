package net.brisavik.android.rentacar

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import viewmodel2.SearchMapViewModel
import app.databinding.MainBarBinding
import net.brisavik.android.rentacar.presentation.fragment.SearchOfficeMapFragment
import net.brisavik.android.rentacar.presentation.fragment.SearchPlanFragment
import app.container.ApiKoinComponent
import net.brisavik.android.AppHost
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.Enterprise
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeDetailCondition
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import stubserver.StubServer
import java.time.Clock

/** H4: an office's detail (basic info, access, its plans), opened as a result row's office link opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the rows the test reads, at their laid-out height
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarOfficeTest : ApiKoinComponent {

    private var server: StubServer? = null

    @After
    fun stopServer() {
        server?.stop()
        RentacarOpenTest.closeModule()
    }

    companion object : ApiKoinComponent {
        /**
         * A result row's office link (SearchPlanResultListFragment.onOfficeDetailClick), as the
         * arguments it builds: the default search in the Tokyo large area narrowed to the row's
         * office, Haneda.
         */
        fun openHanedaOffice(activity: AppCompatActivity) {
            val search = SearchPlanCondition.createDefaultCondition(get<Clock>())
                .copy(rentLocation = Location(LocationId(LocationId.Code("136200"), LocationId.LocationType.LARGE_AREA), "東京23区"))
            val office = search.copy(rentOfficeId = OfficeId(2, "羽田空港店"), enterprise = Enterprise(name = "たびのレンタカー"))
            (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment)
                .navController.navigate(R.id.officeDetailFragment, Bundle().apply {
                    putParcelable(SearchPlanCondition::class.java.canonicalName, office)
                    putParcelable(OfficeDetailCondition::class.java.canonicalName,
                        OfficeDetailCondition(office.rentDateTime, office.returnDateTime, office.rentOfficeId, office.enterprise))
                    putParcelable(SearchedCarType::class.java.canonicalName, SearchedCarType.fromCondition(office))
                })
        }

        /** The condition dialog the office detail shows (in its own child manager), if any. */
        fun conditionDialog(activity: AppCompatActivity) = activity.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments + it.childFragmentManager.fragments.flatMap { c -> c.childFragmentManager.fragments } }
            .filterIsInstance<rentacar.dialog.SearchConditionFragment>().firstOrNull()

        /** The non-empty texts under a view, in layout order. */
        fun texts(v: View): List<String> = (if (v is android.widget.TextView && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
    }

    @Test
    fun officeDetailShowsTheOfficeItsAccessAndItsPlans() {
        RentacarOpenTest.useServer(AppHost.startServer().also { server = it })
        val activity = RentacarOpenTest.openFromBridge() as AppCompatActivity
        RentacarOpenTest.tapSearch(activity)
        // The results: a plan's coupon button, under its reserve button, reads the plan's coupon message.
        idleUntil { "最大1,000円割引クーポン対象" in AppHost.texts(activity) }
        val results = AppHost.texts(activity)
        assertTrue(results.toString(), results.indexOf("最大1,000円割引クーポン対象").let { it > 0 && results[it - 1] == "予約する" })

        // Tapping a Haneda plan's office row, scrolled to, opens its office.
        fun office(v: View): View? = if (v is android.widget.TextView && v.isShown && v.text.toString() == "たびのレンタカー 空港から送迎バスで5分") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { office(g.getChildAt(it)) } }
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
        idleUntil { office(activity.window.decorView) != null || list.scrollBy(0, 300).let { false } }
        (office(activity.window.decorView)!!.parent as View).performClick()
        // It opens on its plans: the server's 19 there, the first (RP003) with its coupon message and fee.
        idleUntil { AppHost.texts(activity).let { "プラン（19）" in it && "ヤリス コンパクトプラン" in it } }
        val plans = AppHost.texts(activity)
        assertTrue(plans.toString(), "たびのレンタカー 羽田空港店" in plans && "プラン（19）" in plans)
        val first = plans.indexOf("ヤリス コンパクトプラン")
        assertTrue(plans.toString(), plans.subList(first, first + 3) == listOf("ヤリス コンパクトプラン", "最大1,000円割引クーポン対象", "7,150円"))

        // Its basic-info and access tabs show the office's address, hours and way there.
        activity.findViewById<View>(R.id.tab_office_basic)!!.performClick()
        idleUntil { "07:00～22:00" in AppHost.texts(activity) }
        // Its hours and remarks stand under their headings.
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).containsAll(listOf("営業時間", "備考", "到着ロビーで係員がお待ちしています。")))
        activity.findViewById<View>(R.id.tab_office_access)!!.performClick()
        idleUntil { AppHost.texts(activity).let { "空港から送迎バスで5分" in it && "羽田空港" in it } }
        val shown = AppHost.texts(activity)
        assertTrue(shown.toString(), "東京都大田区羽田空港3-3-2" in shown && "07:00～22:00" in shown)
        assertTrue(shown.toString(), "空港から送迎バスで5分" in shown && "羽田空港" in shown)

        // Its retry menu opens the condition change (SearchConditionFragment) on the office's search.
        fun toolbars(v: View): List<androidx.appcompat.widget.Toolbar> = (if (v is androidx.appcompat.widget.Toolbar) listOf(v) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { toolbars(v.getChildAt(it)) } else emptyList())
        toolbars(activity.window.decorView).first { it.menu.findItem(R.id.menu_retry) != null }.menu.performIdentifierAction(R.id.menu_retry, 0)
        var form = emptyList<String>()
        fun dialog() = conditionDialog(activity)
        idleUntil {
            form = dialog()?.view?.let { texts(it) } ?: emptyList()
            "東京都・東京23区内" in form
        }
        // It shows the search's place and the summary of its other conditions.
        assertTrue(form.toString(), "東京都・東京23区内" in form && form.any { "予算指定なし" in it })
        // Its values stand under their headings, in the order a user fills them, above its search button.
        val rows = listOf("貸出場所", "東京都・東京23区内", "貸出日時", "返却日時", "この条件で検索").map { form.indexOf(it) }
        assertTrue(form.toString(), -1 !in rows && rows == rows.sorted())

        // Its search button closes it, handing the office detail the condition. The plans tab then
        // shows the office's plans searched again (the server's Yaris plan taken meanwhile), the
        // search failing first (a plan names an option the server lacks): the error view alone,
        // the list gone, whose 再読み込み, the server mended, searches again.
        @Suppress("UNCHECKED_CAST")
        val data = server!!.dataSet("rentacar")["plans"] as MutableList<MutableMap<String, Any?>>
        data.removeIf { it["id"] == "RP003" }
        val broken = data.first { it["id"] == "RP004" }
        val options = broken["options"]
        broken["options"] = listOf("NONE")
        dialog()!!.requireView().findViewById<View>(R.id.bottom_bar_button)!!.performClick()
        idleUntil { dialog() == null }
        assertTrue(dialog() == null)
        activity.findViewById<View>(R.id.tab_office_plan)!!.performClick()
        val failed = activity.getString(R.string.jalan_rentacar_error_network_required2)
        idleUntil { failed in AppHost.texts(activity) }
        fun error(v: View): View? = if (v is android.widget.TextView && v.isShown && v.text.toString() == failed) v.parent as View
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { error(g.getChildAt(it)) } }
        val errorView = error(activity.window.decorView)!!
        assertEquals(View.GONE, (errorView.parent as View).findViewById<View>(R.id.swipe_refresh_layout)!!.visibility)
        broken["options"] = options
        errorView.findViewById<View>(R.id.button01)!!.performClick()
        idleUntil { AppHost.texts(activity).let { "プラン（18）" in it && "ヤリス コンパクトプラン" !in it && "セレナ ミニバンプラン" in it } }
        val again = AppHost.texts(activity)
        assertTrue(again.toString(), "プラン（18）" in again && "ヤリス コンパクトプラン" !in again && "セレナ ミニバンプラン" in again)
    }

    /**
     * H4 offices on a map: the plan results' bar button switches to the office map, titled with the
     * server's offices in the searched area; the map itself cannot draw here (no Play services), so
     * its markers' offices are read from its office list.
     */
    @Test
    fun theResultsBarSwitchesToTheMapOfTheServersOffices() {
        RentacarOpenTest.useServer(AppHost.startServer().also { server = it })
        // The top screen's search opens the plan results (see RentacarResultTest).
        val activity = RentacarOpenTest.openFromBridge() as AppCompatActivity
        RentacarOpenTest.tapSearch(activity)
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        val results = (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<SearchPlanFragment>().single()

        val toggle = DataBindingUtil.getBinding<MainBarBinding>(results.requireView())!!.thirdButton
        assertEquals("地図/リスト", toggle.text.toString())
        toggle.performClick()
        idleUntil { "2件東京23区内" in AppHost.texts(activity) }
        // The map in place of the list, titled with the area's two offices.
        val shown = AppHost.texts(activity)
        assertTrue(shown.toString(), "2件東京23区内" in shown && "N-BOX 軽自動車プラン" !in shown)
        assertTrue(results.childFragmentManager.fragments.single() is SearchOfficeMapFragment)
        // The markers' offices: the server's two there, the first selected.
        val offices = ViewModelProvider(results).get(SearchMapViewModel::class.java).searchState.value!!.list
        assertEquals(listOf("新宿駅前店 true", "羽田空港店 false"), offices.map { "${it.item.officePlan.officeInfo.id.name} ${it.selected}" })
    }
}
