package widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches touches on a RecyclerView without taking them: a press reports the row under the finger
 * (null and NO_POSITION outside any row), a release or cancel reports the end.
 */
public final class ListTouchObserver extends RecyclerView.SimpleOnItemTouchListener {

    public interface Listener {
        void onTouchStart(View view, int position);

        void onTouchEnd();
    }

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (listener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    int position = child != null ? rv.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
                    listener.onTouchStart(child, position);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    listener.onTouchEnd();
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
