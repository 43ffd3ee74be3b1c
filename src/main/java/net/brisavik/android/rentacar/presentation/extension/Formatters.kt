package net.brisavik.android.rentacar.presentation.extension

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.describeIntent
import app.ui.util.toDebugString
import net.brisavik.android.rentacar.domain.log.SearchConditionTarget

/** Text of a Bundle for the lifecycle log. */
object BundleFormatter {
    fun format(bundle: Bundle?): String = bundle.toDebugString()
}

/** Text of an Intent for the lifecycle log. */
object IntentFormatter {
    fun format(intent: Intent?): String = describeIntent(intent)
}

fun Bundle?.format(): String = BundleFormatter.format(this)

fun Intent?.format(): String = IntentFormatter.format(this)

fun SearchConditionTarget.logDismiss(fragment: DialogFragment) {
    logCall(fragment, "dismiss")
}

/**
 * Drops what a fragment's view hierarchy holds on to when the view goes: the adapters of its
 * RecyclerViews (they would keep the old views alive).
 */
object FragmentViewCleaner {
    fun cleanUp(fragment: Fragment) {
        fragment.view?.let { clear(it) }
    }

    private fun clear(view: View) {
        if (view is RecyclerView) {
            view.adapter = null
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                clear(view.getChildAt(i))
            }
        }
    }
}
