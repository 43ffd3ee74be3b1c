/*
 * Butter Knife binding for the souvenir carousel row holder. The constructor looks up five views
 * in the inflated row and stores them in the holder's fields. unbind clears those fields and may
 * be called only once.
 */
package net.brisavik.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

import butterknife.internal.Utils;

public class SightseeingSouvenirCarouselRecyclerAdapter$SouvenirViewHolder_ViewBinding implements Unbinder {
  private SightseeingSouvenirCarouselRecyclerAdapter.SouvenirViewHolder target;

  @UiThread
  public SightseeingSouvenirCarouselRecyclerAdapter$SouvenirViewHolder_ViewBinding(SightseeingSouvenirCarouselRecyclerAdapter.SouvenirViewHolder target,
      View source) {
    // Kept so that unbind can reach the same holder. A null value afterwards marks the binding as
    // released.
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
    // view has another type. A layout change therefore surfaces when the row is bound, not later.
    target.mMainFrame = Utils.findRequiredViewAsType(source, R.id.sightseeing_container, "field 'mMainFrame'", ViewGroup.class);
    target.mPicture = Utils.findRequiredViewAsType(source, R.id.souvenir_picture, "field 'mPicture'", PicassoImageView.class);
    target.mSouvenirName = Utils.findRequiredViewAsType(source, R.id.souvenir_name, "field 'mSouvenirName'", TextView.class);
    target.mArea = Utils.findRequiredViewAsType(source, R.id.souvenir_area, "field 'mArea'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.souvenir_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SightseeingSouvenirCarouselRecyclerAdapter.SouvenirViewHolder target = this.target;
    // A second unbind call fails here rather than quietly clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainFrame = null;
    target.mPicture = null;
    target.mSouvenirName = null;
    target.mArea = null;
    target.mDescription = null;
  }
}
