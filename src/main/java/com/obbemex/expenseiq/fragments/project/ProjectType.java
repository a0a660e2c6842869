/*
 * Two project states whose int type is ProjectFragment's loader id: 1 for ongoing, 0 for
 * completed.
 */
package com.obbemex.expenseiq.fragments.project;

public enum ProjectType {
    ONGOING(1, 1), COMPLETED(0, 0);

    private int type, titleResId;

    ProjectType(int type, int titleResId) {
        this.type = type;
        this.titleResId = titleResId;
    }

    public int getType() {
        return type;
    }
}
