/*
 * Tracks whether the observed lifecycle owner is between ON_RESUME and ON_PAUSE; resumed stays
 * false until the first resume after the observer is added to a Lifecycle.
 */
package net.brisavik.android.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class ResumeObserver implements LifecycleObserver {
    public boolean resumed;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void setResumed() {
        resumed = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void setPaused() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
