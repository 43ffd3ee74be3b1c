/*
 * Lets the user pick car types from a full-screen list and returns the choice to a target
 * fragment. selectedCarTypes is the working selection. It is seeded from saved state or from the
 * arguments, handed to CarTypeAdapter, emptied by the clear menu item, and written back out in
 * onSaveInstanceState so it survives recreation. The ViewModel gets a CarTypeRepository from Koin
 * and exposes masterList, which fills the adapter through MasterListObserver. The bottom button
 * returns the sorted selection with RESULT_OK under "CAR_TYPES", and toolbar navigation returns
 * RESULT_CANCELED.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.entity.CarType
import net.brisavik.android.rentacar.domain.repository.CarTypeRepository
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import net.brisavik.android.rentacar.presentation.adapter.CarTypeAdapter
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.CarTypePickerViewModel
import org.koin.core.component.get

/**
 * 車種選択ダイアログ
 */
class CarTypePickerDialogFragment : BaseFullScreenDialogFragment(), KoinAware {
    companion object {
        /**
         * A null list is stored as empty. It is copied into an ArrayList because the Bundle stores
         * parcelable lists as ArrayList.
         */
        fun newInstance(list: List<CarTypeId>?, trackState: StateData): CarTypePickerDialogFragment {
            return CarTypePickerDialogFragment().apply {
                arguments = Bundle().apply {
                    // ArrayListに変換して置き直す
                    val arrayList = (list ?: listOf()).toMutableList()
                    putParcelableArrayList(CarTypeId::class.java.canonicalName + ".List", ArrayList<CarTypeId>(arrayList))
                    putParcelable(StateData::class.java.canonicalName, trackState)
                }
            }
        }
    }

    /** 選択車種の状態 */
    private lateinit var selectedCarTypes: MutableList<CarTypeId>

    // トラッキング
    private lateinit var trackState: StateData

    /**
     * Built lazily on first access, at the masterList observe below. The factory only runs when
     * the fragment's store holds no model yet.
     */
    private val model: CarTypePickerViewModel by createViewModelLazy(CarTypePickerViewModel::class, { viewModelStore }, {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CarTypePickerViewModel(get<CarTypeRepository>()) as T
            }
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 引数の変数を取得
        val args = savedInstanceState ?: arguments!!
        selectedCarTypes = args.getParcelableArrayList<CarTypeId>(CarTypeId::class.java.canonicalName + ".List")!!.toMutableList()

        // Always read from the arguments, since onSaveInstanceState does not write the tracking
        // state.
        trackState = arguments!!.getParcelable(StateData::class.java.canonicalName)!!

        val view = inflater.inflate(R.layout.jalan_rentacar_dialog_car_type_picker, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            val targetFragment = targetFragment
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismiss()
        }

        // RecyclerView
        val adapter = CarTypeAdapter(selectedCarTypes)
        toolbar.inflateMenu(R.menu.jalan_rentacar_dialog_car_type_picker)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.clear -> {
                    // This clears the same list instance that was given to the adapter, and
                    // notifyChanged redraws it. The listener returns true for every item, so any
                    // menu item counts as handled.
                    selectedCarTypes.clear()
                    adapter.notifyChanged()
                }
            }
            true
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // Each list that masterList emits replaces the adapter's items.
        this.model.masterList.observe(this, MasterListObserver(adapter))

        val button = view.findViewById<Button>(R.id.button)
        button.setOnClickListener {
            val data = Intent().apply {
                val list = this@CarTypePickerDialogFragment.selectedCarTypes
                // Sorts selectedCarTypes in place, so the kept selection also becomes ordered. For
                // example, ids 5, 2, 9 become 2, 5, 9.
                if (list.size > 1) {
                    // 並ぶ順番はIDの昇順
                    list.sortWith(CarTypeIdComparator())
                }
                // A fresh ArrayList copy goes into the Intent, separate from the working list.
                putParcelableArrayListExtra("CAR_TYPES", ArrayList(this@CarTypePickerDialogFragment.selectedCarTypes))
            }
            val targetFragment = targetFragment
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            dismiss()
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        JalanAnalytics.trackState(trackState)
    }

    /**
     * Stores a copy of the current selection under the key that onCreateView reads first on
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val list = ArrayList<CarTypeId>(this.selectedCarTypes)
        outState.putParcelableArrayList(CarTypeId::class.java.canonicalName + ".List", list)
    }

    /**
     * Forwards each master list that masterList emits to the adapter.
     */
    class MasterListObserver(private val adapter: CarTypeAdapter) : Observer<List<CarType>> {
        override fun onChanged(t: List<CarType>) {
            this.updateItems(t)
        }

        /**
         * Adapterの内容を更新する
         */
        private fun updateItems(list: List<CarType>) {
            adapter.setItems(list)
        }
    }

    class CarTypeIdComparator : Comparator<CarTypeId> {
        /**
         * Orders by id ascending, using compareValues on the two ids.
         */
        override fun compare(o: CarTypeId, o1: CarTypeId) = compareValues(o.id, o1.id)
    }
}
