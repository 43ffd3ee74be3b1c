/*
 * Shows a full-screen dialog for picking a rental location, either by typing a search that the
 * view model answers with a list, or through three tabbed child pickers for area, express station
 * and airport. Every pick goes back to the target fragment as RESULT_OK with the Location stored
 * under its class's canonical name, and the dialog then dismisses itself. Toolbar navigation sends
 * RESULT_CANCELED instead. The track-state list from the arguments is indexed by tab position for
 * analytics, both on tab change and on resume. Create the dialog through newInstance, because
 * onCreateView requires the TRACK_STATE argument.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.TabbedPagerBinding as LocationPickerBinding
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.repository.CarRentalRepository
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.presentation.adapter.LocationListAdapter
import net.brisavik.android.rentacar.presentation.extension.dataBinding
import net.brisavik.android.rentacar.presentation.fragment.AirportPickerFragment
import net.brisavik.android.rentacar.presentation.fragment.AreaPickerFragment
import net.brisavik.android.rentacar.presentation.fragment.ExpressPickerFragment
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.LocationPickerViewModel

import org.koin.core.component.get

class LocationPickerDialogFragment : BaseFullScreenDialogFragment(), KoinAware {

    /**
     * ViewModelProvider keeps one instance per fragment store, so the factory only runs when no
     * LocationPickerViewModel exists yet. The factory takes the repository from Koin.
     */
    private val model: LocationPickerViewModel by lazy {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                val viewModel = LocationPickerViewModel(carRentalRepository = get<CarRentalRepository>()) as T
                return viewModel
            }
        }
        ViewModelProvider(this, factory)[LocationPickerViewModel::class.java]
    }

    private var binding: LocationPickerBinding? by dataBinding()

    /**
     * Holds one entry per tab, read by tab position (0 to 2). The list needs at least three
     * entries.
     */
    private var trackStateList: ArrayList<StateData>? by dataBinding()

    companion object {
        // The location may be null. It is stored under Location's canonical name, which is the
        // same key the result intents use.
        fun newInstance(title: String, location: Location?, trackState: ArrayList<StateData>): LocationPickerDialogFragment {
            val fragment = LocationPickerDialogFragment()
            val arguments = bundleOf(Pair("TITLE", title)).apply {
                putParcelable(Location::class.java.canonicalName, location)
                putParcelableArrayList("TRACK_STATE", trackState)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment was created without a TRACK_STATE argument.
        this.trackStateList = arguments?.getParcelableArrayList<StateData>("TRACK_STATE")!!

        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_dialog_location_picker, container, false)
        binding?.lifecycleOwner = this
        binding?.toolbar?.title = arguments?.getString("TITLE")
        binding?.toolbar?.setNavigationOnClickListener {
            // The back arrow reports a cancel with no data before closing.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismiss()
        }
        binding?.toolbar?.inflateMenu(R.menu.jalan_rentacar_dialog_location_picker)
        // This cast throws if the menu has no search item whose action view is a SearchView.
        val searchView = binding?.toolbar?.menu?.findItem(R.id.search)?.actionView as SearchView
        searchView.queryHint = getString(R.string.jalan_rentacar_dialog_location_picker_search_query_hint)
        // Both callbacks forward the text, so results refresh on every keystroke as well as on
        // submit. Returning true marks the event as handled.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                model.search(query = query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                model.search(query = newText)
                return true
            }
        })

        // search_src_text is AppCompat's inner text field. It is restyled so the hint and text
        // stay readable on the toolbar.
        val searchText = searchView.findViewById<TextView>(R.id.search_src_text)
        searchText.apply {
            setHintTextColor(ContextCompat.getColor(requireContext(), R.color.jalan_rentacar_search_view_hint))
            setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.jalan_rentacar_search_view_text))
        }

        // This is the Location passed to newInstance (or null). Each child picker receives it.
        val locationId = arguments?.getParcelable<Location>(Location::class.java.canonicalName)

        // タブを構成。地区＞エクスプレス駅＞空港。
        binding?.viewPager?.also { viewPager ->
            val tabPagerAdapter = TabPagerAdapter(fragmentManager = childFragmentManager).apply {
                // The values 1, 2 and 3 match the request codes that onActivityResult accepts. The
                // order added here sets each tab's position.
                AreaPickerFragment.newInstance(1, locationId).also {
                    addFragment(
                        it,
                        getString(R.string.jalan_rentacar_dialog_location_picker_area_title)
                    )
                }
                ExpressPickerFragment.newInstance(2, locationId).also {
                    addFragment(
                        it,
                        getString(R.string.jalan_rentacar_dialog_location_picker_express_title)
                    )
                }
                AirportPickerFragment.newInstance(3, locationId).also {
                    addFragment(
                        it,
                        getString(R.string.jalan_rentacar_dialog_location_picker_airport_title)
                    )
                }
            }

            viewPager.adapter = tabPagerAdapter
            // Opens the tab matching the given location. For example, an AIRPORT location selects
            // page 2 (airport tab). A null location or any other kind falls back to page 0 (area).
            val page = when (locationId?.id?.kind) {
                LocationId.Kind.EXPRESS_STATION -> 1
                LocationId.Kind.AIRPORT -> 2
                else -> 0
            }
            viewPager.currentItem = page
            // Runs after the adapter is set, so the tab titles come from getPageTitle.
            binding?.tabLayout?.setupWithViewPager(viewPager)
            // タブを切り替えた際の分析
            viewPager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    // Swiping to the airport tab (position 2) sends trackStateList[2]. The initial
                    // currentItem is set before this listener is added, so it is not reported
                    // here.
                    override fun onPageSelected(position: Int) {
                        val stateData = trackStateList!![position]
                        JalanAnalytics.trackState(stateData)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {}
                }
            )
        }

        val adapter = LocationListAdapter()

        // The list is configured only when its stub is first inflated, which happens when a
        // non-empty result arrives.
        binding?.recyclerStub?.setOnInflateListener { _, inflated ->
            (inflated as RecyclerView).also {
                it.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                it.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                it.setHasFixedSize(true)
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = adapter
            }
        }
        // Picking a search result answers the target directly, bypassing the tab pickers.
        adapter.setOnLocationSelected {
            val intent = Intent()
            intent.putExtra(Location::class.java.canonicalName, it)

            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            dismiss()
        }
        // There are three states. Null hides both the list and the empty view. An empty list shows
        // the empty view. Any other list shows the results.
        model.locations.observe(
            this,
            Observer { locations ->
                if (locations == null) {
                    // Before inflation root is null, so these calls do nothing.
                    binding?.recyclerStub?.root?.visibility = View.GONE
                    binding?.emptyStub?.root?.visibility = View.GONE
                } else if (locations.isEmpty()) {
                    binding?.recyclerStub?.root?.visibility = View.GONE
                    // Once inflated, ViewStubProxy's viewStub is null, so repeated emissions skip
                    // the inflate and only toggle visibility.
                    binding?.emptyStub?.viewStub?.inflate()
                    binding?.emptyStub?.root?.visibility = View.VISIBLE
                } else {
                    binding?.recyclerStub?.viewStub?.inflate()
                    binding?.recyclerStub?.root?.visibility = View.VISIBLE
                    binding?.emptyStub?.root?.visibility = View.GONE
                }

                // The adapter receives every emission, including null and empty lists.
                adapter.setLocations(locations)
            }
        )
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // 表示中のタブの分析
        val stateData = trackStateList!![binding!!.viewPager!!.currentItem]
        JalanAnalytics.trackState(stateData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 選択結果を受け取ったら、更に上位の結果として転送。
        val location = when (requestCode) {
            1 -> data?.getParcelableExtra<Location>(Location::class.java.canonicalName)
            2 -> data?.getParcelableExtra<Location>(Location::class.java.canonicalName)
            3 -> data?.getParcelableExtra<Location>(Location::class.java.canonicalName)

            else -> null
        }

        // The location is forwarded to this dialog's own target under the same key, then the
        // dialog closes.
        val intent = Intent()
        intent.putExtra(Location::class.java.canonicalName, location)

        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        dismiss()
    }

    /**
     * Keeps two parallel lists in which titles[i] labels fragments[i]. addFragment appends to both
     * so they stay aligned. Fill it before assigning it to the ViewPager.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment.
     */
    private class TabPagerAdapter(
        fragmentManager: FragmentManager
    ) : androidx.fragment.app.FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragments = mutableListOf<Fragment>()

        private val titles = mutableListOf<String>()

        /**
         * FragmentPagerAdapter calls this only when the child fragment manager has no fragment for
         * this position yet.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }
    }
}
