/*
 * Binds a compact project row for the project picker. The badge shows the name's first letter on
 * the project's color, or on a random color if the color fails to convert. The row also shows the
 * name, and the description only when it is non-empty.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.text.TextUtils;
import android.view.View;

import com.obbemex.coloriconpicker.utils.ColorUtils;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.viewholder.ProjectSelectorRenderViewHolder;

import java.util.HashMap;

public class ProjectSelectorRenderer implements IRenderer<ProjectSelectorRenderViewHolder, ProjectEntry> {

    public ProjectSelectorRenderer() {}

    /**
     * The name must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
     */
    private String getFirstChar(String name) {

        return Character.toString(name.charAt(0));
    }

    @Override
    public void render(ProjectSelectorRenderViewHolder holder,
                       ProjectEntry item, HashMap<String, Object> config) {

        String colorCode = item.getColor();

        int color;
        try {

            // A color that fails to convert falls back to a random color, so the badge can change
            // color on each bind.
            color = ColorUtils.hexToInt(colorCode);
        } catch (Exception e) {

            color = ColorIconPickerHelper.getRandomColorCode();
        }

        holder.icon.setBackgroundColor(color);
        holder.icon.setText(getFirstChar(item.getName()));

        holder.projectName.setText(item.getName());
        holder.projectDescription.setText(item.getDescription());
        // Visibility is set on every bind, so a recycled row never keeps the description state of
        // the previous project.
        holder.projectDescription.setVisibility(TextUtils.isEmpty(item.getDescription())
                ? View.GONE : View.VISIBLE);
    }
}
