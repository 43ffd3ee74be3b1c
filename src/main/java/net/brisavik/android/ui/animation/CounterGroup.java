/*
 * Starts a CounterAnimator chosen by a string key.
 */
package net.brisavik.android.ui.animation;

import java.util.HashMap;
import java.util.Map;

/** Counter animators by key. */
public final class CounterGroup {

    private final Map<String, CounterAnimator> animators = new HashMap<>();

    public void add(String key, CounterAnimator animator) {
        // Adding under a key that is already present replaces the earlier animator.
        animators.put(key, animator);
    }

    public void start(String key) {
        CounterAnimator animator = animators.get(key);
        // An unknown key does nothing.
        if (animator != null) {
            animator.start();
        }
    }
}
