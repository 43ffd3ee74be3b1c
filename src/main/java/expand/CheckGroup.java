/*
 * Keeps one ExpandAnimator per string key so callers open or close a panel by key; putting a key
 * again replaces its animator.
 */
package expand;

import java.util.HashMap;
import java.util.Map;

/**
 * キーごとの折りたたみパネル（ExpandAnimator）の組。キーを指定して開閉する。
 */
public class CheckGroup {

    private final Map<String, ExpandAnimator> animators = new HashMap<>();

    public void put(String key, ExpandAnimator animator) {
        animators.put(key, animator);
    }

    public ExpandAnimator get(String key) {
        return animators.get(key);
    }

    public void expand(String key) {
        // The key must have been put first; otherwise get returns null and this throws.
        animators.get(key).expand();
    }

    public void collapse(String key) {
        animators.get(key).collapse();
    }
}
