package net.brisavik.android.rentacar

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import androidx.navigation.fragment.NavHostFragment
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiConfig
import app.api.ApiSetup
import net.brisavik.android.AppHost
import net.brisavik.android.rentacar.domain.entity.LocationName
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.OfficeId
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanId
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import rentacar.model.DisplayMode
import stubserver.StubServer
import java.time.ZoneId
import java.time.ZonedDateTime

/** H5: a plan's detail, reached as a result row or an office's plan opens it. */
@RunWith(RobolectricTestRunner::class)
class RentacarPlanTest {

    private lateinit var server: StubServer

    @Before
    fun pointAtServer() {
        // As RentacarOpenTest: the replacement server, WorkManager in the app's process, the
        // module's API on the server.
        server = AppHost.startServer()
        AppHost.pointAt(server)
        val app = RuntimeEnvironment.getApplication()
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        ApiSetup.init(app, ApiConfig.ApiConfigBuilder()
            .setBaseUrl(server.url()).setSettingBaseUrl(server.url()).setWebApiKey("key").setDebug(false).build())
    }

    @After
    fun stopServer() {
        server.stop()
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
    fun planDetailShowsThePlansCarOptionsAndPriceForThePeriod() {
        // The module opens as the bridge's openRentacarTop opens it, and reaches its top screen.
        val activity = AppHost.start(Intent(RuntimeEnvironment.getApplication(), JalanRentacarActivity::class.java)) as AppCompatActivity
        val nav = (activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.nav_host_fragment_tag)) as NavHostFragment).navController
        idleUntil { nav.currentDestination?.id == R.id.topFragment }

        // A result row's plan, as PlanCondition.fromSearchResultItem builds it and the row's
        // click hands it on (SearchPlanResultListFragment.onPlanDetailClick; that screen is not
        // built yet, so the test navigates with its arguments): RP001 at Shinjuku, 25 hours.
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
        val texts = AppHost.texts(activity)

        // The plan's car and office, its two options with their prices, and two started days at
        // 5,500 yen.
        assertTrue(texts.toString(), "N-BOX" in texts)
        assertTrue(texts.toString(), texts.any { "新宿駅前店" in it })
        assertTrue(texts.toString(), "チャイルドシート" in texts && "550円" in texts)
        assertTrue(texts.toString(), "ETC車載器" in texts && "330円" in texts)
        assertTrue(texts.toString(), "11,000円" in texts)
    }
}
