/*
 * Holds the views, icons and status strings of one upcoming-bill row and hands drawing to one
 * shared UpcomingBillRenderer. ButterKnife fills five text views, three drawables and four
 * strings, and the constructor then sizes the three drawables to icon_size. The strings are read
 * from resources once, when the holder is built.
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

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.ReminderItem;
import com.obbemex.expenseiq.viewholder.renderer.UpcomingBillRenderer;

public class UpcomingBillRenderViewHolder extends RenderViewHolder<ReminderItem> {
    /**
     * Static, so every bill row returns this same renderer and shares any state it keeps.
     */
    private static UpcomingBillRenderer sRenderModule = new UpcomingBillRenderer();

    @Nullable
    @BindView(R.id.text1)
    public TextView text1;

    @Nullable
    @BindView(R.id.text2)
    public TextView text2;

    @Nullable
    @BindView(R.id.remarks)
    public TextView remarksText;

    @Nullable
    @BindView(R.id.day)
    public TextView day;

    @Nullable
    @BindView(R.id.month)
    public TextView month;

    @Nullable
    @BindDrawable(R.drawable.ic_small_note)
    public Drawable mNoteIcon;

    @Nullable
    @BindDrawable(R.drawable.ic_small_reload)
    public Drawable mRepeatIcon;

    @Nullable
    @BindDrawable(R.drawable.ic_small_photo)
    public Drawable mPhotoIcon;

    /**
     * The four strings are loaded once per holder at construction and are not cleared by unbind.
     */
    @Nullable
    @BindString(R.string.due_today)
    public String dueToday;

    @Nullable
    @BindString(R.string.due_in_x_days)
    public String due_in_x_days;

    @Nullable
    @BindString(R.string.x_days_past_due)
    public String x_days_past_due;

    @Nullable
    @BindString(R.string.paid_on)
    public String paid_on;

    public UpcomingBillRenderViewHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
        // Only the three drawables need bounds; each becomes an icon_size square at 0,0, so an
        // icon_size of 24 pixels gives 24 by 24. This must follow ButterKnife.bind, which is what
        // sets the drawable fields.
        int icon_size = getContext().getResources().getDimensionPixelSize(R.dimen.icon_size);
        mNoteIcon.setBounds(0, 0, icon_size, icon_size);
        mRepeatIcon.setBounds(0, 0, icon_size, icon_size);
        mPhotoIcon.setBounds(0, 0, icon_size, icon_size);

    }


    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
