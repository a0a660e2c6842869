/*
 * Builds the same CenterSectionRenderViewHolder as SectionCenterCreator but reports
 * section_center_medium_horizontal, the layout used for MID_SECTION rows in the three repeating
 * cases of the manager.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.CenterSectionRenderViewHolder;

public class SectionCenterMidSizeCreator extends BaseCreator<CenterSectionRenderViewHolder> {
    @Override
    public CenterSectionRenderViewHolder create(View v) {
        return new CenterSectionRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_center_medium_horizontal;
    }
}
