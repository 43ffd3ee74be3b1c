package net.brisavik.android.rentacar

import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import app.container.ApiKoinComponent
import app.repository.ReservationRepository
import net.brisavik.android.booking.Member
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanConditionConfirmInfo
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rentacar.model.DisplayMode
import stubserver.StubServer
import viewmodel2.PlanInputViewModel
import viewmodel2.ReserveViewModel
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * H6 at view-model level (the input screen, ReservationInputFragment, does not build yet): the plan
 * detail's reserve step loads the member's discounts and details, the input form is filled and
 * checked, and the reservation is sent; the server keeps it for the member's list.
 */
@RunWith(RobolectricTestRunner::class)
class RentacarReserveTest : ApiKoinComponent {

    private lateinit var server: StubServer

    @Suppress("UNCHECKED_CAST")
    private fun reservations() = server.dataSet("rentacar")["reservations"] as MutableList<Map<String, Any?>>

    private var kept = 0

    @Before
    fun signIn() {
        server = Member.signIn()
        RentacarOpenTest.useServer(server)
        kept = reservations().size
    }

    /** The signed-in member's server is shared by the test run: the reservation made here goes again. */
    @After
    fun forget() {
        reservations().subList(kept, reservations().size).clear()
        RentacarOpenTest.closeModule()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            SystemClock.sleep(20)
        }
    }

    @Test
    fun aFilledInputWithACouponIsReservedAndKeptByTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // RP001 at Shinjuku for 25 hours: two started days at 5,500 yen (as RentacarPlanTest opens it).
        val rent = ZonedDateTime.of(2099, 7, 1, 10, 0, 0, 0, ZoneId.of("Asia/Tokyo"))
        val condition = PlanCondition(
            planId = PlanId(1, "N-BOX"),
            carSize = CarSizeName(CarSizeId(1), "軽自動車"),
            carGenres = emptyList(),
            rentDateTime = rent,
            returnDateTime = rent.plusHours(25),
            rentLocationName = LocationName(LocationId(LocationId.Code("136200"), LocationId.LocationType.LARGE_AREA), "新宿"),
            returnLocationId = null,
            rentOfficeId = OfficeId(1, "新宿駅前店"),
            returnOfficeId = null,
            compensation = DisplayMode.ALL,
        )

        // Plan detail: the plan, then its reserve step at the fee shown.
        val planDetail = PlanDetailViewModel(SavedStateHandle(), get<ReservationRepository>(), get())
        planDetail.getPlan(condition)
        idleUntil { planDetail.planDetail != null }
        val detail = planDetail.planDetail!!
        planDetail.reserve(condition.copy(confirmedInfo = PlanConditionConfirmInfo.fromPlanDetail(detail)), app)
        idleUntil { planDetail.loading.value == true }
        val discount = planDetail.discountInfo.value!!
        val member = planDetail.memberInfo.value!!
        // Only the coupon whose minimum charge the 11,000 yen reach.
        assertEquals(listOf("レンタカー500円クーポン"), discount.couponInfoList.map { it.name })

        // Input: the driver is the member (prefilled); the phone is corrected and the coupon chosen.
        val input = PlanInputViewModel(SavedStateHandle(), get())
        input.initialize(app, condition, detail, discount, member)
        assertEquals("旅野", input.driverFamilyName.keyText.value)
        // The member's phone as stored ("03-0000-0000") is refused: digits only.
        assertFalse(input.validate(app))
        input.driverPhone.keyText.value = "0312345678"
        input.selectCoupon(discount.couponInfoList[0])
        assertTrue(input.validate(app))

        // Confirm: reserve.
        val reserve = ReserveViewModel(get(), get())
        reserve.reserve(input.getPlanCondition())
        idleUntil { reserve.reservation.value != null }
        val reservation = reserve.reservation.value!!

        val stored = reservations().single { it["no"] == reservation.reservationNo }
        assertEquals("RP001", stored["plan"])
        assertEquals("209907011000", stored["rent"])
        assertEquals("旅野 太郎", stored["driver"])
        assertEquals("タビノ タロウ", stored["driverKana"])
        assertEquals("0312345678", stored["phone"])
        assertEquals("レンタカー500円クーポン", stored["coupon"])
        assertEquals(10_500L, (stored["cash"] as Number).toLong())
    }
}
