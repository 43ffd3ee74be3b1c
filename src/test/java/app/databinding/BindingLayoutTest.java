package app.databinding;

import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import net.brisavik.android.rentacar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data-binding layout the rent-a-car mapper names, inflated and bound by its binding class. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutTest {

  @Test
  public void reservationCancelCompleteLayoutBindsItsViews() {
    ContextThemeWrapper context =
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), net.brisavik.android.R.style.AppTheme);
    View root = LayoutInflater.from(context)
        .inflate(R.layout.jalan_rentacar_fragment_reservation_cancel_complete, null, false);

    ListToolbarBinding binding = new ListToolbarBinding(null, root);

    assertSame(root.findViewById(R.id.recycler_view), binding.itemList);
    assertSame(root.findViewById(R.id.toolbar), binding.toolbar);
    assertSame(binding, DataBindingUtil.getBinding(root));
  }
}
