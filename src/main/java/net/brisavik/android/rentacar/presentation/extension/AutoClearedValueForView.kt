/*
 * Provides a View property delegate that ties the stored value to the lifecycle of the Fragment
 * hosting that view. The first setValue calls initialize, which locates the fragment through
 * FragmentManager.findFragment and registers observers. Each view-lifecycle destruction disposes a
 * Disposable value and nulls it. The fragment's onDestroy does the same and also resets fragment
 * and initialized, so a later setValue registers observers afresh.
 */
package net.brisavik.android.rentacar.presentation.extension

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import app.util.AppLogger

/**
 * A value holder that automatically clears the reference if the Fragment's view
 * is destroyed.
 */
class AutoClearedValueForView<T>(private val view: View) : ReadOnlyProperty<View, T?>, AppLogger {

    private var value: T? = null

    private var fragment: Fragment? = null
    private var initialized = false

    override fun getValue(thisRef: View, property: KProperty<*>): T? {
        return value
    }

    fun initialize() {
        if (initialized) {
            return
        }
        // findFragment throws IllegalStateException when the view has no hosting fragment; because
        // initialized is still false at that point, the next setValue tries again.
        fragment = fragment ?: FragmentManager.findFragment<Fragment>(view)
        val currentFragment = fragment!!

        initialized = true
        // If the fragment is already created, addObserver delivers onCreate at once, so the
        // view-lifecycle subscription is still made.
        currentFragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                currentFragment.viewLifecycleOwnerLiveData.observe(currentFragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            (value as? Disposable)?.dispose()
                            value = null
                        }
                    })
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                (value as? Disposable)?.dispose()
                value = null
                fragment = null
                initialized = false
            }
        })
    }

    operator fun setValue(thisRef: View, property: KProperty<*>, value: T?) {
        // When initialize throws, the exception is logged and the new value is not stored, so
        // getValue keeps returning the previous value.
        try {
            initialize()
            this.value = value
        } catch (e: java.lang.IllegalStateException) {
            logError(this, "setValue", e, "setValue after onDestroy", "fragment=$fragment", "view=$view")
        }
    }
}
