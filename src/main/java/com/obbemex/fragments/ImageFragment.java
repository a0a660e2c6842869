/*
 * Shows a feature page from standard_screen with an image, a title and a feature text, using the
 * AndroidX Fragment. The three values come from the newInstance Bundle or, after recreation, from
 * the saved state, and onViewCreated puts them into the views. If the image resource yields an
 * AnimationDrawable, the fragment keeps it, starts it in onResume and stops it in onPause. The
 * animation therefore runs only while the page is resumed.
 */
package com.obbemex.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbemex.promotionboard.R;

/**
 * Features screen fragment that shows the image and corresponding feature
 * information.
 */
public class ImageFragment extends Fragment {

  public static final String KEY_ID = "resource_id";
  public static final String KEY_TITLE = "resource_title";
  public static final String KEY_FEATURE_TEXT = "resource_feature_text";

  private int imgResId;
  private String title;
  private String featureText;
  private ImageView mImage;
  private TextView mTitle;
  private TextView mFeatureText;
  private AnimationDrawable mImageAnimation;

  public ImageFragment() {
    // Required empty constructor.
  }

  public static ImageFragment newInstance(Bundle args) {
    ImageFragment fragment = new ImageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Prefers saved state over arguments; getArguments must be non-null on first creation, so
    // build the fragment with newInstance.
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
    // The null check covers images that are not AnimationDrawable, and pauses that happen before
    // the view exists.
    if (mImageAnimation != null) {
      mImageAnimation.stop();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mImageAnimation != null) {
      mImageAnimation.start();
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
    mTitle = (TextView) view.findViewById(R.id.title);
    mFeatureText = (TextView) view.findViewById(R.id.feature_text);
    mImage.setImageResource(imgResId);
    // The drawable is read back after setImageResource because only the resulting drawable shows
    // whether the resource is animated; this runs before onResume, so the start call finds it.
    if (mImage.getDrawable() instanceof AnimationDrawable) {
      mImageAnimation = (AnimationDrawable) mImage.getDrawable();
    }
    mTitle.setText(title);
    mFeatureText.setText(featureText);
  }
}
