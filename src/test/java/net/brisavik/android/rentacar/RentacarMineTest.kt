package net.brisavik.android.rentacar

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.container.ApiKoinComponent
import app.databinding.ActionButtonsBinding
import app.databinding.ButtonBinding5
import app.databinding.ButtonItemBinding
import app.databinding.DetailBinding
import app.databinding.DualItemBinding
import app.databinding.FourInfoBinding
import app.databinding.LabelButtonBinding
import app.databinding.MultiTextBinding
import app.databinding.ReservationItemBinding
import app.databinding.SearchedWatchPlanItemBinding2
import app.repository.WatchPlanRepository
import com.adobe.marketing.mobile.MobileCore
import kotlinx.coroutines.runBlocking
import net.brisavik.android.AppHost
import net.brisavik.android.booking.Member
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.RentacarSetting
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import app.bridge.NavigationHandler
import app.repository.RentacarSettingProvider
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rentacar.model.AppSettings
import stubserver.StubServer
import java.time.ZoneId
import java.time.ZonedDateTime

/** H9 (my reservations: list, detail, cancel), H1 (its remote settings) and H10 (watch list), from the list screen the app's bridge opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the rows the test reads, at their laid-out height
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarMineTest : ApiKoinComponent {

    private lateinit var server: StubServer
    private var points: Any? = null

    @Before
    fun signInAndPointAtServer() {
        server = Member.signIn()
        RentacarOpenTest.useServer(server)
        // The sign-in server is shared: reservations an earlier test cancelled are to come again.
        comeAgain()
        points = member()["points"]
    }

    /** ...and those cancelled here, for the classes after this one. */
    @After
    fun comeAgain() {
        @Suppress("UNCHECKED_CAST")
        (server.dataSet("rentacar")["reservations"] as List<MutableMap<String, Any?>>).forEach { if (it.remove("cancelled") == true) it["cancelable"] = true }
    }

    @After
    fun closeKoin() = RentacarOpenTest.closeModule()

    /** A cancel gives the reservation's points back to the shared server's member: later tests find the points they had. */
    @After
    fun keepMembersPoints() {
        member()["points"] = points
    }

    @Suppress("UNCHECKED_CAST")
    private fun member() = server.dataSet("member")["member"] as MutableMap<String, Any?>

    private fun idle(millis: Long = 100) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            SystemClock.sleep(20)
        }
    }

    private fun <T> await(what: String, find: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        var found = find()
        while (found == null && System.currentTimeMillis() < end) {
            idle(50)
            found = find()
        }
        return found ?: throw AssertionError("not shown: $what")
    }

    private fun nav(activity: Activity): NavController =
        ((activity as FragmentActivity).supportFragmentManager
            .findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment).navController

    /** The bindings of the rows the activity's lists show now. */
    private fun rows(activity: Activity): List<ViewDataBinding> {
        val out = mutableListOf<ViewDataBinding>()
        fun walk(view: View) {
            if (view is RecyclerView) {
                for (i in 0 until view.childCount) {
                    DataBindingUtil.getBinding<ViewDataBinding>(view.getChildAt(i))?.let { out += it }
                }
            }
            if (view is ViewGroup && view.visibility == View.VISIBLE) {
                for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
        }
        walk(activity.window.decorView)
        return out
    }

    /** Opens the module as the Flutter bridge's goToRentacarReservations does: it goes on to its reservation list. */
    private fun openReservationList(): Activity {
        val activity = RentacarOpenTest.openFromBridge(NavigationHandler::openRentacarWithDefaults)
        await("list") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservation_list } }
        return activity
    }

    /** The reservations (company and office) the shown tab's list holds, scrolled through. */
    private fun shownReservations(activity: Activity): List<String> {
        val names = linkedSetOf<String>()
        fun lists(view: View): List<RecyclerView> = (if (view is RecyclerView && view.parent !is ViewPager2 && view.getGlobalVisibleRect(android.graphics.Rect())) listOf(view) else emptyList()) +
            (if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { lists(view.getChildAt(it)) } else emptyList())
        for (list in lists(activity.window.decorView).filter { it.adapter != null }) {
            var position = 0
            while (position < list.adapter!!.itemCount) {
                list.scrollToPosition(position)
                idle(50)
                for (i in 0 until list.childCount) {
                    (DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(i)) as? ReservationItemBinding)
                        ?.let { names += it.nameView.text.toString() }
                }
                position += 4
            }
        }
        return names.toList()
    }

    /** Scrolls the activity's lists to their ends, as a thumb does. */
    private fun scrollDown(activity: Activity) {
        fun walk(view: View) {
            if (view is RecyclerView && view.parent !is ViewPager2 && view.isShown) view.adapter?.let { view.scrollToPosition(it.itemCount - 1) }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
    }

    /** Swipes the row to the left as a finger does. */
    private fun swipeLeft(row: View) {
        val list = row.parent as RecyclerView
        val y = row.top + row.height / 2f
        val start = list.width - 10f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0))
        for (step in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, start - step * list.width / 10f, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10f, y, 0))
    }

    @Test
    fun watchListShowsTheWatchedPlansAndASwipeRemovesOne() {
        val repository = get<WatchPlanRepository>()
        val rent = ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).plusDays(30).withHour(10).withMinute(0).withSecond(0).withNano(0)
        val shinjuku = LocationName(LocationId(LocationId.Code("136200"), LocationId.LocationType.LARGE_AREA), "新宿")
        val chitose = LocationName(LocationId(LocationId.Code("010200"), LocationId.LocationType.LARGE_AREA), "千歳")
        runBlocking {
            repository.clearWatchPlans()
            repository.addWatchPlan(WatchPlan(1, 1, rent, rent.plusDays(2), shinjuku, null))
            repository.addWatchPlan(WatchPlan(5, 3, rent, rent.plusDays(1), chitose, null))
        }
        val activity = openReservationList()

        // The list's footer links to the watch list once there are watched plans.
        val footer = await("footer with the watch-list link") {
            scrollDown(activity)
            rows(activity).filterIsInstance<DetailBinding>().firstOrNull { it.fourthLabel.isEnabled }
        }
        footer.fourthLabel.performClick()
        await("watch list") { nav(activity).currentDestination?.takeIf { it.id == R.id.watch_plan_list_fragment } }

        val plans = await("watched plans") {
            rows(activity).filterIsInstance<SearchedWatchPlanItemBinding2>().takeIf { it.size == 2 }
        }
        // Latest watched first, each with its company and office from the server's offer.
        assertEquals(listOf("みなとレンタカー 新千歳空港店", "たびのレンタカー 新宿駅前店"),
            plans.map { it.titleText.text.toString() })
        assertTrue(plans.all { it.luggageCountText.text.endsWith("円") })

        swipeLeft(plans[0].root)
        await("one plan left") { rows(activity).filterIsInstance<SearchedWatchPlanItemBinding2>().takeIf { it.size == 1 } }
        // The list drops the row at once; the store follows on its own thread.
        RentacarOpenTest.idleUntil { runBlocking { repository.getWatchPlans() }.size == 1 }
        assertEquals(listOf(1), runBlocking { repository.getWatchPlans() }.map { it.planId })

        // The toolbar's remove-all, confirmed in its dialog, clears the list and the store.
        fun toolbars(view: View): List<Toolbar> = (if (view is Toolbar) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { toolbars(view.getChildAt(it)) } else emptyList())
        toolbars(activity.window.decorView).single { it.menu.findItem(R.id.delete_all) != null }
            .menu.performIdentifierAction(R.id.delete_all, 0)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("empty list") { rows(activity).filterIsInstance<SearchedWatchPlanItemBinding2>().takeIf { it.isEmpty() } }
        RentacarOpenTest.idleUntil { runBlocking { repository.getWatchPlans() }.isEmpty() }
        assertEquals(emptyList<WatchPlan>(), runBlocking { repository.getWatchPlans() })
        assertTrue(AppHost.texts(activity).contains("お気に入りプランはありません"))
    }

    @Test
    fun aWatchedPlansRowOpensThePlanForItsDates() {
        val repository = get<WatchPlanRepository>()
        val rent = ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).plusDays(30).withHour(10).withMinute(0).withSecond(0).withNano(0)
        val shinjuku = LocationName(LocationId(LocationId.Code("136200"), LocationId.LocationType.LARGE_AREA), "新宿")
        runBlocking {
            repository.clearWatchPlans()
            repository.addWatchPlan(WatchPlan(1, 1, rent, rent.plusDays(2), shinjuku, null))
        }
        val activity = openReservationList()
        val footer = await("footer with the watch-list link") {
            scrollDown(activity)
            rows(activity).filterIsInstance<DetailBinding>().firstOrNull { it.fourthLabel.isEnabled }
        }
        footer.fourthLabel.performClick()
        val plan = await("watched plan") { rows(activity).filterIsInstance<SearchedWatchPlanItemBinding2>().singleOrNull() }

        plan.contentLayout.performClick()
        await("plan detail") { nav(activity).currentDestination?.takeIf { it.id == R.id.planDetailFragment } }
        // The plan's car and office, at its 24-hour price for the two watched days.
        val texts = await("plan fee") { AppHost.texts(activity).takeIf { "11,000円" in it } }
        assertTrue(texts.toString(), "N-BOX" in texts && texts.any { "新宿駅前店" in it })
    }

    @Test
    fun reservationListFooterOpensTheCouponFavouriteAndPointPagesInTheBrowser() {
        val activity = openReservationList()
        // The current tab's footer: the past tab's, laid out beside it, shows no point link.
        val footer = await("footer") {
            scrollDown(activity)
            rows(activity).filterIsInstance<DetailBinding>().firstOrNull { it.sixthLabel.isShown }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The server's base ends in a slash: each page follows it without a second one.
        for ((label, page) in listOf(footer.firstLabel to "coupon/", footer.thirdLabel to "favorite/", footer.sixthLabel to "point/")) {
            SystemClock.sleep(1_000) // the links drop a tap within 600 ms of the last
            label.performClick()
            idle()
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(get<AppSettings>().serverUrl + page, opened.dataString)
        }
    }

    /** The row binding of the given type the activity's lists hold that matches, scrolled to. */
    private fun <T : ViewDataBinding> findRow(activity: Activity, type: Class<T>, match: (T) -> Boolean): T? {
        fun lists(view: View): List<RecyclerView> = (if (view is RecyclerView && view.isShown && view.parent !is ViewPager2) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { lists(view.getChildAt(it)) } else emptyList())
        for (list in lists(activity.window.decorView).filter { it.adapter != null }) {
            var position = 0
            while (position < list.adapter!!.itemCount + list.childCount / 2) {
                list.scrollToPosition(minOf(position, list.adapter!!.itemCount - 1))
                idle(20)
                for (i in 0 until list.childCount) {
                    DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(i))?.takeIf { type.isInstance(it) }?.let { type.cast(it) }?.takeIf(match)?.let { return it }
                }
                position += maxOf(1, list.childCount / 2)
            }
        }
        return null
    }

    @Test
    fun aComingReservationIsCancelledFromItsDetail() {
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 2 } }

        // The soonest reservation's link opens its detail, as the server sends it before a cancel.
        await("detail link") { findRow(activity, ButtonItemBinding::class.java) { it.button.text == "予約内容を見る" } }.button.performClick()
        await("detail") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationCancelConfirmFragment } }
        RentacarOpenTest.idleUntil { "RR0001" in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).contains("RR0001"))
        // Its rent time is written out in the format the times take.
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).contains("2099/7/1(水) 10:00"))
        // Its 合計金額 has its unit, as the other amounts do.
        await("total") { findRow(activity, DualItemBinding::class.java) { it.middleLabel.text == "合計金額" && it.secondLabel.text == "9,900円" } }

        // Its cancel button sends the cancel and the complete screen follows; the 600 points it used go back.
        await("cancel button") { findRow(activity, LabelButtonBinding::class.java) { it.button.text == "予約をキャンセルする" } }.button.performClick()
        await("complete") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationCancelCompleteFragment } }
        @Suppress("UNCHECKED_CAST")
        val stored = (server.dataSet("rentacar")["reservations"] as List<Map<String, Any?>>).single { it["no"] == "RR0001" }
        assertEquals(true, stored["cancelled"])
        assertEquals((points as Number).toLong() + 600, (member()["points"] as Number).toLong())

        // Back on the list, only the other reservation is still to come.
        activity.onBackPressed()
        await("list") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservation_list } }
        await("list without the cancelled one") { shownReservations(activity).takeIf { it.size == 1 } }
        assertEquals(listOf("みなとレンタカー 新千歳空港店"), shownReservations(activity))

        // The past tab lists it with the past rentals, latest rent first.
        activity.findViewById<View>(R.id.rentacar_reservation_list_tab_past)!!.performClick()
        await("past tab") { shownReservations(activity).takeIf { it.size == 2 } }
        assertEquals(listOf("たびのレンタカー 新宿駅前店", "みなとレンタカー 京都駅八条口店"), shownReservations(activity))
        // Its header's buttons tell their actions.
        await("header") { findRow(activity, ActionButtonsBinding::class.java) { it.negativeButton.text == "再読み込み" && it.positiveButton.text.isNotEmpty() } }
    }

    @Test
    fun cancellingTheLastComingReservationLeavesTheTabSayingSo() {
        // RR0002 was cancelled before: RR0001 is the last one still to come.
        @Suppress("UNCHECKED_CAST")
        (server.dataSet("rentacar")["reservations"] as List<MutableMap<String, Any?>>).single { it["no"] == "RR0002" }.putAll(mapOf("cancelled" to true, "cancelable" to false))
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 1 } }
        await("detail link") { findRow(activity, ButtonItemBinding::class.java) { true } }.button.performClick()
        await("cancel button") { findRow(activity, LabelButtonBinding::class.java) { it.button.text == "予約をキャンセルする" } }.button.performClick()
        await("complete") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationCancelCompleteFragment } }

        // Back on the list, the current tab has none to come and says so.
        activity.onBackPressed()
        await("empty tab") { AppHost.texts(activity).takeIf { "予約はありません" in it } }
    }

    @Test
    fun aComingReservationsRowOpensItsDetail() {
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 2 } }

        await("row") { findRow(activity, ReservationItemBinding::class.java) { it.nameView.text.startsWith("たびのレンタカー") } }.root.performClick()
        await("detail") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationDetailFragment } }
        // The detail's rows, scrolled through: its office, rent and return times and driver.
        val texts = await("detail rows") { AppHost.texts(activity).takeIf { "RR0001" in it } }.toMutableSet()
        val list = findRow(activity, ViewDataBinding::class.java) { true }!!.root.parent as RecyclerView
        for (position in 0 until list.adapter!!.itemCount + 4 step 4) {
            list.scrollToPosition(minOf(position, list.adapter!!.itemCount - 1))
            idle(20)
            texts += AppHost.texts(activity)
        }
        assertTrue(texts.toString(), texts.containsAll(listOf("新宿駅前店", "2099/7/1(水) 10:00", "2099/7/2(木) 10:00", "旅野太郎", "タビノ タロウ")))

        // Its cancel button opens the cancel confirmation with the reservation's cancel detail.
        await("cancel button") { findRow(activity, LabelButtonBinding::class.java) { it.button.text == "予約をキャンセルする" } }.button.performClick()
        await("cancel confirm") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationCancelConfirmFragment } }
        await("its cancel detail") { AppHost.texts(activity).takeIf { "RR0001" in it } }
    }

    @Test
    fun aCardPaidReservationsDetailShowsItsAmountsInYen() {
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 2 } }
        await("row") { findRow(activity, ReservationItemBinding::class.java) { it.nameView.text.startsWith("みなとレンタカー") } }.root.performClick()
        await("detail") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationDetailFragment } }
        fun texts(view: View): List<String> = (if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList())
        // The card paid 28,600 yen: the amount beside its label, its unit after it, and the refund a cancel gives.
        val paid = await("amount") { findRow(activity, MultiTextBinding::class.java) { "予約金額" in texts(it.root) } }
        assertTrue(texts(paid.root).toString(), "28,600" in texts(paid.root) && "円" in texts(paid.root))
        assertTrue(paid.amountText.top == paid.labelText.top && paid.amountText.left > paid.labelText.right && paid.valueText.left >= paid.amountText.right)
        // Its points likewise: 286 then pt, beside 確定付与予定ポイント.
        val points = await("points") { findRow(activity, FourInfoBinding::class.java) { it.title.text == "286" } }
        assertTrue(points.title.top == points.subtitle.top && points.title.left > points.subtitle.right && points.caption.left >= points.title.right)
        val refund = await("refund") { findRow(activity, DualItemBinding::class.java) { "返金金額" in texts(it.root) } }
        assertTrue(texts(refund.root).toString(), "28,600円" in texts(refund.root))
    }

    @Test
    fun searchingTheAreaAgainAfterACancelRestartsTheModuleWithThePlanList() {
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 2 } }
        await("detail link") { findRow(activity, ButtonItemBinding::class.java) { true } }.button.performClick()
        await("cancel button") { findRow(activity, LabelButtonBinding::class.java) { it.button.text == "予約をキャンセルする" } }.button.performClick()
        await("complete") { nav(activity).currentDestination?.takeIf { it.id == R.id.reservationCancelCompleteFragment } }

        // The complete screen's area search hands its plan-list condition to the module's start screen.
        await("area search") { findRow(activity, ButtonBinding5::class.java) { it.actionButton.text == "同じエリアのプランを探す" } }.actionButton.performClick()
        val plans = await("plan list") { nav(activity).currentBackStackEntry?.takeIf { it.destination.id == R.id.searchPlanFragment } }
        val condition = plans.arguments!!.getParcelable<SearchPlanCondition>(SearchPlanCondition::class.java.canonicalName)!!
        assertEquals("136200", condition.rentLocation.locationId.code.value)
    }

    @Test
    fun eachTabsFooterButtonLeavesTheListForTheSearchTop() {
        for (tab in listOf(R.id.rentacar_reservation_list_tab_current, R.id.rentacar_reservation_list_tab_past)) {
            val activity = openReservationList()
            activity.findViewById<View>(tab)!!.performClick()
            val footer = await("footer") {
                scrollDown(activity)
                // The current tab's footer shows the point link, the past tab's none.
                rows(activity).filterIsInstance<DetailBinding>().firstOrNull { it.sixthLabel.isShown == (tab == R.id.rentacar_reservation_list_tab_current) }
            }
            assertEquals("レンタカーを探す", footer.closeButton.text.toString())
            footer.closeButton.performClick()
            await("search top") { nav(activity).currentDestination?.takeIf { it.id == R.id.topFragment } }
            activity.finish()
            idle()
        }
    }

    @Test
    fun reservationListShowsTheMembersComingRentals() {
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 2 } }
        // Soonest first, each by company and office.
        assertEquals(listOf("たびのレンタカー 新宿駅前店", "みなとレンタカー 新千歳空港店"), shownReservations(activity))
        // Each row's amounts read under their labels: the soonest's basic fee is its plan's fee.
        val basicFee = await("amounts") { findRow(activity, app.databinding.PriceSummaryBinding3::class.java) { it.titleText.text == "基本料金" } }
        assertEquals("11,000", basicFee.valueText.text.toString())
        // H1: the list has the remote settings fetched: the server's sends coupons to the web pages.
        val settings = get<RentacarSettingProvider>()
        await("settings") { settings.getCouponSetting().takeIf { it == RentacarSetting.Coupon.WireType.SP } }
    }

    @Test
    fun eachTabTellsAnalyticsItsOwnScreen() {
        MobileCore.clearTracked()
        fun states() = MobileCore.getTracked().filter { it.isState }.map { it.name }
        val activity = openReservationList()
        // The coming reservations' tab is the renta_rsv_after_now screen, the past one the history screen.
        await("current tab's state") { states().takeIf { "renta_rsv_after_now" in it } }
        activity.findViewById<View>(R.id.rentacar_reservation_list_tab_past)!!.performClick()
        await("past tab's state") { states().takeIf { "renta_rsv_after_history" in it } }
        assertTrue(states().toString(), states().none { it.startsWith("renta_rsv_after_cancel") })
    }

    @Test
    fun tappingTheCurrentTabFromThePastOneIsTrackedAsSuch() {
        MobileCore.clearTracked()
        fun actions() = MobileCore.getTracked().filter { !it.isState }.map { it.name }
        val activity = openReservationList()
        await("current tab") { shownReservations(activity).takeIf { it.size == 2 } }
        activity.findViewById<View>(R.id.rentacar_reservation_list_tab_past)!!.performClick()
        idle()
        activity.findViewById<View>(R.id.rentacar_reservation_list_tab_current)!!.performClick()
        await("current tab's action") { actions().takeIf { "renta_rsv_after_history:tap_now" in it } }
        assertTrue(actions().toString(), "renta_rsv_after_now:tap_usage_history" in actions() && actions().none { it.startsWith("renta_plan_detail") })
    }
}
