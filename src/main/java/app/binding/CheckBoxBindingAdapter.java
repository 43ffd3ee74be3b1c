package app.binding;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

/**
 * Binding adapters for a check box, switch or radio button's checked state (two-way: the
 * InverseBindingListener tells the binding that the user changed it).
 */
public class CheckBoxBindingAdapter {

    /**
     * Sets the state only when it differs, so a rebind does not fire the listener again.
     */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    /**
     * Installs one listener that calls listener (may be null) and then checkedChanged (may be null).
     */
    public static void setListeners(CompoundButton view, final CompoundButton.OnCheckedChangeListener listener,
            final InverseBindingListener checkedChanged) {
        if (checkedChanged == null) {
            view.setOnCheckedChangeListener(listener);
        } else {
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChanged(buttonView, isChecked);
                    }
                    checkedChanged.onChange();
                }
            });
        }
    }

    public static void setCheckedListener(CompoundButton view, CompoundButton.OnCheckedChangeListener listener,
            InverseBindingListener checkedChanged) {
        setListeners(view, listener, checkedChanged);
    }

    public static void setCheckedWithListener(CompoundButton view, CompoundButton.OnCheckedChangeListener listener,
            InverseBindingListener checkedChanged) {
        setListeners(view, listener, checkedChanged);
    }

    public static void bindCheckedChanged(CompoundButton view, CompoundButton.OnCheckedChangeListener listener,
            InverseBindingListener checkedChanged) {
        setListeners(view, listener, checkedChanged);
    }
}
