/*
 * Opens and closes a panel by animating its layout height between 0 and its measured natural
 * height, telling a listener when each direction starts and ends. While an animation runs, the
 * expanded field holds the direction it heads to; when idle, the state is read from the view
 * itself. Only the animator held in running may finish a move: at the end of an expand the height
 * becomes WRAP_CONTENT, at the end of a collapse the view becomes GONE.
 */
package expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * 折りたたみパネルの開閉アニメーション。対象ビューの高さを 0 と本来の高さの間で動かす。
 * 開閉の始まりと終わりをリスナーに知らせる。
 */
public class ExpandAnimator {

    public interface ExpandAnimatorListener {
        void onExpandStart(ExpandAnimator animator);

        void onExpandEnd(ExpandAnimator animator);

        void onCollapseStart(ExpandAnimator animator);

        void onCollapseEnd(ExpandAnimator animator);
    }

    public final View target;
    private final ExpandAnimatorListener listener;
    /**
     * Milliseconds, read when each animation starts, so a change applies from the next expand or
     * collapse.
     */
    private long duration = 300;
    /**
     * Null keeps ValueAnimator's default interpolator.
     */
    private Interpolator interpolator;
    private boolean expanded;
    private ValueAnimator running;

    /** 対象ビューは畳んだ状態（GONE か高さ 0）から始まる。 */
    public ExpandAnimator(View target, ExpandAnimatorListener listener) {
        this.target = target;
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * 開閉の途中は向かう先の状態。止まっていれば対象ビューの今の状態で、GONE か高さ 0（重みなし）なら畳んでいる
     * （呼び出し側がアニメーションなしに高さだけで開閉することがある。予約入力の部屋の行など）。
     */
    public boolean isExpanded() {
        if (isRunning()) {
            return expanded;
        }
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A zero height with a nonzero weight is sized by the LinearLayout's weight, so such a
        // view counts as open.
        boolean weighted = params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight != 0;
        return target.getVisibility() == View.VISIBLE && (params == null || params.height != 0 || weighted);
    }

    private boolean isRunning() {
        return running != null && running.isRunning();
    }

    /** 止まって開いていれば終わりだけを知らせる（呼び出し側は入力のロックを解くのにそれを待つ）。 */
    public void expand() {
        if (isExpanded()) {
            // While an expand is still running nothing is sent here, since that animation will
            // report its own end.
            if (!isRunning()) {
                listener.onExpandEnd(this);
            }
            return;
        }
        expanded = true;
        listener.onExpandStart(this);
        target.setVisibility(View.VISIBLE);
        // Width at most the parent's and height unspecified give the height the content wants; the
        // target must already sit in a parent view.
        int width = View.MeasureSpec.makeMeasureSpec(((View) target.getParent()).getWidth(), View.MeasureSpec.AT_MOST);
        target.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animate(0, target.getMeasuredHeight(), true);
    }

    /** 止まって畳んでいれば終わりだけを知らせる（呼び出し側は入力のロックを解くのにそれを待つ）。 */
    public void collapse() {
        if (!isExpanded()) {
            if (!isRunning()) {
                listener.onCollapseEnd(this);
            }
            return;
        }
        expanded = false;
        listener.onCollapseStart(this);
        // Starts from the current height, so a collapse begun mid-expand continues from where the
        // panel is.
        animate(target.getHeight(), 0, false);
    }

    private void animate(int from, int to, final boolean expanding) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        ValueAnimator previous = running;
        // running is swapped before the old animator is cancelled: cancel calls its
        // onAnimationEnd, which then finds it is no longer running and returns without touching
        // the view or the listener.
        running = animator;
        if (previous != null) {
            previous.cancel();
        }
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(a -> {
            // The LayoutParams are changed in place, and requestLayout makes the parent apply the
            // new height on each frame.
            target.getLayoutParams().height = (Integer) a.getAnimatedValue();
            target.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running != animation) {
                    return;
                }
                if (expanding) {
                    target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    target.requestLayout();
                    listener.onExpandEnd(ExpandAnimator.this);
                } else {
                    target.setVisibility(View.GONE);
                    listener.onCollapseEnd(ExpandAnimator.this);
                }
            }
        });
        animator.start();
    }
}
