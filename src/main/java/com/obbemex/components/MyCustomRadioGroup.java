/*
 * Finds the RadioButtons anywhere under each child added to the group and attaches one shared
 * listener to them. When a button becomes checked, setChecked walks the whole tree, unchecks every
 * other button, records the id and tells the group's listener if the id changed. check(id) enters
 * the same path from code. Buttons must already be inside a child when that child is added, since
 * only addView triggers the walk.
 */
package com.obbemex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit at any depth (e.g. each option row holding its own
 * fields): checking one unchecks the others and reports the checked id.
 */
public class MyCustomRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyCustomRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    /**
     * True while setChecked changes buttons, so the check events this causes are ignored instead
     * of re-entering setChecked.
     */
    private boolean mProtect;
    private OnCheckedChangeListener mListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Uncheck events are ignored; only the newly checked button drives the group.
            if (mProtect || !isChecked) return;
            setChecked(button.getId());
        }
    };

    public MyCustomRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyCustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hook(child);
    }

    private void hook(View v) {
        if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            rb.setOnCheckedChangeListener(mChildListener);
            // A button already checked in XML becomes the group's selection as it is added.
            if (rb.isChecked()) setChecked(rb.getId());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) hook(g.getChildAt(i));
        }
    }

    private void setChecked(int id) {
        mProtect = true;
        uncheckOthers(this, id);
        mProtect = false;
        // The listener fires only when the selection moves to a new id.
        boolean changed = mCheckedId != id;
        mCheckedId = id;
        if (changed && mListener != null) mListener.onCheckedChanged(this, id);
    }

    private void uncheckOthers(ViewGroup g, int id) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof RadioButton) {
                ((RadioButton) v).setChecked(v.getId() == id);
            } else if (v instanceof ViewGroup) {
                uncheckOthers((ViewGroup) v, id);
            }
        }
    }

    public void check(int id) {
        // Ids that are not found, or that do not belong to a RadioButton, are ignored.
        View v = findViewById(id);
        if (v instanceof RadioButton) {
            ((RadioButton) v).setChecked(true);
            // Checking the button normally runs setChecked through the child listener. This call
            // covers the case where that listener did not fire, such as a button that was already
            // checked.
            if (mCheckedId != id) setChecked(id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}
