/*
 * Shows a full-screen dialog whose toolbar title and car option detail come from the arguments
 * that newInstance packs, together with the analytics StateData. onViewCreated reads them back,
 * builds a CarOptionViewModel through an inline factory and binds it to the layout. onResume then
 * reports the StateData to analytics. Tapping the toolbar navigation icon reports a cancel to the
 * target fragment and dismisses the dialog.
 */
package rentacar.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.util.autoClearedWithFlag
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ToolbarHeadingBinding as JalanRentacarDialogCarOptionDetailBinding
import net.brisavik.android.rentacar.domain.entity.CarOptionDetail
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.CarOptionViewModel

/**
 * 車のオプション詳細画面
 */
class CarOptionDetailDialog : BaseFullScreenDialogFragment() {

    // Binding
    private var binding: JalanRentacarDialogCarOptionDetailBinding? by autoClearedWithFlag()

    // ViewModel
    private lateinit var viewModel: CarOptionViewModel

    // 画面ステータス
    private lateinit var trackState: StateData

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the parent and keeps the binding, so onViewCreated can set
        // the lifecycle owner, the view model and the click listener on it.
        return DataBindingUtil.inflate<JalanRentacarDialogCarOptionDetailBinding>(
            inflater, R.layout.jalan_rentacar_dialog_car_option_detail, parent, false
        ).let {
            binding = it
            return@let it.root
        }
    }

    override fun onResume() {
        super.onResume()
        // trackState is lateinit and assigned in onViewCreated, which runs before onResume, so it
        // is initialized here.
        JalanAnalytics.trackState(trackState) // 画面ステータス指定
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // 引数から取得
        trackState = requireArguments().getParcelable(StateData::class.java.canonicalName)!!

        // The factory reads the title under the same "TOOLBAR_TITLE" key that newInstance writes,
        // and throws if the title or detail is missing. ViewModelProvider calls it only when no
        // CarOptionViewModel is stored yet for this fragment.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CarOptionViewModel(
                    requireArguments().getString("TOOLBAR_TITLE")!!,
                    requireArguments().getParcelable(CarOptionDetail::class.java.canonicalName)!!
                ) as T
            }
        }
        viewModel = ViewModelProvider(this, factory).get(CarOptionViewModel::class.java)

        binding?.run {
            this@run.lifecycleOwner = viewLifecycleOwner
            this@run.setHeaderViewModel(this@CarOptionDetailDialog.viewModel)
            this@run.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        }
    }

    private fun onNavigationClick(view: View) {
        // When no target fragment is set, nothing is reported and the dialog just closes.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismiss()
    }

    companion object {
        private const val EXTRA_TOOLBAR_TITLE = "TOOLBAR_TITLE"

        /**
         * Parcelables are keyed by their class's canonical name, the keys onViewCreated reads.
         */
        fun newInstance(title: String, detail: CarOptionDetail, trackState: StateData): CarOptionDetailDialog {
            return CarOptionDetailDialog().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TOOLBAR_TITLE, title)
                    putParcelable(CarOptionDetail::class.java.canonicalName, detail)
                    putParcelable(StateData::class.java.canonicalName, trackState)
                }
            }
        }
    }
}
