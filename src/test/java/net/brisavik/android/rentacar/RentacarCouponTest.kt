package net.brisavik.android.rentacar

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.container.ApiKoinComponent
import net.brisavik.android.booking.Member
import net.brisavik.android.rentacar.domain.vo.Coupon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import viewmodel2.CouponViewModel2

/**
 * H7: the signed-in member's rent-a-car coupons: getting one, then the list shows it held. The
 * coupon list screen (CouponListFragment) is not built, so this runs the view model it builds, with
 * its repository, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class RentacarCouponTest : ApiKoinComponent {

    private var server: StubServer? = null

    @After
    fun stopServer() {
        server?.stop()
        RentacarOpenTest.closeModule()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun shown(model: CouponViewModel2) =
        model.couponState.value?.couponList?.map { "${it.item.name} ${it.item.status}" }

    @Test
    fun gettingACouponShowsItHeldInTheList() {
        RentacarOpenTest.useServer(Member.signIn().also { server = it })
        val list = CouponViewModel2(SavedStateHandle(), get())
        list.couponState.observeForever { }
        list.refresh()
        idleUntil { shown(list) != null }
        // The server's three coupons, in their categories' order, none held yet.
        assertEquals(listOf("1,000円割引クーポン AVAILABLE", "500円割引クーポン AVAILABLE", "冬の2,000円割引クーポン AVAILABLE"), shown(list))

        // Getting the 500 yen one marks it held at once...
        list.onClickCouponItem(list.couponState.value!!.couponList[1].item)
        idleUntil { shown(list)?.get(1)?.endsWith(Coupon.Status.ACQUIRED.name) == true }
        assertEquals("500円割引クーポン ACQUIRED", shown(list)!![1])

        // ...and the list the server sends later shows it held, the others still to get.
        val later = CouponViewModel2(SavedStateHandle(), get())
        later.couponState.observeForever { }
        later.refresh()
        idleUntil { shown(later) != null }
        assertEquals(listOf("1,000円割引クーポン AVAILABLE", "500円割引クーポン ACQUIRED", "冬の2,000円割引クーポン AVAILABLE"), shown(later))
    }
}
