/*
 * Full account row holder typed on AccountInfo. It binds three text views, a left-side label, a
 * rounded icon, and a rounded-corner progress bar inside its own panel. Rendering is delegated to
 * one AccountInfoRenderer shared by every instance, and no click listeners are set here.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obbemex.coloriconpicker.view.RatioRoundedImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.models.accounts.AccountInfo;
import com.obbemex.expenseiq.viewholder.renderer.AccountInfoRenderer;

public class AccountInfoRenderViewHolder extends RenderViewHolder<AccountInfo> {
    /**
     * One renderer instance serves every row, so it must keep no per-row state.
     */
    private static AccountInfoRenderer sRenderModule = new AccountInfoRenderer();
    @BindView(R.id.text1)
    @Nullable
    public TextView text1;
    @BindView(R.id.text2)
    @Nullable
    public TextView text2;
    @BindView(R.id.text3)
    @Nullable
    public TextView text3;
    @BindView(R.id.leftText)
    @Nullable
    public TextView leftText;
    @BindView(R.id.icon)
    @Nullable
    public RatioRoundedImageView icon;
    @BindView(R.id.progressBar)
    @Nullable
    public RoundCornerProgressBar progressBar;
    /**
     * The panel is bound separately from the progress bar, so the renderer can handle the whole
     * progress area as one view.
     */
    @BindView(R.id.progress_panel)
    @Nullable
    public RelativeLayout panel;

    /**
     * Every bound view is optional, and a layout without progress_panel leaves both panel and
     * progressBar null.
     */
    public AccountInfoRenderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public IRenderer createRenderModule() {
        return sRenderModule;
    }

}
