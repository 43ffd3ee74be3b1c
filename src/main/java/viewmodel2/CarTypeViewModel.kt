/*
 * Holds the car size and genre choices for a search screen, wrapping each repository item with a
 * per-row selected flag so views can observe both. Each repository emission rebuilds the cached
 * lists in updateCarSizes and updateCarGenres, keeping a row selected when a previously selected
 * row had the same id. The public carSizes, canSearch and per-index LiveData read from those
 * caches. The size and genre lists are emitted only after setSelectedItems has set the trigger
 * LiveData. Selections change through the toggle and clear calls and reach observers of
 * selectedCarTypeIds only when publishSelection runs.
 */
package viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.search.livedata.ClickThrottledLiveData
import app.util.AppLogger
import net.brisavik.android.rentacar.domain.entity.CarGenre
import net.brisavik.android.rentacar.domain.entity.CarSize
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarTypeId

class CarTypeViewModel(
    val carGenreRepository: CarGenreRepository,
    val carSizeRepository: CarSizeRepository
) : ViewModel(), AppLogger {
    // ------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------
    // キャッシュ
    private val selectedCarSizes: MutableList<SelectedCarSize> = mutableListOf()
    /**
     * Both caches are replaced in place on each repository emission and mutated by
     * setSelectedItems; the trigger maps hand out these same list instances, so observers see
     * later row edits without a new emission.
     */
    private val selectedCarGenres: MutableList<SelectedCarGenre> = mutableListOf()

    /**
     * Created without a value, so the map returned by updateCarSizes emits nothing until
     * setSelectedItems assigns it; each later assignment re-emits the current cache.
     */
    private val sizeTrigger: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * switchMap drops the previous trigger mapping whenever the repository emits, so only the
     * mapping built from the latest repository list stays active.
     */
    val carSizes: LiveData<List<SelectedCarSize>> = carSizeRepository.getCarSizes().switchMap {
        updateCarSizes(it)
    }

    private val genreTrigger: MutableLiveData<Boolean> = MutableLiveData()
    private val carGenres: LiveData<List<SelectedCarGenre>> =
        carGenreRepository.getCarGenres().switchMap {
            updateCarGenres(it)
        }

    /**
     * For example, if the cache held genre A selected and B unselected and the repository now
     * emits A, B and C, the rebuilt cache is A selected and B and C unselected; a selected id
     * missing from the new list is dropped.
     */
    private fun updateCarGenres(it: List<CarGenre>) : LiveData<List<SelectedCarGenre>> {
        val beforeList : List<SelectedCarGenre> = selectedCarGenres.toList()
        selectedCarGenres.clear()
        logDebug(this, "carGenres", "beforeList.size=${beforeList.size}")

        // Matching uses id equality and counts only rows whose selected value is true, so rows
        // that were null or false start unselected.
        it.forEach { genre ->
            // 古いリストから同一IDとしてマッチするアイテムを探す
            val match = beforeList.firstOrNull { before ->
                before.selected.value == true && before.item.value?.id == genre.id
            }
            selectedCarGenres.add(
                SelectedCarGenre().apply {
                    this@apply.item.value=genre
                    this@apply.selected.value= match != null
                }
            )
        }
        return genreTrigger.map {
            selectedCarGenres
        }
    }

    /**
     * Same rebuild as updateCarGenres, applied to sizes; placeholder rows added by
     * setSelectedItems pass their selection to a repository row with an equal id and otherwise
     * disappear.
     */
    private fun updateCarSizes(it: List<CarSize>) : LiveData<List<SelectedCarSize>> {
        // キャッシュされているアイテムを一旦クリア
        val beforeList : List<SelectedCarSize> = selectedCarSizes.toList()
        selectedCarSizes.clear()
        logDebug(this, "carSizes", "beforeList.size=${beforeList.size}")

        it.forEach { size ->
            val match = beforeList.firstOrNull { before->
                before.selected.value == true && before.item.value?.id==size.id
            }
            selectedCarSizes.add(
                SelectedCarSize().apply {
                    this@apply.item.value=size
                    this@apply.selected.value = match!=null
                }
            )
        }
        return sizeTrigger.map {
            selectedCarSizes
        }
    }

    /**
     * Emits only after both carSizes and carGenres have emitted; an empty list on either side
     * yields false, and the selection flags play no part in the result.
     */
    val canSearch : LiveData<Boolean> = carSizes.switchMap {
        combineCanSearch(it)
    }

    private fun combineCanSearch(carSizes: List<SelectedCarSize>): LiveData<Boolean> {
        return carGenres.map {
            isSearchEnabled(carSizes, it)
        }
    }

    // サイズとジャンルの両方が空でない場合に検索可能とする。
    private fun isSearchEnabled(carSizes: List<SelectedCarSize>, carGenres: List<SelectedCarGenre>) : Boolean {
        return carSizes.isNotEmpty() && carGenres.isNotEmpty()
    }

    /**
     * Written only by publishSelection; toggling or clearing rows does not change its value.
     */
    val selectedCarTypeIds = ClickThrottledLiveData<List<CarTypeId>>()

    // ------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------
    fun getSizeItem(requirePosition: Int) = selectedCarSizes.getOrNull(requirePosition)

    /**
     * index must lie inside the emitted list, since it[index] throws otherwise; the result follows
     * that row's own selected LiveData, so it updates without a new list emission.
     */
    fun isSizeSelected(index: Int) : LiveData<Boolean> {
        return carSizes.switchMap {
            it[index].selected
        }
    }

    fun isGenreSelected(index: Int) : LiveData<Boolean> {
        return carGenres.switchMap {
            it[index].selected
        }
    }

    /**
     * Same index precondition as isSizeSelected; the name is recomputed whenever that row's item
     * LiveData changes.
     */
    fun getSizeDisplayName(index: Int) : LiveData<String> {
        return carSizes.switchMap {
            it[index].item.map {
                it.displayName
            }
        }
    }

    fun getGenreDisplayName(index: Int) : LiveData<String> {
        return carGenres.switchMap {
            it[index].item.map {
                it.displayName
            }
        }
    }

    fun getGenreItem(index: Int) : SelectedCarGenre?{
        return selectedCarGenres.getOrNull(index)
    }

    /**
     * 選択結果を取得する。
     * @return CarTypeIdのリスト。
     */
    fun collectSelectedItems() : List<CarTypeId> {
        // Unlike publishSelection, keeps cache order without sorting and publishes nothing; size
        // ids always come before genre ids.
        val results = mutableListOf<CarTypeId>()

        results.addAll(selectedCarSizes.filter{
            it.selected.value == true && it.item.value?.id!=null
        }.map{
            it.item.value!!.id
        })

        results.addAll(selectedCarGenres.filter{
            it.selected.value == true && it.item.value?.id!=null
        }.map{
            it.item.value!!.id
        })
        logDebug(
            this, "getSelectedItems", "results=${results}",
            "selectedCarSizes.size=${selectedCarSizes.size}", "selectedCarGenres.size=${selectedCarGenres.size}"
        )
        return results
    }

    /**
     * Writes only rows that are true, so rows already false or unset emit nothing; the caches keep
     * all their rows and nothing is published.
     */
    fun clearSelection() {
        selectedCarSizes.forEach {
            if (it.selected.value == true) {
                it.selected.value = false
            }
        }
        selectedCarGenres.forEach {
            if (it.selected.value == true) {
                it.selected.value = false
            }
        }
    }

    fun toggleSize(sizeItem: SelectedCarSize?) {
        // A null or false flag becomes true and true becomes false; a null item leaves everything
        // untouched.
        sizeItem?.selected?.value = !(sizeItem?.selected?.value == true)
    }

    fun toggleGenre(genreItem: SelectedCarGenre?) {
        genreItem?.selected?.value = !(genreItem?.selected?.value == true)
    }

    // 種別(class)ごとにsortOrderでソートした後に
    // selected.value==trueのIDを取得して発行する
    fun publishSelection() {
        // The non-null item filter runs before sorting, which the comparators' !! relies on;
        // sortedWith is stable, so rows with equal sortOrder keep cache order.
        val results=mutableListOf<CarTypeId>()

        // サイズを取得
        results.addAll(selectedCarSizes.filter{
            it.selected.value == true && it.item.value!=null
        }.sortedWith(CarSizeOrderComparator()).map {
            it.item.value?.id
        }.filterNotNull())

        // 種別を取得
        results.addAll(selectedCarGenres.filter{
            it.selected.value == true && it.item.value!=null
        }.sortedWith(CarGenreOrderComparator()).map {
            it.item.value?.id
        }.filterNotNull())

        // publish
        selectedCarTypeIds.value = results
    }

    /**
     * Only adds selection: cached rows whose ids are absent from items keep their current flag.
     * Ids are compared through their value, and an id with no cached row gets a new placeholder
     * row marked selected.
     */
    fun setSelectedItems(items: List<CarTypeId>) {
        logDebug(this, "setSelectedItems", "items=${items}", "selectedCarSizes.size=${selectedCarSizes.size}", "selectedCarGenres.size=${selectedCarGenres.size}")

        // サイズ設定
        val carSizes = items.filterIsInstance<CarSizeId>()
        for (carSize in carSizes) {
            val isSelectedFound = selectedCarSizes.firstOrNull{
                it.item.value?.id?.value == carSize.value
            }
            if(isSelectedFound!=null) {
                isSelectedFound.selected.value = true
            } else {
                selectedCarSizes.add(
                    SelectedCarSize().apply {
                        // The placeholder has empty text fields and lasts until the next
                        // repository emission rebuilds the cache.
                        this@apply.item.value=CarSize(CarSizeId(carSize.value), "", "", 0)
                        this@apply.selected.value=true
                    }
                )
            }
        }

        // ジャンル設定
        val carGenres = items.filterIsInstance<CarGenreId>()
        for (carGenre in carGenres) {
            val isSelectedFound = selectedCarGenres.firstOrNull {
                it.item.value?.id?.value==carGenre.value
            }
            if(isSelectedFound!=null) {
                isSelectedFound.selected.value = true
            } else {
                selectedCarGenres.add(
                    SelectedCarGenre().apply {
                        this@apply.item.value=CarGenre(CarGenreId(carGenre.value), "", "", 0)
                        this@apply.selected.value=true
                    }
                )
            }
        }

        // 反映
        sizeTrigger.value = true
        // Setting both triggers makes the list LiveData emit, including the first emission of each
        // list.
        genreTrigger.value = true
    }

    // ------------------------------------------------------------
    // Classes
    // ------------------------------------------------------------
    data class SelectedCarSize(val item: MutableLiveData<CarSize> = MutableLiveData(), val selected: MutableLiveData<Boolean> = MutableLiveData())
    /**
     * Item and selected are separate LiveData so a row's label and check state can be observed
     * independently.
     */
    data class SelectedCarGenre(val item: MutableLiveData<CarGenre> = MutableLiveData(), val selected: MutableLiveData<Boolean> = MutableLiveData())
    /**
     * Orders rows by sortOrder in ascending order; both rows must have a non-null item.
     */
    private class CarSizeOrderComparator : Comparator<SelectedCarSize> {
        override fun compare(o1: SelectedCarSize, o2: SelectedCarSize): Int {
            return compareValues(o1.item.value!!.sortOrder, o2.item.value!!.sortOrder)
        }
    }

    private class CarGenreOrderComparator : Comparator<SelectedCarGenre> {
        override fun compare(o1: SelectedCarGenre, o2: SelectedCarGenre): Int {
            return compareValues(o1.item.value!!.sortOrder, o2.item.value!!.sortOrder)
        }
    }

    // ------------------------------------------------------------
    // Complete
    // ------------------------------------------------------------
    override fun toHexString(bs: ByteArray?): String {
        // Delegates to the AppLogger default, as do the two logging overrides below.
        return super.toHexString(bs)
    }

    override fun logDebug(obj: Any, methodName: String, vararg args: String) {
        super.logDebug(obj, methodName, *args)
    }

    override fun logWarn(obj: Any, methodName: String, vararg args: String) {
        super.logWarn(obj, methodName, *args)
    }
}
