// Stand-in for com.fourmob.datetimepicker.Utils (replaces the class of datetimepicker 0.0.2, keeping its statics, plus the fork's theme look-ups).
package com.fourmob.datetimepicker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class Utils {
    public static final int PULSE_ANIMATOR_DURATION = 544;

    /** month is 0-based (Calendar.JANUARY = 0); February has 29 days in every fourth year. */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case 0: case 2: case 4: case 6: case 7: case 9: case 11:
                return 31;
            case 3: case 5: case 8: case 10:
                return 30;
            case 1:
                return year % 4 == 0 ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /** Scales view down to decreaseRatio, up to increaseRatio and back to 1 over PULSE_ANIMATOR_DURATION ms. */
    public static ObjectAnimator getPulseAnimator(View view, float decreaseRatio, float increaseRatio) {
        Keyframe k0 = Keyframe.ofFloat(0f, 1f), k1 = Keyframe.ofFloat(0.275f, decreaseRatio),
                k2 = Keyframe.ofFloat(0.69f, increaseRatio), k3 = Keyframe.ofFloat(1f, 1f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3),
                PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3));
        pulse.setDuration(PULSE_ANIMATOR_DURATION);
        return pulse;
    }

    public static boolean isJellybeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void tryAccessibilityAnnounce(View view, CharSequence text) {
        if (isJellybeanOrLater() && view != null && text != null) view.announceForAccessibility(text);
    }

    public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && manager.isTouchExplorationEnabled();
    }

    /** The resource id the theme attribute attr points to (0 if it names none). */
    public static int resolveThemeReference(Context c, int attr) {
        TypedValue v = new TypedValue();
        c.getTheme().resolveAttribute(attr, v, true);
        return v.resourceId;
    }

    /** The colour the theme attribute attr gives, following references to colour resources. */
    public static int resolveThemeColor(Context c, int attr) {
        TypedValue v = new TypedValue();
        c.getTheme().resolveAttribute(attr, v, true);
        if (v.type >= TypedValue.TYPE_FIRST_COLOR_INT && v.type <= TypedValue.TYPE_LAST_COLOR_INT) return v.data;
        return v.resourceId != 0 ? ContextCompat.getColor(c, v.resourceId) : v.data;
    }
}
