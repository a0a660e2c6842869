/*
 * ImageView that tints its drawable from a ColorStateList read from the TintImageView styleable.
 * init reads the list only when attributes are supplied, so the single-argument constructor leaves
 * tint null and no tint is applied. On each drawable state change, a stateful list is passed to
 * the drawable as a tint list, while a non-stateful one is resolved to one color for the current
 * state. setImageResource wraps the loaded drawable so that DrawableCompat can tint it.
 */
package com.obbemex.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obbemex.expenseiq.R;

public class TintImageView extends ImageView {

    private ColorStateList tint;

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Index 0 is the first attribute of the TintImageView styleable; when it is absent,
        // getColorStateList returns null and tinting is off.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TintImageView, defStyle, 0);
        tint = array.getColorStateList(0);
        array.recycle();
    }

    private void updateTintColor() {
        int[] states = getDrawableState();
        int defaultTint = Color.TRANSPARENT;
        // Falls back to transparent when no entry matches the current states.
        int newTintColor = tint.getColorForState(states, defaultTint);
        DrawableCompat.setTint(getDrawable(), newTintColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // State changes can arrive before any image is set, and the tint calls below need a
        // drawable.
        if (getDrawable() == null) return;
        // Implements stateful drawables (drawables with more than one state, e.g. pressed state)
        if (tint != null && tint.isStateful())
            DrawableCompat.setTintList(getDrawable(), tint);
            // Non-stateful tint: apply the single color for the current state
        else if (tint != null && !tint.isStateful()) updateTintColor();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    // Wraps the drawable so that it can be tinted
    @Override
    public void setImageResource(@DrawableRes int resId) {
        setImageDrawable(DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), resId)));
    }
}
