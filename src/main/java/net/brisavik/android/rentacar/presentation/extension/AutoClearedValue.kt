/*
 * Provides a Fragment property delegate that holds a value and releases it along with a lifecycle.
 * Releasing disposes a Disposable value, drops a ViewPager2 value's adapter, and nulls the
 * reference. The init block observes the fragment lifecycle. When isViewLifecycle is true,
 * onCreate also subscribes to every view lifecycle, so each view destruction releases the value;
 * otherwise only the fragment's onDestroy does.
 */
package net.brisavik.android.rentacar.presentation.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A value holder that automatically clears the reference if the Fragment's view
 * is destroyed.
 */
class AutoClearedValue<T>(
    private val fragment: Fragment,
    private val isViewLifecycle: Boolean
) : ReadOnlyProperty<Fragment, T?> {

    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                if (!isViewLifecycle) {
                    return
                }
                // One observer is added for every new view owner, so a view recreated after
                // returning from the back stack is covered; the null owner emitted on view
                // destruction is passed over by the safe calls.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            (value as? Disposable)?.dispose()
                            (value as? ViewPager2)?.adapter = null
                            value = null
                        }
                    })
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                (value as? Disposable)?.dispose()
                (value as? ViewPager2)?.adapter = null
                value = null
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        return value
    }

    /**
     * No lifecycle check is made, so a value set after release is kept until the next destroy
     * event.
     */
    operator fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
        this.value = value
    }
}
