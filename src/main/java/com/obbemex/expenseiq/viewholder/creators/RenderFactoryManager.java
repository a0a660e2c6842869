/*
 * Turns a list-screen kind (FactoryType) into the two lookup tables a templated list needs. The
 * first is a RenderFactory that maps each ListType row kind to a creator object. The second is a
 * ViewHolderFactory that maps the same ListType to a layout resource and the view-holder class
 * built over it. Both static methods switch on the same FactoryType, and in most cases they
 * register the same keys, with layouts equal to what each creator's getLayoutId returns. Callers
 * therefore use the results of both calls for one FactoryType together. Nothing is cached or
 * shared: every call builds new factories and new creator instances.
 */
package com.obbemex.expenseiq.viewholder.creators;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.ViewHolderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.ViewHolderLayoutMap;
import com.obbemex.expenseiq.listmodels.ListType;
import com.obbemex.expenseiq.viewholder.AccountChildRenderViewHolder;
import com.obbemex.expenseiq.viewholder.AccountGroupRenderViewHolder;
import com.obbemex.expenseiq.viewholder.BillRenderViewHolder;
import com.obbemex.expenseiq.viewholder.CategoryRenderViewHolder;
import com.obbemex.expenseiq.viewholder.CenterIconSectionRenderViewHolder;
import com.obbemex.expenseiq.viewholder.CenterSectionRenderViewHolder;
import com.obbemex.expenseiq.viewholder.PayeeRenderViewHolder;
import com.obbemex.expenseiq.viewholder.ProjectAccountSelectorRenderViewHolder;
import com.obbemex.expenseiq.viewholder.ProjectRenderViewHolder;
import com.obbemex.expenseiq.viewholder.ProjectSelectorRenderViewHolder;
import com.obbemex.expenseiq.viewholder.ProjectTransactionRenderViewHolder;
import com.obbemex.expenseiq.viewholder.RepeatingCardViewHolder;
import com.obbemex.expenseiq.viewholder.RepeatingReminderCardViewHolder;
import com.obbemex.expenseiq.viewholder.SectionRenderViewHolder;
import com.obbemex.expenseiq.viewholder.TotalSpendingRenderViewHolder;
import com.obbemex.expenseiq.viewholder.TranAdvanceSearchRenderViewHolder;
import com.obbemex.expenseiq.viewholder.TranEndingBalanceRenderViewHolder;
import com.obbemex.expenseiq.viewholder.TranNotFoundRenderViewHolder;
import com.obbemex.expenseiq.viewholder.TranOpeningBalanceRenderViewHolder;
import com.obbemex.expenseiq.viewholder.TranTotalBalanceRenderViewHolder;

/**
 * Holds no state of its own; both methods are static and fill a freshly made factory on each call,
 * so two callers never share a table or a creator.
 */
public class RenderFactoryManager {

    /**
     * Names a list screen; the value chosen decides which ListType row kinds the returned
     * factories can handle, and with which creators and layouts.
     */
    public enum FactoryType {
        PROJECT_LIST,
        TRANSACTION_LIST,
        CATEGORY_LIST,
        PAYEE_LIST,
        ACCOUNT_SELECTOR,
        REMINDER_LIST,
        PROJECT,
        PROJECT_SELECTOR,
        PROJECT_ACCOUNT_SELECTOR,
        REPEATING,
        REPEATING_TRANSFER,
        REPEATING_REMINDER,
        CURRENCY_PICKER
    }

    /**
     * Builds the creator table for ft by registering one creator per ListType key. A null ft
     * throws NullPointerException at the switch, since switching on an enum reads its ordinal. A
     * value with no case falls to default and gets back a factory with nothing registered.
     * Example: CATEGORY_LIST registers four keys, CATEGORY, MID_SECTION, SECTION and
     * MID_SECTION_ICON, each with a new creator instance.
     */
    public static RenderFactory getRenderFactory(FactoryType ft){
        RenderFactory factory = new RenderFactory();
        switch (ft) {
            // The largest case, with ten keys; each also appears in the PROJECT_LIST case of
            // getViewHolderFactory with the layout its creator reports, e.g. TRAN_TOTAL_SPENDING
            // pairs with list_item_total_balance_layout_short in both.
            case PROJECT_LIST:
                factory.register(ListType.TRAN_ADVANCED_SEARCH, new TranAdvanceSearchCreator());
                factory.register(ListType.TRAN_ENDING_BALANCE, new TranEndingBalanceCreator());
                factory.register(ListType.TRAN_NOT_FOUND, new TranNotFoundCreator());
                factory.register(ListType.TRAN_OPENING_BALANCE, new TranOpeningBalanceCreator());
                factory.register(ListType.TRAN_TOTAL_BALANCE, new TranTotalBalanceCreator());
                factory.register(ListType.SECTION, new SectionCreator());
                factory.register(ListType.MID_SECTION, new SectionCenterCreator());
                factory.register(ListType.MID_SECTION_ICON, new SectionCenterIconCreator());
                factory.register(ListType.PROJECT_TRANSACTION, new ProjectTransactionEntryCreator());
                factory.register(ListType.TRAN_TOTAL_SPENDING, new TranTotalSpendingCreator());
                break;
            // Shares its three section keys and creators with PAYEE_LIST; only the row key and its
            // creator differ, CATEGORY here against PAYEE there.
            case CATEGORY_LIST:
                factory.register(ListType.CATEGORY, new CategoryCreator());
                factory.register(ListType.MID_SECTION, new SectionCenterCreator());
                factory.register(ListType.SECTION, new SectionCreator());
                factory.register(ListType.MID_SECTION_ICON, new SectionCenterIconCreator());
                break;
            case PAYEE_LIST:
                factory.register(ListType.PAYEE, new PayeeCreator());
                factory.register(ListType.MID_SECTION, new SectionCenterCreator());
                factory.register(ListType.SECTION, new SectionCreator());
                factory.register(ListType.MID_SECTION_ICON, new SectionCenterIconCreator());
                break;
            // Two row kinds in one list, ACCOUNT_CHILD and ACCOUNT_GROUP, whose creators inflate
            // account_child_item and account_parent_item respectively.
            case ACCOUNT_SELECTOR:
                factory.register(ListType.ACCOUNT_CHILD, new SelectorChildCreator());
                factory.register(ListType.ACCOUNT_GROUP, new SelectorGroupCreator());
                break;
            // PROJECT and PROJECT_SELECTOR use the same key ListType.PROJECT but different
            // creators; the view-holder table pairs them with project_row here and
            // project_selector_row there.
            case PROJECT:
               factory.register(ListType.MID_SECTION, new SectionCenterCreator());
               factory.register(ListType.PROJECT, new ProjectCreator());
                break;
            case PROJECT_SELECTOR:
                factory.register(ListType.MID_SECTION, new SectionCenterCreator());
                factory.register(ListType.PROJECT, new ProjectSelectorCreator());
                break;
            // Only BILL rows and plain SECTION headers; this case has no MID_SECTION key.
            case REMINDER_LIST:
                factory.register(ListType.BILL, new BillReminderCreator());
                factory.register(ListType.SECTION, new SectionCreator());
                break;
            case PROJECT_ACCOUNT_SELECTOR:
                factory.register(ListType.ACCOUNT, new ProjectAccountSelectorCreator());
                break;
            // The repeating cases map MID_SECTION to SectionCenterMidSizeCreator instead of
            // SectionCenterCreator; both build CenterSectionRenderViewHolder, but this one
            // inflates section_center_medium_horizontal.
            case REPEATING:
                factory.register(ListType.MID_SECTION, new SectionCenterMidSizeCreator());
                factory.register(ListType.REPEAT_CARD, new RepeatingCardCreator());
                break;
            // Same keys as REPEATING; only the REPEAT_CARD creator changes, giving
            // card_layout_repeat_transfer over the same RepeatingCardViewHolder class.
            case REPEATING_TRANSFER:
                factory.register(ListType.MID_SECTION, new SectionCenterMidSizeCreator());
                factory.register(ListType.REPEAT_CARD, new RepeatingTransferCardCreator());
                break;
            // Adds a third key, REPEAT_REMINDER_TRANSFER, whose creator builds the reminder view
            // holder over the plain card_layout_repeat layout rather than
            // card_layout_repeat_reminder.
            case REPEATING_REMINDER:
                factory.register(ListType.MID_SECTION, new SectionCenterMidSizeCreator());
                factory.register(ListType.REPEAT_CARD, new RepeatingReminderCardCreator());
                factory.register(ListType.REPEAT_REMINDER_TRANSFER, new RepeatingReminderTransferCardCreator());
                break;
            case CURRENCY_PICKER:
                factory.register(ListType.CURRENCY_PICKER, new CurrencyCreator());
                break;

            // Reached by any FactoryType without a case; the empty factory is still returned,
            // never null.
            default:
                break;
        }
        return factory;
    }


    /**
     * Builds the layout-and-class table for ft, the counterpart of getRenderFactory: each entry
     * pairs a layout resource id with the view-holder class to construct over the inflated view. A
     * null ft throws at the switch, and an unmatched value returns the factory empty.
     */
    public  static ViewHolderFactory<RenderViewHolder<BaseItemRenderer>> getViewHolderFactory(FactoryType ft){
        ViewHolderFactory factory = new ViewHolderFactory();
        switch (ft) {
            case PROJECT_LIST:
                // Keys and layouts here mirror the PROJECT_LIST case of getRenderFactory; a key
                // added to only one of the two tables leaves that row kind with a creator but no
                // layout entry, or the reverse.
                factory.register(ListType.TRAN_ADVANCED_SEARCH, new ViewHolderLayoutMap<>(R.layout.list_item_single_line, TranAdvanceSearchRenderViewHolder.class));
                factory.register(ListType.TRAN_ENDING_BALANCE, new ViewHolderLayoutMap<>(R.layout.list_item_ending_balance_layout, TranEndingBalanceRenderViewHolder.class));
                factory.register(ListType.TRAN_NOT_FOUND, new ViewHolderLayoutMap<>(R.layout.section_not_found, TranNotFoundRenderViewHolder.class));
                factory.register(ListType.TRAN_OPENING_BALANCE, new ViewHolderLayoutMap<>(R.layout.list_item_summary_layout, TranOpeningBalanceRenderViewHolder.class));
                factory.register(ListType.TRAN_TOTAL_BALANCE, new ViewHolderLayoutMap<>(R.layout.list_item_total_balance_layout, TranTotalBalanceRenderViewHolder.class));
                factory.register(ListType.SECTION, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(ListType.MID_SECTION_ICON, new ViewHolderLayoutMap<>(R.layout.section_icon_center_horizontal, CenterIconSectionRenderViewHolder.class));
                factory.register(ListType.PROJECT_TRANSACTION, new ViewHolderLayoutMap<>(R.layout.new_transaction_row, ProjectTransactionRenderViewHolder.class));
                factory.register(ListType.TRAN_TOTAL_SPENDING, new ViewHolderLayoutMap<>(R.layout.list_item_total_balance_layout_short, TotalSpendingRenderViewHolder.class));
                break;
            case CATEGORY_LIST:
                // Same row-plus-sections shape as PAYEE_LIST below; each section layout matches
                // the one its section creator reports.
                factory.register(ListType.CATEGORY, new ViewHolderLayoutMap<>(R.layout.new_category_row, CategoryRenderViewHolder.class));
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(ListType.SECTION, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                factory.register(ListType.MID_SECTION_ICON, new ViewHolderLayoutMap<>(R.layout.section_icon_center_horizontal, CenterIconSectionRenderViewHolder.class));
                break;
            case PAYEE_LIST:
                factory.register(ListType.PAYEE, new ViewHolderLayoutMap<>(R.layout.new_payee_row, PayeeRenderViewHolder.class));
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(ListType.SECTION, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                factory.register(ListType.MID_SECTION_ICON, new ViewHolderLayoutMap<>(R.layout.section_icon_center_horizontal, CenterIconSectionRenderViewHolder.class));
                break;
            case ACCOUNT_SELECTOR:
                // Child and group rows use separate holder classes and layouts, matching
                // SelectorChildCreator and SelectorGroupCreator.
                factory.register(ListType.ACCOUNT_CHILD, new ViewHolderLayoutMap<>(R.layout.account_child_item, AccountChildRenderViewHolder.class));
                factory.register(ListType.ACCOUNT_GROUP, new ViewHolderLayoutMap<>(R.layout.account_parent_item, AccountGroupRenderViewHolder.class));
                break;
            case PROJECT:
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(ListType.PROJECT, new ViewHolderLayoutMap<>(R.layout.project_row, ProjectRenderViewHolder.class));
                break;
            case PROJECT_SELECTOR:
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                // Same key as the PROJECT case but a different layout and holder class, so the
                // project rows look different depending on which FactoryType was asked for.
                factory.register(ListType.PROJECT, new ViewHolderLayoutMap<>(R.layout.project_selector_row, ProjectSelectorRenderViewHolder.class));
                break;
            case REMINDER_LIST:
                factory.register(ListType.BILL, new ViewHolderLayoutMap<>(R.layout.ncard_bill_row, BillRenderViewHolder.class));
                factory.register(ListType.SECTION, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                break;
            case PROJECT_ACCOUNT_SELECTOR:
                // A single row kind drawn with simple_spinner_icon_item_large; no section keys are
                // registered for this screen.
                factory.register(ListType.ACCOUNT, new ViewHolderLayoutMap<>(R.layout.simple_spinner_icon_item_large, ProjectAccountSelectorRenderViewHolder.class));
                break;
            case REPEATING:
                // Uses the medium layout that SectionCenterMidSizeCreator reports, not the
                // section_center_horizontal of the list cases, while the holder class stays
                // CenterSectionRenderViewHolder.
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_medium_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(ListType.REPEAT_CARD, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat, RepeatingCardViewHolder.class));
                break;
            case REPEATING_TRANSFER:
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_medium_horizontal, CenterSectionRenderViewHolder.class));
                // Differs from REPEATING only in the layout; the holder class is the same, so both
                // card variants bind through one class.
                factory.register(ListType.REPEAT_CARD, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat_transfer, RepeatingCardViewHolder.class));
                break;
            case REPEATING_REMINDER:
                factory.register(ListType.MID_SECTION, new ViewHolderLayoutMap<>(R.layout.section_center_medium_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(ListType.REPEAT_CARD, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat_reminder, RepeatingReminderCardViewHolder.class));
                // Both reminder keys use RepeatingReminderCardViewHolder but with different
                // layouts: card_layout_repeat_reminder for REPEAT_CARD and card_layout_repeat
                // here, matching the two reminder creators' getLayoutId values.
                factory.register(ListType.REPEAT_REMINDER_TRANSFER, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat, RepeatingReminderCardViewHolder.class));
                break;
            // An unmatched FactoryType leaves this table empty, and the empty factory is returned.
            default:
                break;
        }

        return factory;
    }
}
