/*
 * Holds the views and small status icons for one transaction row and hands drawing to one shared
 * TransactionRenderer. ButterKnife fills the two text lines, the remarks and status text, the
 * circular icon and five icon drawables, then the constructor sizes each drawable to the icon_size
 * dimension so it has a fixed area to draw in.
 */
package com.obbemex.expenseiq.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.listmodels.transactions.TransRenderEntry;
import com.obbemex.expenseiq.viewholder.renderer.TransactionRenderer;

public class TransactionRenderViewHolder extends RenderViewHolder<TransRenderEntry> {
    /**
     * One renderer instance serves every transaction row, so any state it holds is shared across
     * holders.
     */
    private static TransactionRenderer sRenderModule = new TransactionRenderer();

    @Nullable
    @BindView(R.id.text1)
    public TextView text1;

    @Nullable
    @BindView(R.id.text2)
    public TextView text2;

    @Nullable
    @BindView(R.id.remarks)
    public TextView textRemarks;

    @Nullable
    @BindView(R.id.status)
    public TextView textStatus;

    @Nullable
    @BindView(R.id.icon)
    public CircleImageView icon;

    @BindDrawable(R.drawable.ic_small_note)
    public Drawable mNoteIcon;

    @BindDrawable(R.drawable.ic_small_reload)
    public Drawable mRepeatIcon;

    @BindDrawable(R.drawable.ic_small_cleared)
    public Drawable mClearedIcon;

    @BindDrawable(R.drawable.ic_small_reconciled)
    public Drawable mReconciledIcon;

    @BindDrawable(R.drawable.ic_small_photo)
    public Drawable mPhotoIcon;


    public TransactionRenderViewHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
        // A Drawable has empty bounds until set; if icon_size resolved to 24 pixels, each icon
        // below becomes a 24 by 24 square anchored at 0,0. This must run after ButterKnife.bind or
        // the fields would still be null.
        int icon_size = getContext().getResources().getDimensionPixelSize(R.dimen.icon_size);
        mNoteIcon.setBounds(0, 0, icon_size, icon_size);
        mRepeatIcon.setBounds(0, 0, icon_size, icon_size);
        mClearedIcon.setBounds(0, 0, icon_size, icon_size);
        mReconciledIcon.setBounds(0, 0, icon_size, icon_size);
        mPhotoIcon.setBounds(0, 0, icon_size, icon_size);
    }


    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }
}
