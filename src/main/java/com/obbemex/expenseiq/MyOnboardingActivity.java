/*
 * Onboarding screen that builds one card for each entry in the titles string array. Each card
 * pairs a title with the description at the same index and a drawable from a fixed static list.
 * Each card gets a white background, black text and sp-based text sizes that are larger on
 * tablets, and the list is handed to the onboarding base activity. On first creation the activity
 * also starts a remote config fetch with itself as the completion listener, and onComplete
 * activates the fetched values. The finish button only closes the activity.
 */
package com.obbemex.expenseiq;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.codemybrainsout.onboarder.OnboardingActivity;
import com.codemybrainsout.onboarder.OnboardingCard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MyOnboardingActivity extends OnboardingActivity  implements OnCompleteListener<Void> {
    /**
     * Indexed in step with the title and description arrays, so the drawables must number at least
     * as many as the titles.
     */
    private static int[] drawables = new int[]{ R.drawable.onboarding_01,
            R.drawable.onboarding_03,
            R.drawable.onboarding_04,
            R.drawable.onboarding_05,
            R.drawable.onboarding_06
    };
    private FirebaseRemoteConfigManager mFirebaseConfigManager;

    /**
     * Uses system-wide display metrics, not the activity's, so the result follows the device
     * density and font scale. For example, at density 2 and font scale 1, 8sp becomes 16 px, with
     * any fraction dropped by the int cast.
     */
    public static int convertSpToPixels(float sp) {
        // get metrics from system (this is the current system density, including fontScale
        // in OS settings
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // multiply value by scale-independent pixels (sp) scaled units and return in integer
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Once the fetch task finishes, the fetched values are activated through the shared config
        // manager obtained in onCreate.
        if (task.isComplete())
            {mFirebaseConfigManager.activateFetched();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Populate list with our static OnboardingCards
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        String[] titles = resources.getStringArray(R.array.ob_titles);
        String[] descriptions = resources.getStringArray(R.array.ob_descriptions);
        List<OnboardingCard> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            OnboardingCard model = new OnboardingCard(titles[i], descriptions[i], drawables[i]);
            // bg color
            model.setBackgroundColor(R.color.white);
            // title color
            model.setTitleColor(R.color.black);
            // description color
            model.setDescriptionColor(R.color.black);
            // Tablets get 10sp titles and 8sp descriptions; phones get 8sp and 6sp.
            if (ScreenUtils.isTabletMode(this))
                {model.setTitleTextSize(convertSpToPixels(10f)); // title or description text sizes (px)
                 model.setDescriptionTextSize(convertSpToPixels(8f));}
              else {
                    model.setTitleTextSize(convertSpToPixels(8f)); // title or description text sizes (px)
                    model.setDescriptionTextSize(convertSpToPixels(6f));}

            list.add(model);
        }

        // Set indicator color
        setActiveIndicatorColor(R.color.black);
        setActiveIndicatorColor(R.color.grey_600);

        // Finish button title and style
        setFinishButtonTitle(getString(R.string.get_started));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {setFinishButtonDrawableStyle(ContextCompat.getDrawable(this, R.drawable.rounded_button));} // Set drawable
        setFont(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Parsing the list into the Onboard Activity
        setOnboardPages(list);
        // The manager is obtained on every creation so onComplete can use it. The fetch starts
        // only when there is no saved state, so recreation after rotation does not start a second
        // fetch.
        mFirebaseConfigManager = FirebaseRemoteConfigManager.getInstance();
        if (savedInstanceState == null)
            {mFirebaseConfigManager.fetch(this);}
    }

    @Override
    public void onFinishButtonPressed() { finish(); }
}
