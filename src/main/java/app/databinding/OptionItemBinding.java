/*
 * Holds the title, subtitle, icon, badge and arrow views of one option layout, together with a
 * bindable ListTopicItem.TopicType. A concrete subclass passes the five views in and implements
 * setOption, the setter for option.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.list2.ListTopicItem;

public abstract class OptionItemBinding extends ViewDataBinding  {

    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView badge;
    @NonNull
    public final ImageView arrow;

    @Bindable
    public ListTopicItem.TopicType option;

    /**
     * Views are taken in title, subtitle, icon, badge, arrow order.
     */
    public OptionItemBinding(Object component, View root, int localFieldCount,
                                TextView title,
                                TextView subtitle,
                                ImageView icon,
                                TextView badge,
                                ImageView arrow
    ){

        super(component, root, localFieldCount);
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.badge = badge;
        this.arrow = arrow;

    }

    /**
     * Accepts null, as its annotation says; the option field itself stays null until a value is
     * assigned.
     */
    public abstract void setOption(@Nullable ListTopicItem.TopicType option);

}
