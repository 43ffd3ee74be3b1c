package app.search.livedata

import androidx.lifecycle.c0_2

class ForwardingObserver(private val observer: c0_2<Any?>, private val source: ValueProvider) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The incoming value is ignored, and source is recomputed on every call.
        observer.d(ValueProvider.computeValue(source))
    }
}
