package net.brisavik.android.rentacar

import android.app.Activity
import android.content.Intent
import net.brisavik.android.auth.JalanAuthActivity
import org.robolectric.Shadows.shadowOf
import tokenstore.TokenStore
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import app.api.TransitionConfig
import app.container.ApiKoinComponent
import net.brisavik.android.AppHost
import app.repository.ReservationRepository
import net.brisavik.android.booking.Member
import net.brisavik.android.rentacar.domain.entity.DiscountInfo
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.entity.MemberInfo
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanConditionConfirmInfo
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.lifecycle.ViewModelProvider
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.databinding.DataBindingUtil
import app.databinding.SpinnerBinding
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rentacar.model.DisplayMode
import stubserver.StubServer
import viewmodel2.PlanInputViewModel
import viewmodel2.ReserveViewModel
import java.time.ZoneId
import java.time.ZonedDateTime
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.rentacar.presentation.dialog.AlertDialogFragment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * H6: the plan detail's reserve opens the input screen, whose next step checks with the server and
 * goes on to the confirm screen, which reserves and shows the complete screen; at view-model level the plan detail's reserve step loads the
 * member's discounts and details, the input form is filled and checked, and the reservation is sent;
 * the server keeps it and the member's list screen shows it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarReserveTest : ApiKoinComponent {

    private lateinit var server: StubServer

    @Suppress("UNCHECKED_CAST")
    private fun reservations() = server.dataSet("rentacar")["reservations"] as MutableList<Map<String, Any?>>

    private var kept = 0

    @Suppress("UNCHECKED_CAST")
    private fun member() = server.dataSet("member")["member"] as MutableMap<String, Any?>

    private var points: Any? = null

    @Before
    fun signIn() {
        server = Member.signIn()
        RentacarOpenTest.useServer(server)
        kept = reservations().size
        points = member()["points"]
    }

    /** The signed-in member's server is shared by the test run: the reservation made here, and the points it used, go again. */
    @After
    fun forget() {
        reservations().subList(kept, reservations().size).clear()
        member()["points"] = points
        RentacarOpenTest.closeModule()
    }

    /** RP003 at Haneda for 25 hours: two started days at 7,150 yen; an airport office asks for the flight. */
    private fun haneda(): PlanCondition {
        val rent = ZonedDateTime.of(2099, 6, 1, 10, 0, 0, 0, ZoneId.of("Asia/Tokyo"))
        return PlanCondition(
            planId = PlanId(3, "ヤリス"),
            carSize = CarSizeName(CarSizeId(2), "コンパクト"),
            carGenres = emptyList(),
            rentDateTime = rent,
            returnDateTime = rent.plusHours(25),
            rentLocationName = LocationName(LocationId(LocationId.Code("136200"), LocationId.LocationType.LARGE_AREA), "新宿"),
            returnLocationId = null,
            rentOfficeId = OfficeId(2, "羽田空港店"),
            returnOfficeId = null,
            compensation = DisplayMode.ALL,
        )
    }

    private lateinit var activity: FragmentActivity

    private fun nav() = (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment).navController

    /** From the app's start to the Haneda plan's detail. */
    private fun openThePlanDetail() {
        activity = RentacarOpenTest.openFromBridge() as FragmentActivity
        val nav = nav()
        idleUntil { nav.currentDestination?.id == R.id.topFragment }
        nav.navigate(R.id.planDetailFragment, Bundle().apply { putParcelable(PlanCondition::class.java.canonicalName, haneda()) })
        idleUntil { "14,300円" in AppHost.texts(activity) }
    }

    /** The plan detail's bottom bar reserves; returns the input's view model. */
    private fun reserveFromThePlanDetail(): PlanInputViewModel {
        openThePlanDetail()
        val nav = nav()
        tapText(activity.window.decorView, "予約へ進む")
        idleUntil { "旅野 太郎" in AppHost.texts(activity) }
        assertEquals(R.id.jalan_rentacar_reservation_input_fragment, nav.currentDestination?.id)
        return ViewModelProvider(nav.getBackStackEntry(R.id.jalan_rentacar_nav_reservation))[PlanInputViewModel::class.java]
    }

    private fun inputScreen() = (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * The plan detail's bottom bar reserves: the member's discounts and details open the reservation
     * input, with the member shown and prefilled as driver; the phone and flight filled, the coupon
     * given up in its picker and 400 of the member's 1,200 points chosen, its next step checks with
     * the server (score_info) and goes on to the confirm screen, whose button reserves: the points
     * come off the member's, the complete screen shows the number the server keeps, opens the
     * reservation's detail, and its close button returns to the top screen.
     */
    @Test
    @Config(qualifiers = "h4000dp") // the whole input form laid out at once
    fun thePlanDetailsReserveOpensTheInputWhoseNextStepChecksWithTheServer() {
        val input = reserveFromThePlanDetail()
        val familyName = activity.findViewById<EditText>(input.driverFamilyName.planId)!!
        idleUntil { familyName.text.isNotEmpty() }
        assertEquals("旅野", familyName.text.toString())
        // The driver-age row stands under the id the form scrolls to when its check is missing.
        assertTrue(activity.findViewById<View>(input.agesCheckedAgreement.id)!!.isShown)
        // Its next step refuses the member's phone as stored (03-0000-0000) for its hyphens, and a
        // 14-digit one (the field keeps its 13) for its length, each with its own message.
        val phone = activity.findViewById<EditText>(input.driverPhone.planId)!!
        val (digits, length) = listOf("電話番号は数字で入力してください", "電話番号の桁数が正しくありません")
        withText(activity.window.decorView, "次へ").performClick()
        idleUntil { digits in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), digits in AppHost.texts(activity) && length !in AppHost.texts(activity))
        phone.setText("03344455556666")
        SystemClock.sleep(1_000)
        withText(activity.window.decorView, "次へ").performClick()
        idleUntil { length in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), length in AppHost.texts(activity) && digits !in AppHost.texts(activity))
        SystemClock.sleep(1_000)
        phone.setText("0312345678")
        activity.findViewById<EditText>(input.airplaneArrival.planId)!!.setText("JL 123")
        // The member's coupon, chosen at first, is given up in the coupon picker.
        withText(activity.window.decorView, "レンタカー500円クーポン").performClick()
        val inputScreen = inputScreen()
        idleUntil { inputScreen.childFragmentManager.fragments.any { it.view != null } }
        val picker = inputScreen.childFragmentManager.fragments.single().requireView()
        idleUntil { withTexts(picker, "クーポンを利用しない").isNotEmpty() }
        (withText(picker, "クーポンを利用しない").parent as View).performClick()
        idleUntil { input.getPlanCondition()?.useCoupon == null }
        // 400 of the member's 1,200 points.
        DataBindingUtil.findBinding<SpinnerBinding>(withText(activity.window.decorView, "利用可能ポイント：1,200ポイント"))!!.spinner.setSelection(4)
        idleUntil { input.getPlanCondition()?.usePoint == 400 }
        // The coupon note's row, tapped on its text, opens its page on the server's base.
        tapText(activity.window.decorView, "クーポンは1予約につき1枚まで利用できます。")
        val page = shadowOf(activity).nextStartedActivity.dataString!!
        assertTrue(page, page.endsWith("/coupon/description/") && "//coupon" !in page)
        withText(activity.window.decorView, "次へ").performClick()
        idleUntil { nav().currentDestination?.id == R.id.jalan_rentacar_reservation_confirm_fragment }

        assertEquals(R.id.jalan_rentacar_reservation_confirm_fragment, nav().currentDestination?.id)
        // Its step bar marks the confirm step.
        idleUntil { withTexts(activity.window.decorView, "2 確認").isNotEmpty() }
        assertTrue(withText(activity.window.decorView, "2 確認").isActivated)
        val checked = input.getPlanCondition()!!
        assertEquals("0312345678", checked.driverPhone)
        assertEquals("JL123", checked.airplaneArrival)
        assertEquals("レギュラー", checked.scoreInfo?.stageName)
        assertEquals(13_900, checked.paymentAmount)

        // Confirm: the input as entered; its button reserves, and the complete screen shows the number the server keeps.
        val reserveButton = AppHost.awaitView(activity, R.id.h0, 10_000)!!
        val shown = AppHost.awaitText(activity, "旅野 太郎", 10_000)
        assertTrue(shown.toString(), "0312345678" in shown)
        reserveButton.performClick()
        idleUntil { nav().currentDestination?.id == R.id.jalan_rentacar_reservation_complete_fragment }
        val stored = reservations().subList(kept, reservations().size).single()
        assertEquals("RP003", stored["plan"])
        assertEquals("0312345678", stored["phone"])
        assertEquals(800L, (member()["points"] as Number).toLong())
        val done = AppHost.awaitText(activity, stored["no"] as String, 10_000)
        assertTrue(done.toString(), stored["no"] in done)

        // 予約内容を確認する opens the reservation's detail; back returns to the complete screen.
        idleUntil { withTexts(activity.window.decorView, "予約内容を確認する").isNotEmpty() }
        withTexts(activity.window.decorView, "予約内容を確認する").first().performClick()
        idleUntil { nav().currentDestination?.id == R.id.reservationDetailFragment }
        assertEquals(R.id.reservationDetailFragment, nav().currentDestination?.id)
        nav().popBackStack()
        idleUntil { nav().currentDestination?.id == R.id.jalan_rentacar_reservation_complete_fragment }

        // Close (the last row): back to the top screen.
        activity.findViewById<RecyclerView>(R.id.recycler_view)!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        idleUntil { withTexts(activity.window.decorView, "閉じる").isNotEmpty() }
        withTexts(activity.window.decorView, "閉じる").first().performClick()
        idleUntil { nav().currentDestination?.id == R.id.topFragment }
        assertEquals(R.id.topFragment, nav().currentDestination?.id)
    }

    /** H6: a d POINT member with the resigned flag sees the note under the point selector. */
    @Test
    @Config(qualifiers = "h4000dp")
    @Suppress("UNCHECKED_CAST")
    fun aResignedDPointMemberSeesThePointNote() {
        val member = server.dataSet("member")["member"] as MutableMap<String, Any?>
        member["mainPointCode"] = 3
        member["docomoResignedFlag"] = 1
        try {
            reserveFromThePlanDetail()
            val note = activity.getString(R.string.jalan_rentacar_reservation_input_point_note)
            idleUntil { note in AppHost.texts(activity) }
            assertTrue(AppHost.texts(activity).toString(), note in AppHost.texts(activity))
        } finally {
            member["mainPointCode"] = 1
            member["docomoResignedFlag"] = 0
        }
    }

    /** H6: signed out, the plan detail's reserve asks for a sign-in; signed in there, it goes on to the input. */
    @Test
    @Config(qualifiers = "h2000dp") // the plan's price laid out at once
    fun signedOutTheReserveSignsInFirst() {
        openThePlanDetail()
        val token = JalanAuth.getAccessToken(activity)!!
        JalanAuth.removeAccessToken(activity)
        shadowOf(activity).clearNextStartedActivities()
        activity.findViewById<View>(R.id.bottom_bar)!!.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(JalanAuthActivity::class.java.name, signIn.component!!.className)
        TokenStore.saveToken(activity, token) // as the sign-in screen stores it
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent())
        idleUntil { "旅野 太郎" in AppHost.texts(activity) }
        assertEquals(R.id.jalan_rentacar_reservation_input_fragment, nav().currentDestination?.id)
    }

    /** A sign-in lost before the next step: the server refuses the check, and the alert's OK goes back to the plan detail. */
    @Test
    @Config(qualifiers = "h4000dp")
    fun aLostSignInAtTheNextStepGoesBackToThePlanDetail() {
        val input = reserveFromThePlanDetail()
        activity.findViewById<EditText>(input.driverPhone.planId)!!.setText("0312345678")
        activity.findViewById<EditText>(input.airplaneArrival.planId)!!.setText("JL123")
        JalanAuth.removeAccessToken(activity)
        withText(activity.window.decorView, "次へ").performClick()
        val alert = { inputScreen().childFragmentManager.findFragmentByTag(AlertDialogFragment::class.java.canonicalName) as DialogFragment? }
        idleUntil { alert()?.dialog?.isShowing == true }
        val dialog = alert()!!.dialog as AlertDialog
        assertEquals(activity.getString(R.string.jalan_rentacar_error_token_expired), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { nav().currentDestination?.id == R.id.planDetailFragment }
        assertEquals(R.id.planDetailFragment, nav().currentDestination?.id)
    }

    private fun withTexts(root: View, text: String): List<View> =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    private fun withText(root: View, text: String): View = withTexts(root, text).single()

    /** Taps the text as the user does: the nearest clickable view that holds it. */
    private fun tapText(root: View, text: String) {
        var view: View? = withText(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** The plan detail's reserve step for RP003 at Haneda: the condition, the plan and the member's discounts and details. */
    private data class Reserving(val condition: PlanCondition, val detail: PlanDetail, val discount: DiscountInfo, val member: MemberInfo)

    private fun reserveStep(): Reserving {
        val app = RuntimeEnvironment.getApplication()
        val condition = haneda()

        // Plan detail: the plan, then its reserve step at the fee shown.
        val planDetail = PlanDetailViewModel(SavedStateHandle(), get<ReservationRepository>(), get())
        planDetail.getPlan(condition)
        idleUntil { planDetail.planDetail != null }
        val detail = planDetail.planDetail!!
        planDetail.reserve(condition.copy(confirmedInfo = PlanConditionConfirmInfo.fromPlanDetail(detail)), app)
        idleUntil { planDetail.loading.value == true }
        return Reserving(condition, detail, planDetail.discountInfo.value!!, planDetail.memberInfo.value!!)
    }

    @Test
    fun aFilledInputWithACouponIsReservedAndKeptByTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val (condition, detail, discount, member) = reserveStep()
        // Only the coupon whose minimum charge the 14,300 yen reach.
        assertEquals(listOf("レンタカー500円クーポン"), discount.couponInfoList.map { it.name })

        // Input: the driver is the member (prefilled); the phone is corrected, the flight given and the coupon chosen.
        val input = PlanInputViewModel(SavedStateHandle(), get())
        input.initialize(app, condition, detail, discount, member)
        assertEquals("旅野", input.driverFamilyName.keyText.value)
        // The member's phone as stored ("03-0000-0000") is refused: digits only.
        assertFalse(input.validate(app))
        input.driverPhone.keyText.value = "0312345678"
        // An airport office asks for the arriving flight.
        input.airplaneArrival.keyText.value = "JL 123"
        input.selectCoupon(discount.couponInfoList[0])
        assertTrue(input.validate(app))

        // Confirm: reserve.
        val reserve = ReserveViewModel(get(), get())
        reserve.reserve(input.getPlanCondition())
        idleUntil { reserve.reservation.value != null }
        val reservation = reserve.reservation.value!!

        val stored = reservations().single { it["no"] == reservation.reservationNo }
        assertEquals("RP003", stored["plan"])
        assertEquals("209906011000", stored["rent"])
        assertEquals("旅野 太郎", stored["driver"])
        assertEquals("タビノ タロウ", stored["driverKana"])
        assertEquals("0312345678", stored["phone"])
        assertEquals("JL123", stored["flight"])
        assertEquals("レンタカー500円クーポン", stored["coupon"])
        assertEquals(13_800L, (stored["cash"] as Number).toLong())

        // The member's list of coming rentals (the screen the bridge opens) shows it first.
        SystemClock.sleep(1_000)
        val list = AppHost.follow(AppHost.start(JalanRentacarActivity.createIntent(app,
            TransitionConfig.TransitionConfigBuilder().useReservationList().build())), 500, 10_000) as FragmentActivity
        val nav = (list.supportFragmentManager.findFragmentByTag(list.getString(R.string.nav_host_fragment_tag)) as NavHostFragment).navController
        // The top passes the list's config on to the list at once.
        idleUntil { "たびのレンタカー 羽田空港店" in AppHost.texts(list) }
        assertEquals(R.id.reservation_list, nav.currentDestination?.id)
        assertEquals("たびのレンタカー 羽田空港店", AppHost.texts(list).first { "レンタカー " in it })
    }

    /**
     * H5: a plan of the server's larger plan set (RP101 at Shinjuku) opens its detail; with its ETC
     * unit switched on, the bottom bar reserves the plan with it: the input opens on its fee.
     */
    @Test
    @Config(qualifiers = "h2000dp") // the option rows laid out at once
    fun anOptionSwitchedOnIsReservedWithThePlan() {
        activity = RentacarOpenTest.openFromBridge() as FragmentActivity
        val nav = nav()
        idleUntil { nav.currentDestination?.id == R.id.topFragment }
        val condition = haneda().copy(planId = PlanId(101, "ワゴンR"), rentOfficeId = OfficeId(1, "新宿駅前店"))
        nav.navigate(R.id.planDetailFragment, Bundle().apply { putParcelable(PlanCondition::class.java.canonicalName, condition) })
        idleUntil { "8,800円" in AppHost.texts(activity) }
        val list = activity.findViewById<RecyclerView>(R.id.result_list)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .first { r -> (0 until r.childCount).any { (r.getChildAt(it) as? TextView)?.text == "ETC車載器" } }
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Switch>().single().performClick()
        idleUntil { "9,130円" in AppHost.texts(activity) }

        activity.findViewById<View>(R.id.bottom_bar)!!.performClick()
        idleUntil { "旅野 太郎" in AppHost.texts(activity) }
        val reserved = ViewModelProvider(nav.getBackStackEntry(R.id.jalan_rentacar_nav_reservation))[PlanInputViewModel::class.java].planCondition.value!!
        assertEquals(listOf("ETC車載器"), reserved.optionList!!.map { it.name })
        assertEquals(9_130, reserved.confirmedInfo!!.closedFee)
    }
}
