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
    private long duration = 300;
    private Interpolator interpolator;
    private boolean expanded;

    /** 対象ビューは畳んだ状態（GONE）から始まる。 */
    public ExpandAnimator(View target, ExpandAnimatorListener listener) {
        this.target = target;
        this.listener = listener;
        this.expanded = target.getVisibility() == View.VISIBLE;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * A target held at height 0 in a LinearLayout (no weight), as callers fold a panel by its layout
     * height (ReservationInputFragment's room rows), counts as folded.
     */
    public boolean isExpanded() {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        boolean heldFolded = params instanceof LinearLayout.LayoutParams && params.height == 0
                && ((LinearLayout.LayoutParams) params).weight == 0;
        return expanded && !heldFolded;
    }

    /** Already open, it only tells the end, which callers wait for (e.g. to release an input lock). */
    public void expand() {
        if (isExpanded()) {
            listener.onExpandEnd(this);
            return;
        }
        expanded = true;
        listener.onExpandStart(this);
        target.setVisibility(View.VISIBLE);
        int width = View.MeasureSpec.makeMeasureSpec(((View) target.getParent()).getWidth(), View.MeasureSpec.AT_MOST);
        target.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animate(0, target.getMeasuredHeight(), true);
    }

    /** Already folded, it only tells the end, which callers wait for (e.g. to release an input lock). */
    public void collapse() {
        if (!isExpanded()) {
            expanded = false;
            listener.onCollapseEnd(this);
            return;
        }
        expanded = false;
        listener.onCollapseStart(this);
        animate(target.getHeight(), 0, false);
    }

    private void animate(int from, int to, final boolean expanding) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(a -> {
            target.getLayoutParams().height = (Integer) a.getAnimatedValue();
            target.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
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
