/*
 * A frame layout that keeps the context it was built with in a public field for other code to
 * read.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class OneToOneCouponView extends FrameLayout {

    @NonNull
    public Context context;

    public OneToOneCouponView(@NonNull Context context) {
        super(context);
        this.context = context;
    }
}
