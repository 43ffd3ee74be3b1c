package net.brisavik.android.rentacar

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import androidx.appcompat.app.AppCompatActivity
import net.brisavik.android.AppHost
import net.brisavik.android.booking.Member
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanId
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.button.MaterialButton
import rentacar.model.DisplayMode
import stubserver.StubServer
import java.time.ZoneId
import java.time.ZonedDateTime

/** H5: a plan's detail, reached as a result row or an office's plan opens it; H8: the member's points on it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the rows the test reads, at their laid-out height
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarPlanTest {

    private var server: StubServer? = null

    @After
    fun stopServer() {
        server?.stop()
        RentacarOpenTest.closeModule()
    }

    /**
     * Opens the module as the bridge's openRentacarTop opens it (RentacarOpenTest.openFromBridge) and, from its top screen, a result
     * row's plan as PlanCondition.fromSearchResultItem builds it and the row's click hands it on
     * (SearchPlanResultListFragment.onPlanDetailClick; that screen is not built yet, so this
     * navigates with its arguments): RP001 at Shinjuku, 25 hours. Returns the shown texts once the
     * total fee is shown.
     */
    private fun openPlanDetail(): AppCompatActivity {
        val activity = RentacarOpenTest.openFromBridge() as AppCompatActivity
        val nav = (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment).navController
        idleUntil { nav.currentDestination?.id == R.id.topFragment }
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
        nav.navigate(R.id.planDetailFragment, Bundle().apply {
            putParcelable(PlanCondition::class.java.canonicalName, condition)
        })
        idleUntil { "11,000円" in AppHost.texts(activity) }
        return activity
    }

    @Test
    fun planDetailShowsThePlansCarOptionsAndPriceForThePeriod() {
        RentacarOpenTest.useServer(AppHost.startServer().also { server = it })
        val activity = openPlanDetail()
        val texts = AppHost.texts(activity)

        // The plan's car and office, its two options with their prices, and two started days at
        // 5,500 yen.
        assertTrue(texts.toString(), "N-BOX" in texts)
        assertTrue(texts.toString(), texts.any { "新宿駅前店" in it })
        assertTrue(texts.toString(), "チャイルドシート" in texts && "550円" in texts)
        assertTrue(texts.toString(), "ETC車載器" in texts && "330円" in texts)
        assertTrue(texts.toString(), "11,000円" in texts)
        // Each shown button reads its action (none stands wordless under the dates); the bar reserves.
        fun buttons(v: View): List<MaterialButton> = if (!v.isShown) emptyList() else listOfNotNull(v as? MaterialButton) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList())
        assertTrue(buttons(activity.window.decorView).all { it.text.isNotEmpty() })
        assertTrue(texts.toString(), "予約へ進む" in texts)

        // Switching the ETC unit on charges it: 330 yen of options, 11,330 yen in all.
        val list = activity.findViewById<RecyclerView>(R.id.result_list)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .first { r -> (0 until r.childCount).any { (r.getChildAt(it) as? TextView)?.text == "ETC車載器" } }
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<Switch>().single().performClick()
        idleUntil { "11,330円" in AppHost.texts(activity) }
        val charged = AppHost.texts(activity)
        assertTrue(charged.toString(), "11,330円" in charged && charged.count { it == "330円" } == 2)

        // Its detail button opens the option's detail.
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<MaterialButton>().single().performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) shown += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), "ETC車載器" in shown && "330円（1回）" in shown)
    }

    /** H8: the signed-in member's points under the plan. */
    @Test
    fun signedInMemberSeesTheirPointsOnThePlan() {
        RentacarOpenTest.useServer(Member.signIn())
        val texts = AppHost.texts(openPlanDetail())

        // The data set's member: nickname and 1,200 points (100 or more: the "over" row).
        assertTrue(texts.toString(), "たろう" in texts)
        assertTrue(texts.toString(), "獲得ポイント 1,200pt" in texts)
    }
}
