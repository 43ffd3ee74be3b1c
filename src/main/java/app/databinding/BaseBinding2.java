/*
 * Abstract ViewDataBinding subclass that adds no members; its constructor passes all three
 * arguments straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBinding2 extends ViewDataBinding {

    public BaseBinding2(Object bindingComponent, View root, int value) {
        super(bindingComponent, root, value);
    }

}
