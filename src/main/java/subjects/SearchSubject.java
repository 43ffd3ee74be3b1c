package subjects;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.concurrent.TimeUnit;

import disposables.SubscriptionHandle;

/**
 * A stream of search conditions over RxJava: values emitted into the subject it was created from
 * (Subjects.create), and the throttled, scheduled streams derived from it.
 */
public final class SearchSubject<T> {

    private final Subject<T> subject;
    private final Observable<T> stream;

    SearchSubject(Subject<T> subject, Observable<T> stream) {
        this.subject = subject;
        this.stream = stream;
    }

    /** Hands the value to the subscribers of this stream. */
    public void emit(T value) {
        subject.onNext(value);
    }

    /** At most one value a window: the first at once, then the latest of the window at its end. */
    public SearchSubject<T> throttle(long window, TimeUnit unit) {
        return new SearchSubject<>(subject, stream.throttleLatest(window, unit, true));
    }

    public SearchSubject<T> subscribeOn(Scheduler scheduler) {
        return new SearchSubject<>(subject, stream.subscribeOn(scheduler));
    }

    public SearchSubject<T> observeOn(Scheduler scheduler) {
        return new SearchSubject<>(subject, stream.observeOn(scheduler));
    }

    public SubscriptionHandle subscribe(Consumer<? super T> onNext) {
        return new SubscriptionHandle(stream.subscribe(onNext));
    }
}
