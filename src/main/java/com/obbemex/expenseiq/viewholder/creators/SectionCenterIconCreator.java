/*
 * Builds a CenterIconSectionRenderViewHolder for a view and reports section_icon_center_horizontal
 * as the layout, the pair registered for MID_SECTION_ICON in the project, category and payee list
 * cases.
 */
package com.obbemex.expenseiq.viewholder.creators;

import android.view.View;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseCreator;
import com.obbemex.expenseiq.viewholder.CenterIconSectionRenderViewHolder;

public class SectionCenterIconCreator extends BaseCreator<CenterIconSectionRenderViewHolder> {
    @Override
    public CenterIconSectionRenderViewHolder create(View v) {
        return new CenterIconSectionRenderViewHolder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.section_icon_center_horizontal;
    }
}
