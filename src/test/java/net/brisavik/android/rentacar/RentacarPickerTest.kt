package net.brisavik.android.rentacar

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.widget.NumberPicker
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import app.databinding.ConfirmDialogBinding
import app.databinding.PickerBinding
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.CalendarBinding
import app.databinding.MainActivityBinding
import app.databinding.MainLayoutBinding
import app.databinding.OptionItemBinding2
import app.container.ApiKoinComponent
import app.ui.ObjectViewHolder
import com.google.android.material.tabs.TabLayout
import location.picker.LocationAdapter
import location.picker.LocationListAdapter
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.AppHost
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.hitCount
import net.brisavik.android.rentacar.RentacarOpenTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rentacar.model.LocationMaster
import stubserver.StubServer

/** H2: the top screen's search form opens its pickers (place, my location, time, car type and size, detail filters) and shows what the user picks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the rows the test reads, at their laid-out height
@LazyApplication(LazyLoad.ON) // created in AppHost.pointAt, on the settings pointed at the server
class RentacarPickerTest : ApiKoinComponent {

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

    /** Opens the module as the Flutter bridge does and waits for the form's hit count. */
    private fun openTop(): Activity {
        val activity = RentacarOpenTest.openFromBridge()
        idleUntil { AppHost.texts(activity).any { it.endsWith("件") } }
        return activity
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the row showing the text, as the user does: the nearest clickable view holding it. */
    private fun tapText(root: View, text: String) {
        var view: View? = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shownDialog(activity: Activity): DialogFragment? {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all((activity as FragmentActivity).supportFragmentManager.fragments)
            .filterIsInstance<DialogFragment>().firstOrNull { it.isAdded && it.view != null }
    }

    private fun formRow(activity: Activity, text: String): OptionItemBinding2 =
        DataBindingUtil.findBinding(views(activity.window.decorView).first { it is TextView && it.text.toString() == text })!!

    /** Selects the picker's tab titled so, as the user does, and returns the page the pager then shows. */
    private fun selectTab(picker: View, title: String): View {
        val tabs = views(picker).filterIsInstance<TabLayout>().first()
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = views(picker).filterIsInstance<ViewPager2>().first()
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    @Test
    fun pickingAnAirportFromTheServersMasterPutsItInTheForm() {
        val activity = openTop()
        // The form row's place field (the row's layouts hold their texts side by side).
        formRow(activity, "東京都・東京23区内").eleventhLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        val picker = dialog!!.requireView()
        // The airport tab (空港) shows the server's airports under their regions.
        val page = selectTab(picker, "空港")
        idleUntil { views(page).any { it is TextView && it.isShown && it.text.toString() == "羽田空港" } }
        assertTrue("the 空港 tab shows the airports", views(page).any { it is TextView && it.text.toString() == "羽田空港" })
        tapText(page, "羽田空港")

        idleUntil { "羽田空港" in AppHost.texts(activity) && hitCount(activity) == "19件" }
        val texts = AppHost.texts(activity)
        assertTrue(texts.toString(), "羽田空港" in texts)
        // The hit count follows the new place: the airport office's 19 plans.
        assertEquals(texts.toString(), "19件", hitCount(activity))
    }

    /** The airport list, given an airport, marks its row. */
    @Test
    fun theAirportListMarksTheAirportItIsGiven() {
        val activity = openTop()
        formRow(activity, "東京都・東京23区内").eleventhLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        val picker = dialog!!.requireView()
        selectTab(picker, "空港")
        idleUntil { views(picker).any { it is TextView && it.isShown && it.text.toString() == "羽田空港" } }
        val list = views(picker).filterIsInstance<RecyclerView>().first { it.adapter is LocationAdapter }
        val adapter = list.adapter as LocationAdapter
        val rows = adapter.currentList
        val airports = rows.filter { it.locationId.type == LocationId.LocationType.AIRPORT }
        val haneda = airports.first { it.name == "羽田空港" }
        adapter.flattenAndFindSelection(LocationMaster(rows - airports, airports.groupBy { it.group!!.locationId }), haneda)
        fun mark() = (list.findViewHolderForAdapterPosition(rows.indexOf(haneda)) as? ObjectViewHolder)?.imageView?.visibility
        idleUntil { mark() == View.VISIBLE }
        assertEquals(View.VISIBLE, mark())
    }

    /** The area list, given a place it cannot open, still shows its roots. */
    @Test
    fun theAreaListShowsItsRootsForAPlaceItCannotOpen() {
        val wide = Location(LocationId.create("03", "WIDE_AREA"), "関東")
        val tokyo = Location(LocationId.create("130000", "PREFECTURE"), "東京都", wide)
        val master = LocationMaster(listOf(wide, tokyo), mapOf(tokyo.locationId to listOf(Location(LocationId.create("136200", "LARGE_AREA"), "東京23区内", tokyo))))
        // A large area with no small areas in the master.
        val areas = LocationListAdapter { _, _ -> }
        assertEquals(-1, areas.submitData(master, Location(LocationId.create("136300", "LARGE_AREA"), "多摩", tokyo)))
        assertEquals(listOf(wide, tokyo, null), areas.currentList)
        // A small area whose large area and prefecture are not among the roots.
        val kanagawa = Location(LocationId.create("140000", "PREFECTURE"), "神奈川県", wide)
        val yokohama = Location(LocationId.create("140200", "LARGE_AREA"), "横浜・新横浜", kanagawa)
        val station = Location(LocationId.create("140201", "SMALL_AREA"), "横浜駅", yokohama)
        val other = LocationListAdapter { _, _ -> }
        other.submitData(LocationMaster(listOf(wide), mapOf(yokohama.locationId to listOf(station))), station)
        assertEquals(listOf(wide, null), other.currentList)
    }

    @Test
    fun pickingASmallAreaOfAnotherPrefecturePutsItInTheForm() {
        val activity = openTop()
        formRow(activity, "東京都・東京23区内").eleventhLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        val picker = dialog!!.requireView()
        fun shown(text: String) = views(picker).any { it is TextView && it.isShown && it.text.toString() == text }
        // The area tab opens on the current place's prefecture; the user opens another one, then its
        // large area, then picks a small area.
        idleUntil { shown("神奈川県") }
        tapText(picker, "神奈川県")
        idleUntil { shown("横浜・新横浜") }
        tapText(picker, "横浜・新横浜")
        idleUntil { shown("横浜駅・みなとみらい") }
        tapText(picker, "横浜駅・みなとみらい")

        val place = "神奈川県・横浜・新横浜・横浜駅・みなとみらい"
        idleUntil { place in AppHost.texts(activity) && hitCount(activity) == "0件" }
        val texts = AppHost.texts(activity)
        assertTrue(texts.toString(), place in texts)
        // No office of the server is in that area.
        assertEquals(texts.toString(), "0件", hitCount(activity))
    }

    @Test
    fun aKeywordFindsAPlaceToPick() {
        val activity = openTop()
        formRow(activity, "東京都・東京23区内").eleventhLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        val picker = dialog!!.requireView()
        // The toolbar's search action, expanded as a tap on it does, then the keyword.
        val search = views(picker).filterIsInstance<Toolbar>().first().menu.findItem(R.id.action_search)
        search.expandActionView()
        // A keyword that matches no place says so.
        (search.actionView as SearchView).setQuery("該当なし", false)
        idleUntil { views(picker).any { it is TextView && it.isShown && it.text.toString() == "該当する場所が見つかりませんでした。" } }
        assertTrue(views(picker).any { it is TextView && it.isShown && it.text.toString() == "該当する場所が見つかりませんでした。" })
        (search.actionView as SearchView).setQuery("みなとみらい", false)
        // The result row names the small area and its prefecture.
        idleUntil { views(picker).any { it is TextView && it.isShown && it.text.toString() == "横浜駅・みなとみらい" } }
        tapText(picker, "横浜駅・みなとみらい")

        val place = "神奈川県・横浜・新横浜・横浜駅・みなとみらい"
        idleUntil { place in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), place in AppHost.texts(activity))
    }

    @Test
    fun pickingAnotherRentTimePutsItInTheForm() {
        val activity = openTop()
        val rent = AppHost.texts(activity).first { it.endsWith(" 10:00") }
        formRow(activity, rent).ninthLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        // 12:30 on the time wheel (two slots an hour), then the confirm button, tapped on its label.
        val binding = DataBindingUtil.findBinding<CalendarBinding>(dialog!!.requireView())!!
        // Taken off the window and put back (as a scrolled list does), the calendar stays one calendar.
        val calendar = binding.calendarView
        val shown = calendar.childCount
        val parent = calendar.parent as ViewGroup
        val index = parent.indexOfChild(calendar)
        parent.removeViewAt(index)
        parent.addView(calendar, index)
        assertEquals(shown, calendar.childCount)
        binding.yearPicker.value = 25
        tapText(dialog!!.requireView(), "決定")

        val picked = rent.replace(" 10:00", " 12:30")
        idleUntil { picked in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), picked in AppHost.texts(activity))
    }

    /** H2: a return time before the rent time clears the form's count; the form stays. */
    @Test
    fun aReturnBeforeTheRentClearsTheCount() {
        val activity = openTop()
        formRow(activity, AppHost.texts(activity).first { it.endsWith(" 18:00") }).tenthLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        // 08:00 on the time wheel, before the 10:00 rent.
        val binding = DataBindingUtil.findBinding<CalendarBinding>(dialog!!.requireView())!!
        binding.yearPicker.value = 16
        binding.confirmButton.performClick()

        idleUntil { AppHost.texts(activity).any { it.endsWith(" 8:00") } && AppHost.texts(activity).none { it.endsWith("件") } }
        val texts = AppHost.texts(activity)
        assertTrue(texts.toString(), texts.any { it.endsWith(" 8:00") } && texts.none { it.endsWith("件") })
    }

    @Test
    fun unpickingACarSizeTakesItOffTheForm() {
        val activity = openTop()
        formRow(activity, "S、M、L、XL、軽自動車、コンパクト").firstLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        // The picker shows the size master's seven sizes (the form's four picked); the user taps
        // the first one off and confirms.
        val picker = DataBindingUtil.findBinding<MainActivityBinding>(dialog!!.requireView())!!
        idleUntil { picker.textView14.text.isNotEmpty() }
        assertEquals("Sクラス\n(〜4人乗り)", picker.textView8.text.toString())
        assertTrue(picker.constraintLayout9.isSelected)
        picker.constraintLayout9.performClick()
        idleUntil { !picker.constraintLayout9.isSelected }
        assertTrue(!picker.constraintLayout9.isSelected)
        tapText(dialog!!.requireView(), "選んだ車種で決定")

        val picked = "M、L、XL、軽自動車、コンパクト"
        idleUntil { picked in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), picked in AppHost.texts(activity))
    }

    @Test
    fun theDetailFiltersNarrowTheCount() {
        val activity = openTop()
        // The form's detail row opens the detail filters; non-smoking, then its search button.
        formRow(activity, "東京都・東京23区内").fourthLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null && views(dialog!!.requireView()).any { it is RadioButton && it.text == "禁煙車" } }
        val filters = dialog!!.requireView()
        views(filters).filterIsInstance<RadioButton>().first { it.text == "禁煙車" }.performClick()
        // The budget row's picker: 3,000 to 7,000 yen (the wheels turned to their second and fourth entries).
        val budgetRow = views(filters).firstNotNullOf { DataBindingUtil.getBinding<androidx.databinding.ViewDataBinding>(it) as? ConfirmDialogBinding }
        assertEquals("クリア", budgetRow.confirmButton.text.toString())
        budgetRow.titleText.performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val budget = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = DataBindingUtil.findBinding<PickerBinding>(views(budget.window!!.decorView).first { it is NumberPicker })!!
        wheels.firstPicker.value = 1
        shadowOf(wheels.firstPicker).onValueChangeListener.onValueChange(wheels.firstPicker, 0, 1)
        wheels.secondPicker.value = 3
        shadowOf(wheels.secondPicker).onValueChangeListener.onValueChange(wheels.secondPicker, 7, 3)
        budget.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3,000円〜7,000円", budgetRow.titleText.text.toString())
        tapText(filters, "この条件で絞り込む")

        // The area's 38 plans but the smoking ones and those outside 3,000 to 7,000 yen.
        idleUntil { hitCount(activity) == "8件" }
        assertEquals(AppHost.texts(activity).toString(), "8件", hitCount(activity))
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).any { "、禁煙車、" in it })
        // The form's summary tells the two budgets in yen.
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).any { "3,000円〜7,000円" in it })

        // The search keeps to them: N-BOX at 5,500 yen, not the Yaris at 7,150.
        (AppHost.awaitView(activity, R.id.counter_label, 10_000)!!.parent as View).performClick()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), "N-BOX 軽自動車プラン" in AppHost.texts(activity) && "ヤリス コンパクトプラン" !in AppHost.texts(activity))
    }

    @Test
    fun theSizeButtonOpensTheCarTypePicker() {
        val activity = openTop()
        // The button (a plain image) has its word under it.
        assertTrue(AppHost.texts(activity).toString(), "サイズから選ぶ" in AppHost.texts(activity))
        formRow(activity, "東京都・東京23区内").actionButton.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        assertTrue(DataBindingUtil.findBinding<MainActivityBinding>(dialog!!.requireView()) != null)
    }

    @Test
    fun myLocationAsksForThePositionAndCountsThePlansNearIt() {
        // The device's last position: Shinjuku, just now.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.69; longitude = 139.70; time = System.currentTimeMillis() })
        val activity = openTop()
        formRow(activity, "東京都・東京23区内").eleventhLayout.performClick()
        var dialog: DialogFragment? = null
        idleUntil { shownDialog(activity).also { dialog = it } != null }
        DataBindingUtil.findBinding<MainLayoutBinding>(dialog!!.requireView())!!.contentLayout.performClick()

        // An office search: the Shinjuku office lies within 10 km, Haneda's does not.
        idleUntil { "現在地" in AppHost.texts(activity) && hitCount(activity) == "1件" }
        assertTrue(AppHost.texts(activity).toString(), "現在地" in AppHost.texts(activity))
        assertEquals(AppHost.texts(activity).toString(), "1件", hitCount(activity))

        // The search shows that office's plans, not Haneda's.
        (AppHost.awaitView(activity, R.id.counter_label, 10_000)!!.parent as View).performClick()
        idleUntil { "N-BOX 軽自動車プラン" in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).toString(), "N-BOX 軽自動車プラン" in AppHost.texts(activity) && "ヤリス コンパクトプラン" !in AppHost.texts(activity))
    }
}
