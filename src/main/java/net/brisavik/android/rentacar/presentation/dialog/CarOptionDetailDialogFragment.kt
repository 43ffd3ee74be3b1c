/*
 * Shows the detail of one car option as a full-screen dialog. newInstance packs the title, the
 * detail and the tracking state into the arguments. onCreateView inflates the layout through data
 * binding. onViewCreated reads the arguments, builds the ViewModel from the title and detail, and
 * binds it as the header model. The toolbar's navigation button reports RESULT_CANCELED to the
 * target fragment and closes the dialog, and each resume sends the tracking state.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ToolbarHeadingBinding as CarOptionDetailBinding
import net.brisavik.android.rentacar.domain.entity.CarOptionDetail
import net.brisavik.android.rentacar.presentation.extension.dataBinding
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.CarOptionDetailViewModel

/**
 * オプション詳細ダイアログ
 */
class CarOptionDetailDialogFragment : BaseFullScreenDialogFragment() {
    companion object {
        /**
         * The title goes under "TOOLBAR_TITLE", and the detail and state go under their classes'
         * canonical names. onViewCreated reads them back with !!, so an instance built without
         * this method throws.
         */
        fun newInstance(title: String, detail: CarOptionDetail, trackState: StateData): CarOptionDetailDialogFragment {
            return CarOptionDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("TOOLBAR_TITLE", title)
                    putParcelable(CarOptionDetail::class.java.canonicalName, detail)
                    putParcelable(StateData::class.java.canonicalName, trackState)
                }
            }
        }
    }

    /**
     * Nullable and held through the dataBinding delegate, which is why every use below goes
     * through ?.
     */
    private var binding: CarOptionDetailBinding? by dataBinding<CarOptionDetailBinding>()

    private lateinit var viewModel: CarOptionDetailViewModel

    // トラッキング
    private lateinit var trackState: StateData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dataBinding = DataBindingUtil.inflate<CarOptionDetailBinding>(inflater,
                R.layout.jalan_rentacar_dialog_car_option_detail, container, false)
        binding = dataBinding

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set here, before onResume reads this lateinit field for tracking.
        trackState = arguments!!.getParcelable(StateData::class.java.canonicalName)!!

        // The factory runs only when this fragment's ViewModel store has no
        // CarOptionDetailViewModel yet. After recreation the retained model is reused and the
        // arguments are not read again.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CarOptionDetailViewModel(
                        arguments!!.getString("TOOLBAR_TITLE")!!,
                        arguments!!.getParcelable(CarOptionDetail::class.java.canonicalName)!!) as T
            }
        }).get(CarOptionDetailViewModel::class.java)

        // Ties the binding's LiveData observation to the view's lifecycle, so updates stop when
        // the view is destroyed.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.headerViewModel = viewModel

        binding?.toolbar?.setNavigationOnClickListener {
            val targetFragment = targetFragment
            // With no target fragment, no result is delivered, but the dialog still closes.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including each return to this screen, and not only once.
        JalanAnalytics.trackState(trackState)
    }
}
