/*
 * A dialog that shows a grid of BaseIcon items and lets the user choose one, taking its identifier
 * and color. Save reports the choice through onImagePicked and Customize through onImageCustomize.
 * Cancel reports nothing, and every button dismisses. The callback is found in onAttach, from the
 * activity first and then the target fragment, or is set through setCallback. The list, identifier
 * and color come from saved state when present, else from the arguments. On first creation they
 * are seeded from the icon already flagged selected.
 */
package com.obbemex.coloriconpicker.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.adapter.ImageIconAdapter;
import com.obbemex.coloriconpicker.model.BaseIcon;
import com.obbemex.coloriconpicker.utils.ScreenUtils;

import java.util.ArrayList;

public class ImagePickerFragment extends DialogFragment implements View.OnClickListener {

    private static final String SELECTED_ICON_IDENTIFIER = "color_picker_selected_icon_id";
    private static final String SELECTED_COLOR = "color_picker_default_color";
    private static final String DEFAULT_ICONS_LIST = "color_picker_icon_list";

    private static final int INVALID = -1;
    private static final int DEFAULT_ICON_POSITION_WHEN_NOTHING_FOUND = 0;

    private GridView grid;
    private Button cancel;
    private Button save;
    private Button customize;

    private ImageIconCallbacks mCallback;
    private ArrayList<BaseIcon> mIconList;
    private ImageIconAdapter mAdapter;

    /**
     * Black is the default when neither saved state nor the arguments hold a color.
     */
    private int mSelectedColor = Color.BLACK;
    private int mSelectedIconPosition = INVALID;
    private String mSelectionIconIdentifier;

    public static ImagePickerFragment newInstance(ArrayList<BaseIcon> imageIcons, @ColorInt int defaultColor, String defaultIconIdentifier) {
        Bundle args = new Bundle();
        args.putInt(SELECTED_COLOR, defaultColor);
        args.putString(SELECTED_ICON_IDENTIFIER, defaultIconIdentifier);
        args.putParcelableArrayList(DEFAULT_ICONS_LIST, imageIcons);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Flags exactly the icon at index and clears all others. An index outside the list, such as
     * -1, clears every flag.
     */
    private void setItemSelected(int index) {

        for (int i = 0; i < mIconList.size(); i++) {
            BaseIcon icon = mIconList.get(i);
            if (i == index) {
                icon.setSelected(true);
            } else {
                icon.setSelected(false);
            }
        }
    }

    /**
     * Returns the first flagged icon, or -1 when none is flagged.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < mIconList.size(); i++) {
            BaseIcon icon = mIconList.get(i);
            if (icon.isSelected()) return i;
        }

        return INVALID;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Window window = getDialog().getWindow();
        final boolean isTabletMode = ScreenUtils.isTabletMode(getActivity());
        // Both dimensions depend on ScreenUtils.isTabletMode: content-sized on a tablet, full
        // window otherwise.
        final int width = isTabletMode ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = isTabletMode ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

        window.setLayout(width, height);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked first, so it wins when both it and the target fragment implement
        // the callbacks.
        if (getActivity() instanceof ImageIconCallbacks) {
            mCallback = (ImageIconCallbacks) activity;
        } else {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof ImageIconCallbacks) {
                mCallback = (ImageIconCallbacks) targetFragment;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch falls through to dismiss, so any button closes the dialog.
        if (view.getId() == R.id.customize) {
            if (mCallback != null) {
                mCallback.onImageCustomize(mSelectedColor, mSelectionIconIdentifier);
            }
        } else if (view.getId() == R.id.cancel) {
            // cancel only dismisses the dialog
        } else if (view.getId() == R.id.save) {
            if (mCallback != null) {
                mCallback.onImagePicked(mSelectedColor, mSelectionIconIdentifier);
            }
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.image_picker_main, container, false);

        grid = view.findViewById(R.id.grid);
        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        customize = view.findViewById(R.id.customize);

        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        customize.setOnClickListener(this);

        // The state is read here rather than in onCreate, so it is restored each time the view is
        // built.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;
        mIconList = arguments.getParcelableArrayList(DEFAULT_ICONS_LIST);
        mSelectedColor = arguments.getInt(SELECTED_COLOR, Color.BLACK);
        mSelectionIconIdentifier = arguments.getString(SELECTED_ICON_IDENTIFIER);

        mAdapter = new ImageIconAdapter(getContext(), mIconList);
        grid.setAdapter(mAdapter);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        grid.setSelector(android.R.color.holo_blue_light);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap replaces the identifier and color with the tapped icon's own values,
                // discarding any color passed in.
                BaseIcon iconParcelable = mIconList.get(position);
                mSelectionIconIdentifier = iconParcelable.getIconIdentifier();
                mSelectedIconPosition = position;
                mSelectedColor = iconParcelable.getColor();

                // Refreshing the flags first keeps getSelectedPosition and the redrawn grid in
                // agreement with the tap.
                setItemSelected(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // First creation only: the selection is seeded from the icon already flagged selected.
        // With none flagged, the color and identifier given to newInstance are kept.
        if (savedInstanceState == null) {
            int defaultIconPosition = getSelectedPosition();
            // The bounds check also rules out the -1 returned when no icon is flagged.
            if (defaultIconPosition >= 0 && defaultIconPosition < mIconList.size()) {
                BaseIcon iconParcelable = mIconList.get(defaultIconPosition);
                mSelectionIconIdentifier = iconParcelable.getIconIdentifier();
                mSelectedColor = iconParcelable.getColor();
                mSelectedIconPosition = defaultIconPosition;
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys read at creation, so the restored list, identifier and color
        // match what was shown.
        outState.putParcelableArrayList(DEFAULT_ICONS_LIST, mIconList);
        outState.putString(SELECTED_ICON_IDENTIFIER, mSelectionIconIdentifier);
        outState.putInt(SELECTED_COLOR, mSelectedColor);
    }

    /**
     * Replaces any callback found in onAttach. Without one, Save and Customize only dismiss.
     */
    public void setCallback(ImageIconCallbacks callback) {
        mCallback = callback;
    }

    /**
     * onImagePicked receives the chosen color and identifier from Save. onImageCustomize receives
     * the same pair from Customize.
     */
    public interface ImageIconCallbacks {
        void onImagePicked(@ColorInt int color, String iconIdentifier);

        void onImageCustomize(@ColorInt int color, String iconIdentifier);
    }
}
