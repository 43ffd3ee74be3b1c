/*
 * Inflates three rent-a-car layouts under the app theme and checks that their binding classes
 * attach to them. The checks are that views are found by id, that the binding is registered on the
 * root, and that a bound variable reaches its view. Each binding is built directly on an already
 * inflated root with a null DataBindingComponent.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import text.TextProvider;

/** Data-binding layouts the rent-a-car mapper names, inflated and bound by their binding classes. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutTest {
  private final ContextThemeWrapper context =
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), net.brisavik.android.R.style.AppTheme);

  @Test
  public void reservationCancelCompleteLayoutBindsItsViews() {
    View root = LayoutInflater.from(context)
        .inflate(R.layout.jalan_rentacar_fragment_reservation_cancel_complete, null, false);

    // The cancel-complete layout uses ListToolbarBinding, whose itemList and toolbar fields must
    // be the views with the ids recycler_view and toolbar.
    ListToolbarBinding binding = new ListToolbarBinding(null, root);

    assertSame(root.findViewById(R.id.recycler_view), binding.itemList);
    assertSame(root.findViewById(R.id.toolbar), binding.toolbar);
    // getBinding returning this same object shows that the constructor tagged the root with its
    // binding.
    assertSame(binding, DataBindingUtil.getBinding(root));
  }

  @Test
  public void titleRowShowsItsItemOnceBound() {
    View root = LayoutInflater.from(context)
        .inflate(R.layout.jalan_rentacar_adapter_common_item_title_small_bold2_white, null, false);
    TitleSmallBold2WhiteItemBinding binding = new TitleSmallBold2WhiteItemBinding(null, root);

    binding.setVariable(BR.item, TextProvider.factory.text("Plans"));
    // A value given through setVariable reaches the views only when the bindings execute, so
    // without this call the label would not yet show Plans.
    binding.executePendingBindings();

    assertEquals("Plans", binding.label.getText().toString());
  }

  @Test
  public void stageRowNamesItsTitleAndDescription() {
    View root = LayoutInflater.from(context)
        .inflate(R.layout.jalan_rentacar_adapter_reservation_list_item_stage, null, false);
    StageLabelBinding5 binding = new StageLabelBinding5(null, root);

    // The field names differ from the ids: titleView maps to stage_label_title and subtitleView to
    // stage_label_description.
    assertSame(root.findViewById(R.id.stage_label_title), binding.titleView);
    assertSame(root.findViewById(R.id.stage_label_description), binding.subtitleView);
  }
}
