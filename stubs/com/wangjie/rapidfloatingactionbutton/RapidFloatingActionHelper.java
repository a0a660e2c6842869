// Stand-in for com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper (replaces the rfab 2.0.0 class: same API, plus isExpanded()).
package com.wangjie.rapidfloatingactionbutton;

import android.animation.AnimatorSet;
import android.content.Context;

import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingActionListener;

/** Wires a RapidFloatingActionLayout, its button and its content together (call build()). */
public final class RapidFloatingActionHelper implements OnRapidFloatingActionListener {
    private Context context;
    private RapidFloatingActionLayout rfaLayout;
    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionContent rfaContent;

    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout rfaLayout, RapidFloatingActionButton rfaBtn, RapidFloatingActionContent rfaContent) {
        this.context = context;
        this.rfaLayout = rfaLayout;
        this.rfaBtn = rfaBtn;
        this.rfaContent = rfaContent;
    }

    public RapidFloatingActionHelper setRfaLayout(RapidFloatingActionLayout l) {
        rfaLayout = l;
        return this;
    }

    public RapidFloatingActionHelper setRfaButton(RapidFloatingActionButton b) {
        rfaBtn = b;
        return this;
    }

    public RapidFloatingActionHelper setRfaContent(RapidFloatingActionContent c) {
        rfaContent = c;
        return this;
    }

    public final RapidFloatingActionHelper build() {
        rfaLayout.setOnRapidFloatingActionListener(this);
        rfaBtn.setOnRapidFloatingActionListener(this);
        rfaContent.setOnRapidFloatingActionListener(this);
        rfaLayout.setContentView(rfaContent);
        rfaContent.initAfterRFABHelperBuild();
        return this;
    }

    /** True while the content (the label list) is shown. */
    public boolean isExpanded() {
        return rfaLayout.isExpanded();
    }

    @Override
    public void onRFABClick() {
        rfaLayout.toggleContent();
    }

    @Override
    public void toggleContent() {
        rfaLayout.toggleContent();
    }

    @Override
    public void expandContent() {
        rfaLayout.expandContent();
    }

    @Override
    public void collapseContent() {
        rfaLayout.collapseContent();
    }

    @Override
    public final RapidFloatingActionLayout obtainRFALayout() {
        return rfaLayout;
    }

    @Override
    public final RapidFloatingActionButton obtainRFAButton() {
        return rfaBtn;
    }

    @Override
    public final RapidFloatingActionContent obtainRFAContent() {
        return rfaContent;
    }

    @Override
    public void onExpandAnimator(AnimatorSet set) {
        rfaContent.onExpandAnimator(set);
        rfaBtn.onExpandAnimator(set);
    }

    @Override
    public void onCollapseAnimator(AnimatorSet set) {
        rfaContent.onCollapseAnimator(set);
        rfaBtn.onCollapseAnimator(set);
    }
}
