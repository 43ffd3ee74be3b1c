/*
 * Base for a binding with two bindable text providers, a primary and a secondary condition, and
 * four views: two area views, a button and a label. Subclasses implement the two setters.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import text.TextProvider;

public abstract class ConditionBinding extends ViewDataBinding {
    @Bindable
    public TextProvider primaryCondition;
    @Bindable
    public TextProvider secondaryCondition;
    @NonNull
    public final View leftArea;
    @NonNull
    public final View rightArea;
    @NonNull
    public final MaterialButton button;
    @NonNull
    public final TextView label;

    /**
     * leftArea and rightArea share the View type, so swapped arguments still compile; callers must
     * keep this parameter order.
     */
    public ConditionBinding(Object bindingComponent, View root, int localFieldCount,
                               View leftArea,
                               View rightArea,
                               MaterialButton button,
                               TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.leftArea = leftArea;
        this.rightArea = rightArea;
        this.button = button;
        this.label = label;
    }

    public abstract void setPrimaryCondition(@Nullable TextProvider primaryCondition);

    public abstract void setSecondaryCondition(@Nullable TextProvider secondaryCondition);
}
