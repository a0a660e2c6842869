/*
 * Row holder for a ReminderItem bill entry. ButterKnife binds two text lines, a remarks line and a
 * circular icon, along with due-date strings and three small indicator drawables. The constructor
 * gives those drawables a fixed square size. Rendering is delegated to one BillRenderer shared by
 * all rows.
 */
package com.obbemex.expenseiq.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.ReminderItem;
import com.obbemex.expenseiq.viewholder.renderer.BillRenderer;

public class BillRenderViewHolder extends RenderViewHolder<ReminderItem> {
    /**
     * Static and shared, so per-row resources such as the strings and drawables below live on each
     * holder, not on the renderer.
     */
    private static BillRenderer sRenderModule = new BillRenderer();

    @BindView(R.id.text1)
    @Nullable
    public TextView text1;
    @BindView(R.id.text2)
    @Nullable
    public TextView text2;
    @BindView(R.id.remarks)
    @Nullable
    public TextView remarksText;
    @BindView(R.id.icon)
    @Nullable
    public CircleImageView icon;
    /**
     * Due-date text templates loaded once per holder from string resources, so the renderer does
     * not need to look them up for every row.
     */
    @BindString(R.string.due_today)
    @Nullable
    public String dueToday;
    @BindString(R.string.due_in_x_days)
    @Nullable
    public String due_in_x_days;
    @BindString(R.string.x_days_past_due)
    @Nullable
    public String x_days_past_due;
    @BindString(R.string.paid_on)
    @Nullable
    public String paid_on;
    /**
     * Small note, repeat and photo markers for a row. They are dereferenced in the constructor, so
     * these resources must exist despite the Nullable annotation.
     */
    @BindDrawable(R.drawable.ic_small_note)
    @Nullable
    public Drawable mNoteIcon;
    @BindDrawable(R.drawable.ic_small_reload)
    @Nullable
    public Drawable mRepeatIcon;
    @BindDrawable(R.drawable.ic_small_photo)
    @Nullable
    public Drawable mPhotoIcon;

    public BillRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // A Drawable with no bounds set has empty bounds and draws nothing. Each marker is
        // therefore sized here to a square of icon_size pixels on each side, before anything can
        // show it.
        int iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.icon_size);
        mNoteIcon.setBounds(0, 0, iconSize, iconSize);
        mRepeatIcon.setBounds(0, 0, iconSize, iconSize);
        mPhotoIcon.setBounds(0, 0, iconSize, iconSize);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

}
