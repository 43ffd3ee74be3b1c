package net.brisavik.android.rentacar

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.api.ApiConfig
import app.api.ApiSetup
import app.container.ApiKoinComponent
import app.list.ListItem
import app.rentacar.list.ReservationItemModel
import app.rentacar.list.ServiceLinksItemModel
import jp.co.velravik.rs1.androidlib.jws.JwsSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.brisavik.android.AppHost
import net.brisavik.android.auth.AuthResult
import net.brisavik.android.auth.AuthResultListener
import net.brisavik.android.auth.AuthTestServer
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.JalanAuthConfig
import net.brisavik.android.auth.LoginTask
import net.brisavik.android.rentacar.domain.vo.ReservationListExtras
import net.brisavik.android.rentacar.presentation.vm.ReservationListCurrentViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viewmodel2.ReservationListViewModel
import java.util.concurrent.atomic.AtomicReference

/** H9: my rent-a-car reservations, the current tab's list, for the signed-in member. */
@RunWith(RobolectricTestRunner::class)
class RentacarReservationsTest : ApiKoinComponent {

    // As RentacarOpenTest: the module's singletons go with its Koin application.
    @After
    fun closeKoin() = ApiKoinComponent.Holder.koinApplication.close()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun currentTabListsTheMembersComingRentalsSoonestFirst() {
        // The data set's member signs in at the shared sign-in server, which also answers the
        // module's API.
        val server = AuthTestServer.server
        JwsSettings.setBaseUrl(server.url())
        AppHost.pointAt(server)
        JalanAuth.initialize(JalanAuthConfig.newBuilder().setBaseUrl(server.url()).build())
        val login = AtomicReference<AuthResult>()
        LoginTask(RuntimeEnvironment.getApplication(), object : AuthResultListener {
            override fun onAuthResult(result: AuthResult) = login.set(result)
        })
            .login("client", "secret", "taro@example.invalid", "tabino2026", true, "ws", "ws-secret")
        idleUntil { login.get() != null }
        assertEquals(200, login.get().statusCode)
        ApiSetup.init(RuntimeEnvironment.getApplication(), ApiConfig.ApiConfigBuilder()
            .setBaseUrl(server.url()).setSettingBaseUrl(server.url()).setWebApiKey("key").setDebug(false).build())

        // Built as the current tab builds it; its rows reach a paging differ as they reach the
        // tab's adapter.
        val viewModel = ReservationListCurrentViewModel(SavedStateHandle(), get(), get())
        val differ = AsyncPagingDataDiffer(
            diffCallback = object : DiffUtil.ItemCallback<ListItem<ReservationListViewModel>>() {
                override fun areItemsTheSame(a: ListItem<ReservationListViewModel>, b: ListItem<ReservationListViewModel>) = a === b
                override fun areContentsTheSame(a: ListItem<ReservationListViewModel>, b: ListItem<ReservationListViewModel>) = a === b
            },
            updateCallback = object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {}
                override fun onRemoved(position: Int, count: Int) {}
                override fun onMoved(fromPosition: Int, toPosition: Int) {}
                override fun onChanged(position: Int, count: Int, payload: Any?) {}
            },
            mainDispatcher = Dispatchers.Main,
            workerDispatcher = Dispatchers.Main,
        )
        var extras: ReservationListExtras? = null
        viewModel.listData.observeForever { extras = it }
        viewModel.viewModelScope.launch { viewModel.list.collectLatest { differ.submitData(it) } }
        idleUntil { differ.snapshot().items.any { it is ServiceLinksItemModel } }

        // The two rentals still to come, soonest first (the 2020 one is on the past tab), with
        // their company and office, then the footer links.
        val rows = differ.snapshot().items.filterIsInstance<ReservationItemModel>().map {
            "${it.item.reserveNo} ${it.item.enterprise.name} ${it.item.rentOffice.name}"
        }
        assertEquals(listOf("RR0001 たびのレンタカー 新宿駅前店", "RR0002 みなとレンタカー 新千歳空港店"), rows)
        assertNotNull(extras)
        assertEquals(2, extras!!.total)
    }
}
