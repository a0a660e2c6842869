/*
 * Parallel int arrays of resource ids and numeric report codes for the side menu and the report
 * and cash-flow lists. Arrays in one group have equal length, and their entries correspond by
 * position: a tab id, its icon, a title, a subtitle, a drawable and a code. Each report group also
 * has a _LOCKED twin that keeps the same titles but swaps one entry's drawable and code.
 */
package com.obbemex.expenseiq.fragments;

import com.obbemex.expenseiq.R;

public class MenuConstants {

    /**
     * Nine tab ids. This is idList without its leading R.id.overview, and tabIconList pairs with
     * it entry for entry.
     */
    public static int[] tabIdList =
            {R.id.account, R.id.transactions, R.id.category, R.id.project, R.id.budget,
                    R.id.repeat, R.id.reports, R.id.payee, R.id.settings,};

    public static int[] tabIconList =
            {R.drawable.m_account, R.drawable.m_transaction_layout, R.drawable.m_category,
                    R.drawable.m_project, R.drawable.m_budget, R.drawable.m_repeat, R.drawable.m_report,
                    R.drawable.m_payee, R.drawable.m_setting};

    /**
     * Ten ids with R.id.overview at index 0. Entry i here therefore matches tabIdList entry i-1
     * for i of 1 or more; for example, R.id.account is index 1 here and index 0 there.
     */
    public static int[] idList =
            {R.id.overview, R.id.account, R.id.transactions, R.id.category, R.id.project, R.id.budget,
                    R.id.repeat, R.id.reports, R.id.payee, R.id.settings};

    /**
     * Icons paired by index with idList. m_over_on at index 0 belongs to the overview entry, which
     * tabIconList lacks.
     */
    public static int[] iconList =
            {R.drawable.m_over_on, R.drawable.m_account, R.drawable.m_transaction_layout, R.drawable.m_category,
                    R.drawable.m_project, R.drawable.m_budget, R.drawable.m_repeat, R.drawable.m_report,
                    R.drawable.m_payee, R.drawable.m_setting};

    public static int[] EXPENSE_REPORT_TITLE = {R.string.reports_cap, R.string.reports_account, R.string.reports_category,
            R.string.reports_labels, R.string.reports_day};

    /**
     * Identical to EXPENSE_REPORT_TITLE. The locked variant differs from the normal one only at
     * index 3, in its drawable and code arrays.
     */
    public static int[] EXPENSE_REPORT_TITLE_LOCKED = {R.string.reports_cap, R.string.reports_account, R.string.reports_category,
            R.string.reports_labels, R.string.reports_day};

    public static int[] EXPENSE_REPORT_SUBTITLE = {R.string.reports_cap_desc, R.string.reports_account_desc, R.string.reports_category_desc,
            R.string.reports_labels_desc, R.string.reports_day_desc};

    public static int[] EXPENSE_REPORT_DRAWABLE = {R.drawable.report_0, R.drawable.report_1, R.drawable.report_1,
            R.drawable.report_1, R.drawable.report_0};

    /**
     * Same as EXPENSE_REPORT_DRAWABLE except index 3, which is report_4 instead of report_1.
     */
    public static int[] EXPENSE_REPORT_DRAWABLE_LOCKED = {R.drawable.report_0, R.drawable.report_1, R.drawable.report_1,
            R.drawable.report_4, R.drawable.report_0};

    /**
     * Numeric report codes, one for each title above. In the locked list, index 3 changes from 7
     * to 21 and the other four codes stay the same.
     */
    public static int[] EXPENSE_REPORT_ID = {2, 18, 5, 7, 23};
    public static int[] EXPENSE_REPORT_ID_LOCKED = {2, 18, 5, 21, 23};

    public static int[] INCOME_REPORT_TITLE = {R.string.reports_capacity, R.string.reports_acc, R.string.reports_cat,
            R.string.reports_lab, R.string.reports_cal};

    public static int[] INCOME_REPORT_TITLE_LOCKED = {R.string.reports_capacity, R.string.reports_acc, R.string.reports_cat,
            R.string.reports_lab, R.string.reports_cal};

    public static int[] INCOME_REPORT_SUBTITLE = {R.string.reports_capacity_desc, R.string.reports_acc_desc, R.string.reports_cat_desc,
            R.string.reports_lab_desc, R.string.reports_cal_desc};

    public static int[] INCOME_REPORT_DRAWABLE = {R.drawable.report_0, R.drawable.report_1, R.drawable.report_1,
            R.drawable.report_1, R.drawable.report_0};

    public static int[] INCOME_REPORT_DRAWABLE_LOCKED = {R.drawable.report_0, R.drawable.report_1, R.drawable.report_1,
            R.drawable.report_4, R.drawable.report_0};

    /**
     * Income counterparts of the expense codes. The locked list again replaces index 3, here 8,
     * with 21.
     */
    public static int[] INCOME_REPORT_ID = {3, 17, 6, 8, 24};
    public static int[] INCOME_REPORT_ID_LOCKED = {3, 17, 6, 21, 24};

    public static int[] CASH_FLOW_TITLE = {R.string.cashflow_dashboard, R.string.cashflow_cap, R.string.cashflow_sum};
    public static int[] CASH_FLOW_TITLE_LOCKED = {R.string.cashflow_dashboard, R.string.cashflow_cap, R.string.cashflow_sum};
    public static int[] CASH_FLOW_SUBTITLE = {R.string.cashflow_dbd, R.string.cashflow_cap_desc, R.string.cashflow_sum_desc};
    public static int[] CASH_FLOW_DRAWABLE = {R.drawable.report_0, R.drawable.report_1, R.drawable.report_1};
    /**
     * Only index 2 differs from CASH_FLOW_DRAWABLE, where report_4 replaces report_1.
     */
    public static int[] CASH_FLOW_DRAWABLE_LOCKED = {R.drawable.report_0, R.drawable.report_1, R.drawable.report_4};
    public static int[] CASH_FLOW_IDS = {4, 9, 16};
    /**
     * Here index 2 changes from 16 to 21, the same code used at the swapped position in both
     * locked report lists.
     */
    public static int[] CASH_FLOW_ID_LOCKED = {4, 9, 21};

}
