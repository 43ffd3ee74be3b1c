package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.ui.AboutScoreButton;

/**
 * The layout adapter_hotel_detail_glimpse_about_score, the about-score row of the hotel detail glimpse: one about button that the item fills. No variables.
 */
public abstract class AboutScoreButtonBinding extends ViewDataBinding {
    @NonNull
    public final AboutScoreButton aboutScoreButton;

    protected AboutScoreButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, AboutScoreButton aboutScoreButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutScoreButton = aboutScoreButton;
    }
}
