/*
 * Shows airports in a vertical, divided RecyclerView and reports the one the user taps back to the
 * parent fragment. newInstance stores a request code and an optional initial location in the
 * arguments, and onCreateView reads both back. A tap in AirportAdapter goes to the view model's
 * selectLocation, and the view model's selectedLocation LiveData then delivers the result. The
 * master LiveData is handed to AirportScrollObserver, which scrolls to the initial location when
 * the list is first filled.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.presentation.adapter.AirportAdapter
import net.brisavik.android.rentacar.presentation.vm.AirportPickerViewModel

/**
 * エアポート選択
 */
class AirportPickerFragment : BaseFragment(), KoinAware {

    companion object {
        /**
         * The location is keyed by Location's canonical class name, the same key onCreateView
         * reads and the result Intent uses. A null location is stored as a null entry.
         */
        fun newInstance(requestCode: Int, location: Location?): AirportPickerFragment {
            val fragment = AirportPickerFragment()
            fragment.arguments = bundleOf(
                "REQUEST_CODE" to requestCode
            ).apply {
                putParcelable(Location::class.java.canonicalName, location)
            }
            return fragment
        }
    }

    /**
     * The factory ignores modelClass and always builds AirportPickerViewModel with a repository
     * resolved from Koin. The unchecked cast holds because this lazy only ever requests that
     * class. Passing the fragment's own viewModelStore scopes the model to this fragment.
     */
    private val model: AirportPickerViewModel by createViewModelLazy(AirportPickerViewModel::class, { viewModelStore }, {
        object: ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AirportPickerViewModel(
                    repo = getKoin().get()
                ) as T
            }
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getInt returns 0 when the key is missing, so requestCode is null only when arguments is
        // null, and then no selection is ever reported.
        val requestCode: Int? = arguments?.getInt("REQUEST_CODE")
        val initialLocation: Location? = arguments?.getParcelable(Location::class.java.canonicalName)

        val view = inflater.inflate(R.layout.jalan_rentacar_partial_recycler_view, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        val adapter = AirportAdapter()

        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setOnSelectedListener { location ->
            model.selectLocation(location)
        }

        // Each selected location is put in an Intent under the canonical-name key and passed
        // directly to the parent fragment's onActivityResult with RESULT_OK. Without a parent
        // fragment the selection is dropped.
        model.selectedLocation.observe(viewLifecycleOwner, Observer { location ->
            if (requestCode != null) {
                val intent = Intent().apply {
                    putExtra(Location::class.java.canonicalName, location)
                }
                parentFragment?.onActivityResult(requestCode, Activity.RESULT_OK, intent)
            }
        })
        // The layout manager is passed so that the observer can scroll it once the data shows
        // where initialLocation sits.
        model.master.observe(viewLifecycleOwner, AirportScrollObserver(adapter, initialLocation, layoutManager))
        return view
    }
    
}
