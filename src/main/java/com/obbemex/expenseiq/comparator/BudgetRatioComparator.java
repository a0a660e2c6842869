/*
 * Orders budget items for display; both arguments must be BudgetItem, or the casts throw
 * ClassCastException.
 */
package com.obbemex.expenseiq.comparator;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.ncards.BudgetItem;

import java.util.Comparator;

public class BudgetRatioComparator implements Comparator<BaseItemRenderer> {

    @Override
    public int compare(BaseItemRenderer lhs, BaseItemRenderer rhs) {
        BudgetItem A = (BudgetItem) lhs;
        BudgetItem B = (BudgetItem) rhs;
        // When both ratios exceed 1, lower total spent comes first. For example, spent 200 sorts
        // before spent 300. Otherwise the higher ratio comes first, so ratio 1.2 sorts before 0.8.
        // Equal values return 0.
        if (A.getRatio() > 1 && B.getRatio() > 1) {
            if (A.getTotalSpent() < B.getTotalSpent())
                return -1;
            else if (A.getTotalSpent() > B.getTotalSpent())
                return 1;
        } else {
            if (A.getRatio() > B.getRatio())
                return -1;
            else if (A.getRatio() < B.getRatio())
                return 1;
        }

        return 0;
    }
}
