/*
 * Adapts an Observer to a function type: each call ignores its argument and hands the observer
 * ValueProvider.computeValue(source).
 */
package app.search.livedata

import androidx.lifecycle.Observer

class ForwardingObserver(private val observer: Observer<Any?>, private val source: ValueProvider) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        observer.onChanged(ValueProvider.computeValue(source))
    }
}
