/*
 * Abstract binding for seven RentacarTextView labels. A subclass passes the resolved labels in,
 * and the constructor stores each one in its matching final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.RentacarTextView;

public abstract class SevenTextBinding extends ViewDataBinding {
  // views
  @NonNull
  public final RentacarTextView label1;

  @NonNull
  public final RentacarTextView label2;

  @NonNull
  public final RentacarTextView label3;

  @NonNull
  public final RentacarTextView label4;

  @NonNull
  public final RentacarTextView label5;

  @NonNull
  public final RentacarTextView label6;

  @NonNull
  public final RentacarTextView label7;

  /**
   * Labels are taken in positional order from 1 to 7; a subclass that passes them out of order
   * would silently swap which view each field names.
   */
  public SevenTextBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RentacarTextView label1, RentacarTextView label2, RentacarTextView label3
      , RentacarTextView label4, RentacarTextView label5, RentacarTextView label6
      , RentacarTextView label7
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
  }
}
