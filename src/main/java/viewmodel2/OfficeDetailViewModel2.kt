/*
 * Turns one selected office search result into display-ready LiveData for a detail screen. Most
 * derived fields are a plain map over item, so setting item recomputes them all. distanceText
 * instead switchMaps over item and then maps over location, so it re-renders when either one
 * changes. The companion holds helpers that read only the item. dialogVisible is a separate event
 * source, raised by showDialog.
 */
package viewmodel2

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.search.livedata.ClickThrottledLiveData
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.domain.vo.SearchOfficeResultItem
import text.TextProvider
import java.text.DecimalFormat

class OfficeDetailViewModel2 : ViewModel() {

    val item = MutableLiveData<SearchOfficeResultItem>()

    val location = MutableLiveData<Location>()

    val enterpriseName = item.map { extractName(it) }

    val enterpriseImageUrl = item.map { extractImageUrl(it) }

    val officeName = item.map { extractOfficeName(it) }

    val distanceKnown = item.map { isDistanceKnown(it) }

    val distanceText = item.switchMap { item -> resolveDistance(this, item) }

    val officeInfo = item.map { formatOfficeInfo(it) }

    val visibility = item.map { extractVisibility(it) }

    val fee = item.map { formatFee(it) }

    val dialogVisible = ClickThrottledLiveData<Boolean?>()

    /**
     * Each assignment notifies observers on its own and must run on the main thread. While
     * distanceText is observed and a location was already set, it may emit once with the previous
     * location before the new one arrives.
     */
    fun setItemAndLocation(item: SearchOfficeResultItem, location: Location) {
        this.item.value = item
        this.location.value = location
    }
    fun showDialog() {
        dialogVisible.setValue(true)
    }

    companion object {

        /**
         * Groups thousands and keeps at most one fraction digit, with separators from the default
         * locale. DecimalFormat isn't thread-safe, so this shared instance relies on LiveData maps
         * running on the main thread.
         */
        private val DISTANCE_FORMAT = DecimalFormat("#,##0.#")

        private fun extractName(item: SearchOfficeResultItem): String {
            return item.enterprise.name
        }

        private fun extractImageUrl(item: SearchOfficeResultItem): String? {
            return item.enterprise.imageUrl
        }

        private fun extractOfficeName(item: SearchOfficeResultItem): String {
            return item.officePlan.officeInfo.id.name
        }

        private fun isDistanceKnown(item: SearchOfficeResultItem): Boolean {
            return item.officePlan.officeInfo.currentLocationDistance != null
        }

        private fun resolveDistance(
            viewModel: OfficeDetailViewModel2,
            item: SearchOfficeResultItem,
        ): LiveData<TextProvider> {
            // With no distance, the source is a fixed empty text, so later location changes don't
            // affect distanceText for this item.
            val distance = item.officePlan.officeInfo.currentLocationDistance ?: return MutableLiveData(TextProvider.from(""))
            return viewModel.location.map { location -> formatDistance(distance, location) }
        }

        // Distance is given in metres and shown in kilometres
        private fun formatDistance(distance: Int, location: Location): TextProvider {
            // A HERE location picks the first string resource and any other type picks the second.
            // Example: 12345 m becomes 12345 / 1000 = 12.345, which the pattern formats as "12.3",
            // while 1234567 m gives "1,234.6".
            val fmt: Int = if (location.locationId.type == LocationId.LocationType.HERE) R.string.searchresult_office_list_item_distance else R.string.searchresult_office_list_item_distance2
            return TextProvider.fromResource(fmt, DISTANCE_FORMAT.format(distance.toDouble() / 1000f))
        }

        fun formatOfficeInfo(item: SearchOfficeResultItem): TextProvider {
            val tel = item.officePlan.officeInfo.tel
            val fax = item.officePlan.officeInfo.fax
            // Blank means empty or whitespace only. The three resources cover both values, tel
            // only and fax only, and empty text is returned when neither is present.
            val hasTel = !tel.isBlank()
            val hasFax = !fax.isBlank()
            if (hasTel && hasFax) {
                return TextProvider.fromResource(R.string.searchresult_office_detail_info_tel_fax, tel, fax)
            } else if (hasTel) {
                return TextProvider.fromResource(R.string.searchresult_office_detail_info_tel, tel)
            } else if (hasFax) {
                return TextProvider.fromResource(R.string.searchresult_office_detail_info_fax, fax)
            }
            return TextProvider.from("")
        }

        private fun formatFee(
            item: SearchOfficeResultItem): TextProvider {
            // Uses the first plan's total fee; an empty plan list, a null plan or a null fee all
            // fall back to 0.
            return TextProvider.fromResource(R.string.searchresult_office_detail_plan_button,
                item.officePlan.planList.firstOrNull()?.plan?.totalFee ?: 0)
        }

        /**
         * Uses the same blank test as formatOfficeInfo, so the view is visible exactly when that
         * text is non-empty. INVISIBLE still keeps the view's layout space.
         */
        fun extractVisibility(item: SearchOfficeResultItem): Int {
            val tel = item.officePlan.officeInfo.tel
            val fax = item.officePlan.officeInfo.fax
            val hasTel = !tel.isBlank()
            val hasFax = !fax.isBlank()
            return if ( hasTel || hasFax) View.VISIBLE else View.INVISIBLE
        }
    }
}
