/*
 * Holds a radio group, three radio options, a title and two dividers, plus a bindable LiveData
 * holding the selected index. The setter is abstract, so a concrete subclass defines how the index
 * is applied, and the getter reads the field back.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;

public abstract class SortOrderRadioBinding extends ViewDataBinding {

    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final MaterialRadioButton optionOne;
    @NonNull
    public final MaterialRadioButton optionTwo;
    @NonNull
    public final MaterialRadioButton optionThree;
    @NonNull
    public final RadioGroup optionGroup;
    @NonNull
    public final TextView optionTitle;
    /**
     * Null until set. Even when it is set, the LiveData's own Integer value may be null, so
     * readers should check both.
     */
    @Bindable
    public androidx.lifecycle.MutableLiveData<Integer> mSelectedIndex;

    public SortOrderRadioBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View topDivider
        , View bottomDivider
        , MaterialRadioButton optionOne
        , MaterialRadioButton optionTwo
        , MaterialRadioButton optionThree
        , RadioGroup optionGroup
        , TextView optionTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionGroup = optionGroup;
        this.optionTitle = optionTitle;
    }

    /**
     * Takes the LiveData holder itself rather than an index, so the same MutableLiveData instance
     * can be shared with other owners.
     */
    public abstract void setSelectedIndex(@Nullable androidx.lifecycle.MutableLiveData<Integer> selectedIndex);

    @Nullable
    public androidx.lifecycle.MutableLiveData<Integer> getSelectedIndex() {
        return mSelectedIndex;
    }
}
