/*
 * Builds a confirmation dialog whose body is a data-bound layout backed by a fragment-scoped
 * config view model. Pressing the positive button reports -1 through sendResult. Both view models
 * come from hand-written factories that pull their dependencies from Koin through this fragment.
 * The search-history model is activity-scoped and comes from a saved-state factory, so every
 * fragment of the same activity gets the same instance, with a SavedStateHandle.
 */
package rentacar.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.component.KoinComponent
import app.databinding.ModelHeaderBinding
import app.repository.SearchHistoryRepository
import app.ui.util.sendResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.brisavik.android.rentacar.R
import rentacar.model.AppSettings
import viewmodel2.ConfigViewModel
import viewmodel2.SearchHistoryViewModel

class ConfirmDialogFragment : BaseDialogFragment(), KoinComponent {

    companion object {
        fun newInstance(): ConfirmDialogFragment = ConfirmDialogFragment()
    }

    private val viewModel: ConfigViewModel by viewModels {
        ServiceViewModelFactory(this)
    }

    private val sharedViewModel: SearchHistoryViewModel by activityViewModels(factoryProducer = ViewModelFactoryProvider(this, this))

    override fun getKoin(): org.koin.core.Koin = super.getKoin()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to a context.
        val context = context ?: throw IllegalStateException()

        val view = DataBindingUtil.inflate<ModelHeaderBinding>(LayoutInflater.from(context), R.layout.dialog_confirm, null, false)
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        view.setLifecycleOwner(this)
        view.model = viewModel

        return MaterialAlertDialogBuilder(context)
                .setTitle(R.string.confirm_dialog_title)
                .setView(view.root)
                .setPositiveButton(R.string.confirm_dialog_positive) { _, _ ->
                    sendResult(-1)
                }
                .create()
    }

    class ServiceViewModelFactory(private val owner: ConfirmDialogFragment) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always returns a ConfigViewModel built from the AppSettings held
         * by Koin. It therefore fits only the viewModel property above.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ConfigViewModel(owner.getKoin().get<AppSettings>()) as T
    }

    // Supplies the factory for the activity-scoped view model.
    class ViewModelFactoryProvider(
            private val fragment: Fragment,
            private val owner: ConfirmDialogFragment
    ) : () -> ViewModelProvider.Factory {

        override fun invoke(): ViewModelProvider.Factory {
            // Invoked when sharedViewModel is first read. requireActivity throws if the fragment
            // is not attached at that point.
            val activity = fragment.requireActivity()
            return AlertViewModelFactory(activity, owner)
        }

        class AlertViewModelFactory(
                activity: FragmentActivity,
                private val owner: ConfirmDialogFragment
        ) : AbstractSavedStateViewModelFactory(activity, null) {

            /**
             * The key and modelClass are ignored. The handle is tied to the activity's saved
             * state, and no default arguments are given because the constructor receives null.
             */
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T
                    = SearchHistoryViewModel(handle, owner.getKoin().get<SearchHistoryRepository>()) as T
        }
    }
}
