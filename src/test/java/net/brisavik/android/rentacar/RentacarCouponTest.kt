package net.brisavik.android.rentacar

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.container.ApiKoinComponent
import app.databinding.PlanItemBinding3
import app.repository.RentacarSettingProvider
import net.brisavik.android.rentacar.domain.vo.RentacarSetting
import net.brisavik.android.AppHost
import net.brisavik.android.booking.Member
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import viewmodel2.CouponViewModel2

/**
 * H7: the signed-in member's rent-a-car coupons on the coupon list screen (CouponListFragment), opened
 * from an office plan's coupon button through the coupon search:
 * the server's coupons are shown, getting one shows it held, and the list the server sends later
 * still shows it held.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
@Config(qualifiers = "h2000dp")
class RentacarCouponTest {

    /** The sign-in server is shared by the tests of a run: it stays up. */
    @After
    fun closeModule() = RentacarOpenTest.closeModule()

    private fun nav(activity: AppCompatActivity) =
        (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment).navController

    /** The shown "get" buttons of the coupon rows, in list order. */
    private fun getButtons(view: View, label: String, out: MutableList<Button> = mutableListOf()): List<Button> {
        if (view.visibility != View.VISIBLE) return out
        if (view is Button && view.text.toString() == label) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) getButtons(view.getChildAt(i), label, out)
        return out
    }

    /**
     * Taps the first shown plan's coupon button; the coupon search it opens shows the search's place
     * once its condition is loaded, and then it searches.
     */
    private fun searchCouponsOfFirstPlan(activity: AppCompatActivity) {
        val root = activity.window.decorView
        fun couponButtons(v: View): List<View> = (DataBindingUtil.getBinding<ViewDataBinding>(v) as? PlanItemBinding3)?.button
            ?.takeIf { it.isShown }?.let { listOf(it) } ?: (if (v is ViewGroup) (0 until v.childCount).flatMap { couponButtons(v.getChildAt(it)) } else emptyList())
        idleUntil { couponButtons(root).isNotEmpty() }
        couponButtons(root).first().performClick()
        var dialog: rentacar.dialog.SearchConditionFragment? = null
        idleUntil {
            dialog = RentacarOfficeTest.conditionDialog(activity)
            dialog?.view?.let { RentacarOfficeTest.texts(it).contains("東京都・東京23区内") } == true
        }
        dialog!!.requireView().findViewById<View>(R.id.bottom_bar_button)!!.performClick()
    }

    /** The coupons' discount labels and get buttons, in the order shown. */
    private fun shown(activity: AppCompatActivity, label: String) =
        AppHost.texts(activity).filter { it.endsWith("円割引") || it == label }

    @Test
    fun gettingACouponShowsItHeldInTheList() {
        RentacarOpenTest.useServer(Member.signIn())
        val activity = RentacarOpenTest.openFromBridge() as AppCompatActivity
        idleUntil { nav(activity).currentDestination?.id == R.id.topFragment }
        val label = activity.getString(R.string.jalan_rentacar_coupon_list_item_title1) +
            activity.getString(R.string.jalan_rentacar_coupon_list_item_title2) +
            activity.getString(R.string.jalan_rentacar_coupon_list_item_title3)
        val root = activity.window.decorView

        // A Haneda plan of the office detail (opened with the arguments a result row's office link
        // builds) carries the server's coupon message; its coupon button opens the coupon search,
        // whose search opens the coupon list (OfficeDetailFragment, REQUEST_COUPON).
        RentacarOfficeTest.openHanedaOffice(activity)
        searchCouponsOfFirstPlan(activity)
        idleUntil { nav(activity).currentDestination?.id == R.id.couponListFragment }
        val args = nav(activity).currentBackStackEntry!!.arguments!!
        idleUntil { getButtons(root, label).size == 3 }
        // The server's three coupons, each with its get button.
        assertEquals(listOf("1,000円割引", label, "500円割引", label, "2,000円割引", label), shown(activity, label))
        // No row shows a button without its word, nor the held coupon's buttons before it is got.
        val held = activity.getString(R.string.rc_coupon_acquired)
        assertEquals(emptyList<Button>(), getButtons(root, "") + getButtons(root, held))

        // Getting the 500 yen one: its row shows it held (no get button)...
        getButtons(root, label)[1].performClick()
        idleUntil { getButtons(root, label).size == 2 }
        assertEquals(listOf("1,000円割引", label, "500円割引", "2,000円割引", label), shown(activity, label))
        assertEquals(1, getButtons(root, held).size)

        // ...and so does the list the server sends when the screen opens again.
        val host = activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment
        var started = false
        var loaded = false
        ViewModelProvider(host)[CouponViewModel2::class.java].isLoading.observeForever { loading ->
            if (loading) started = true else loaded = started
        }
        nav(activity).popBackStack()
        nav(activity).navigate(R.id.couponListFragment, args)
        idleUntil { loaded }
        idleUntil { getButtons(root, label).size == 2 }
        assertTrue(loaded)
        assertEquals(listOf("1,000円割引", label, "500円割引", "2,000円割引", label), shown(activity, label))
    }

    /**
     * H11: where the settings keep coupons in the app (wire type native), a result plan's coupon
     * message opens the coupon search, whose search opens the coupon list.
     */
    @Test
    fun aResultPlansCouponMessageOpensTheCouponSearchAndList() {
        RentacarOpenTest.useServer(Member.signIn())
        ApiKoinComponent.Holder.koinApplication.koin.get<RentacarSettingProvider>().saveSetting(RentacarSetting(
            RentacarSetting.CouponBanner(RentacarSetting.CouponBanner.RefuseType.HIDE),
            RentacarSetting.Coupon(RentacarSetting.Coupon.WireType.NATIVE)))
        val activity = RentacarOpenTest.openFromBridge() as AppCompatActivity
        RentacarOpenTest.tapSearch(activity)
        searchCouponsOfFirstPlan(activity)
        idleUntil { nav(activity).currentDestination?.id == R.id.couponListFragment && shown(activity, "").count { it.endsWith("円割引") } == 3 }
        assertEquals(listOf("1,000円割引", "500円割引", "2,000円割引"), shown(activity, "").filter { it.endsWith("円割引") })
    }
}
