/*
 * Gathers the views of a layout with a bottom bar holding a confirm button, a custom calendar
 * view, a NumberPicker for the year and a toolbar. It has no layout variables, so all behaviour,
 * such as the picker range or the confirm action, is wired by code that reads these fields after
 * inflation.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CalendarBinding extends ViewDataBinding {

    /**
     * Each reference is final and assigned only here; the superclass keeps the root and the local
     * field count, which pass through unchanged.
     */
    public CalendarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , net.brisavik.android.design.widget.BottomBarLayout bottomBar
        , com.google.android.material.button.MaterialButton confirmButton
        , net.brisavik.android.rentacar.presentation.component.RentacarCalendarView calendarView
        , android.widget.NumberPicker yearPicker
        , androidx.appcompat.widget.Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.confirmButton = confirmButton;
        this.calendarView = calendarView;
        this.yearPicker = yearPicker;
        this.toolbar = toolbar;
    }

    @NonNull
    public final net.brisavik.android.design.widget.BottomBarLayout bottomBar;
    @NonNull
    public final com.google.android.material.button.MaterialButton confirmButton;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarCalendarView calendarView;
    @NonNull
    public final android.widget.NumberPicker yearPicker;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
}
