/*
 * Queue base that accepts no values: its final offer always throws UnsupportedOperationException.
 */
package app.rx.internal;

import util.queue.QueueCollection;

/**
简介：不能向队列里面添加任何数据
<p>
 */
public abstract class NoOfferQueue<T> implements QueueCollection<T> {
    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
