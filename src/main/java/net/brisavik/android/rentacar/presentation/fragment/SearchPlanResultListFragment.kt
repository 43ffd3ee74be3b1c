package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodel2.SignalViewModel

class SearchPlanResultListFragment {

    /**
     * Builds a factory that always returns a no-argument SignalViewModel, whatever modelClass is
     * requested.
     */
    class SignalFactoryProducer : () -> ViewModelProvider.Factory {
        class SignalViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SignalViewModel() as T
            }
        }

        override fun invoke(): ViewModelProvider.Factory = SignalViewModelFactory()
    }

    class Companion2(val fragment: Fragment, val resultFragment: SearchPlanResultListFragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            // requireActivity() is evaluated only on invoke, so it throws if the fragment is not
            // attached at that point.
            return ActivityViewModelFactory(fragment.requireActivity(), resultFragment)
        }
    }

}
