package subjects;

import io.reactivex.rxjava3.subjects.PublishSubject;

/** Creates the search streams a screen emits its changed conditions into. */
public final class Subjects {

    private Subjects() {
    }

    /** A stream that hands each emitted value to its subscribers as it comes (RxJava's PublishSubject). */
    public static <T> SearchSubject<T> create() {
        PublishSubject<T> subject = PublishSubject.create();
        return new SearchSubject<>(subject, subject);
    }
}
