/*
 * Shows a scrollable list of locations and hands the one the user picks back to the parent
 * fragment. A tap in the adapter goes to the view model, and the view model's selected-location
 * LiveData is observed here. Each emission is wrapped in an Intent and passed to the parent's
 * onActivityResult with the request code from the arguments. Master data from the view model
 * drives a one-time scroll to the location passed in through newInstance.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.repository.CarRentalRepository
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.Master
import net.brisavik.android.rentacar.presentation.adapter.ExpressPickerAdapter
import net.brisavik.android.rentacar.presentation.vm.ExpressPickerViewModel

/**
 * スポット選択用のレイヤ
 */
class ExpressPickerFragment : BaseFragment(), KoinAware {

    /**
     * Built through a factory that takes CarRentalRepository from Koin, so the view model lives as
     * long as this fragment.
     */
    private val model by viewModels<ExpressPickerViewModel>(factoryProducer = {

        object : ViewModelProvider.Factory {
            /**
             * The cast is unchecked because the factory returns ExpressPickerViewModel whatever
             * class is asked for.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                    ExpressPickerViewModel(getKoin().get<CarRentalRepository>()) as T
        }
    })


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Bundle.getInt gives 0 for a missing key, so requestCode is null only when there are no
        // arguments at all.
        val requestCode = arguments?.getInt("REQUEST_CODE")
        // The key is Location's canonical class name, the same key newInstance and the result
        // Intent use.
        val currentLocation = arguments?.getParcelable<Location>(Location::class.java.canonicalName)

        val view = inflater.inflate(R.layout.jalan_rentacar_partial_recycler_view, container, false)

        val recycleView: RecyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        val adapter = ExpressPickerAdapter()

        recycleView.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        recycleView.setHasFixedSize(true)
        recycleView.layoutManager = layoutManager
        recycleView.adapter = adapter


        // Taps go through the view model, and only its LiveData reports the choice.
        adapter.setOnLocationSelected {
            model.selectLocation(it)
        }

        // Tied to viewLifecycleOwner so the observer is dropped when the view is destroyed.
        model.selectedLocation().observe(viewLifecycleOwner, Observer<Location> {

            if (requestCode != null) {

                Intent().apply {
                    putExtra(Location::class.java.canonicalName, it)

                    // With no parent fragment, the selection goes nowhere.
                    parentFragment?.onActivityResult(requestCode, Activity.RESULT_OK, this)
                }
            }
        })

        model.masterData().observe(viewLifecycleOwner, ScrollObserver(adapter, currentLocation, layoutManager))


        return view
    }


    /**
     * 初回表示時に選択済みアイテムの位置までリストをスクロールさせる機構
     */
    private class ScrollObserver(
        private val adapter: ExpressPickerAdapter,
        private val location: Location?,
        private val manager: LinearLayoutManager
    ) : Observer<Master> {

        override fun onChanged(data: Master) {

            scrollToSelected(data)
        }

        private fun scrollToSelected(data: Master) {

            // Read before indexOf, so a scroll happens only on an emission that arrives while the
            // adapter has no items. For example, with itemCount 0 and index 5 it scrolls to 5, but
            // with itemCount 12 it does not.
            val isAdapterEmpty = (adapter.itemCount <= 0)

            adapter.indexOf(data, location)?.also {

                if (isAdapterEmpty && it >= 0) {

                    manager.scrollToPosition(it)
                }
            }
        }
    }


    companion object {

        fun newInstance(requestCode: Int, target: Location?) =
                ExpressPickerFragment().apply {
                    // The target location may be null, and newInstance stores it as given.
                    arguments = bundleOf("REQUEST_CODE" to requestCode).apply {
                        putParcelable(
                                Location::class.java.canonicalName,
                                target
                        )
                    }
                }
    }
}
