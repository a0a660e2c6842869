/*
 * Shows one feature image on a page inflated from standard_screen, using the platform Fragment
 * rather than the AndroidX one. The resource id, title and feature text arrive through the Bundle
 * passed to newInstance. They are read back in onCreate and written to the saved state, so a
 * recreated fragment gets the same values. onViewCreated then loads only the image into
 * R.id.image.
 */
package com.obbemex.fragments;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.promotionboard.R;

/**
 * Features screen fragment that shows the feature image.
 */
public class AnimatedImageFragment extends Fragment {

  /**
   * Bundle keys shared by newInstance callers, onCreate and onSaveInstanceState; callers must use
   * these exact strings.
   */
  public static final String KEY_ID = "resource_id";
  public static final String KEY_TITLE = "resource_title";
  public static final String KEY_FEATURE_TEXT = "resource_feature_text";

  private int imgResId;
  private String title;
  private String featureText;
  private ImageView mImage;
  private TextView mTitle;
  private TextView mFeatureText;
  private AnimationDrawable rocketAnimation;

  public AnimatedImageFragment() {
    // Required empty constructor.
  }

  public static AnimatedImageFragment newInstance(Bundle args) {
    AnimatedImageFragment fragment = new AnimatedImageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Saved state wins over arguments. One of the two must be non-null, so the fragment needs
    // newInstance or setArguments before onCreate. A missing KEY_ID reads as 0.
    Bundle b = (savedInstanceState != null) ? savedInstanceState : getArguments();
    imgResId = b.getInt(KEY_ID);
    title = b.getString(KEY_TITLE);
    featureText = b.getString(KEY_FEATURE_TEXT);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.standard_screen, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (rocketAnimation != null && rocketAnimation.isRunning()) {
      rocketAnimation.stop();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putInt(KEY_ID, imgResId);
    bundle.putString(KEY_TITLE, title);
    bundle.putString(KEY_FEATURE_TEXT, featureText);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mImage = (ImageView) view.findViewById(R.id.image);
    mImage.setImageResource(imgResId);
  }
}
