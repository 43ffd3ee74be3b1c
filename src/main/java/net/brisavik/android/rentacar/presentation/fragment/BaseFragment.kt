/*
 * Serves as the base fragment that logs each lifecycle callback and each activity result through
 * logCall. Creation-side callbacks call super first and then log. onDestroy and onDestroyView log
 * first and call super last. onDestroyView also runs FragmentViewCleaner on the fragment before
 * the view is released. onViewCreated logs the arguments and the saved state through
 * BundleFormatter.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import net.brisavik.android.rentacar.domain.log.SearchConditionTarget
import net.brisavik.android.rentacar.presentation.extension.BundleFormatter
import net.brisavik.android.rentacar.presentation.extension.FragmentViewCleaner
import net.brisavik.android.rentacar.presentation.extension.IntentFormatter

/**
 * フラグメントの基底クラス
 */
abstract class BaseFragment : Fragment(), SearchConditionTarget {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logCall(this, "onCreate")
    }

    /**
     * The log line comes before super, so it is written while the fragment is still in its
     * pre-destroy state.
     */
    override fun onDestroy() {
        logCall(this, "onDestroy")
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logCall(this, "onViewCreated", "args=${BundleFormatter.format(arguments)}", "saved=${BundleFormatter.format(savedInstanceState)}")
    }

    /**
     * Cleanup runs between the log and super, while the fragment's view still exists.
     */
    override fun onDestroyView() {
        logCall(this, "onDestroyView")
        FragmentViewCleaner.cleanUp(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        logCall(this, "onResume")
    }

    override fun onPause() {
        super.onPause()
        logCall(this, "onPause")
    }

    override fun onStart() {
        super.onStart()
        logCall(this, "onStart")
    }

    override fun onStop() {
        super.onStop()
        logCall(this, "onStop")
    }

    /**
     * RESULT_OK is shown by its label with its value; any other result code is logged as the bare
     * number.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logCall(
            this, "onActivityResult",
            "requestCode=$requestCode",
            "resultCode=${if (resultCode == Activity.RESULT_OK) "RESULT_OK(-1)" else resultCode}",
            "data=${IntentFormatter.format(data)}")
    }
}
