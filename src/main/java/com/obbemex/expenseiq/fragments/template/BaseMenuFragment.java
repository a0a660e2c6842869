/*
 * Builds a vertical menu of inflated rows from a list the subclass supplies, and sends row taps
 * back to the subclass by item id. onCreateView inflates the menu layout and binds the container
 * field. onViewCreated then calls getMenuItems, clears the container and adds one row per item,
 * storing the item id as the row's tag. The shared onClick reads that tag and calls the abstract
 * two-argument onClick, so subclasses get an id rather than having to identify the view.
 */
package com.obbemex.expenseiq.fragments.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obbemex.expenseiq.R;

import java.util.List;

public abstract class BaseMenuFragment extends NCVCompatFragment implements View.OnClickListener {

    @BindView(R.id.container)
    LinearLayout container;

    private Unbinder unbinder;

    /**
     * Receives the id of the tapped MenuItem; for example, tapping the row built from new
     * MenuItem(3, ...) calls this with id 3.
     */
    abstract protected void onClick(View v, int id);

    abstract protected List<MenuItem> getMenuItems();

    @Override
    public void onClick(View v) {
        // Each row carries its menu item id as tag
        onClick(v, (int) v.getTag());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound container field, which stays
        // null until this bind runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<MenuItem> items = getMenuItems();

        LayoutInflater inflater = _getLayoutInflater();

        // Removes any rows left from an earlier pass, so the items are not added twice.
        container.removeAllViews();

        for (final MenuItem item : items) {
            View menuItem = inflater.inflate(R.layout.new_menu_row,
                    container, false);
            TextView tv = (TextView) menuItem.findViewById(R.id.title);
            TextView subTv = (TextView) menuItem.findViewById(R.id.subtitle);
            ImageView iv = (ImageView) menuItem.findViewById(R.id.icon);
            tv.setText(item.title);
            subTv.setText(item.subTitle);
            iv.setImageResource(item.drawableId);
            menuItem.setOnClickListener(this);
            // The int id is boxed to an Integer tag, and onClick casts it back to int.
            menuItem.setTag(item.id);
            container.addView(menuItem);
        }

    }

    @Override
    public void reload(Intent intent) {
    }

    /**
     * This is a non-static inner class, so every MenuItem is created through a BaseMenuFragment
     * instance. drawableId must be a drawable resource id, because it is passed to
     * setImageResource.
     */
    public class MenuItem {
        public int id;
        public String title;
        public String subTitle;

        @DrawableRes
        public int drawableId;

        public MenuItem(int id, String title, String subTitle, int drawableId) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.drawableId = drawableId;
        }

    }
}
