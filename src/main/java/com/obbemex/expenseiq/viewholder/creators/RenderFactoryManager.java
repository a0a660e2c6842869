package com.obbemex.expenseiq.viewholder.creators;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.ViewHolderFactory;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.ViewHolderLayoutMap;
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
 * Builds, for one list kind, two registries under the same integer view-type keys: creators here
 * and layout/holder pairs below. Each call returns a new instance, so callers never share
 * registrations.
 */
public class RenderFactoryManager {

    /**
     * Selects which view types get registered. TRANSACTION_LIST has no case in either method, so
     * it always yields empty registries.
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
     * Returns a new RenderFactory with the creators for ft. For each key, the creator's
     * getLayoutId matches the layout that getViewHolderFactory maps under that key for the same
     * ft. For example, 200009 is list_item_single_line in both places. Keep the two switches in
     * step when adding or changing a key.
     */
    public static RenderFactory getRenderFactory(FactoryType ft){
        RenderFactory factory = new RenderFactory();
        // Switching on a null ft throws NullPointerException before anything is registered.
        switch (ft) {
            case PROJECT_LIST:
                factory.register(200009, new TranAdvanceSearchCreator());
                factory.register(200012, new TranEndingBalanceCreator());
                factory.register(200011, new TranNotFoundCreator());
                factory.register(200010, new TranOpeningBalanceCreator());
                factory.register(200008, new TranTotalBalanceCreator());
                // Keys 200001 to 200003 use the same section creators in the project, category and
                // payee lists.
                factory.register(200002, new SectionCreator());
                factory.register(200003, new SectionCenterCreator());
                factory.register(200001, new SectionCenterIconCreator());
                factory.register(200018, new ProjectTransactionEntryCreator());
                factory.register(200017, new TranTotalSpendingCreator());
                break;
            case CATEGORY_LIST:
                factory.register(200005, new CategoryCreator());
                factory.register(200003, new SectionCenterCreator());
                factory.register(200002, new SectionCreator());
                factory.register(200001, new SectionCenterIconCreator());
                break;
            case PAYEE_LIST:
                factory.register(200004, new PayeeCreator());
                factory.register(200003, new SectionCenterCreator());
                factory.register(200002, new SectionCreator());
                factory.register(200001, new SectionCenterIconCreator());
                break;
            case ACCOUNT_SELECTOR:
                factory.register(200015, new SelectorChildCreator());
                factory.register(200014, new SelectorGroupCreator());
                break;
            case PROJECT:
               factory.register(200003, new SectionCenterCreator());
               factory.register(200007, new ProjectCreator());
                break;
            case PROJECT_SELECTOR:
                factory.register(200003, new SectionCenterCreator());
                factory.register(200007, new ProjectSelectorCreator());
                break;
            case REMINDER_LIST:
                factory.register(200006, new BillReminderCreator());
                factory.register(200002, new SectionCreator());
                break;
            case PROJECT_ACCOUNT_SELECTOR:
                factory.register(200016, new ProjectAccountSelectorCreator());
                break;
            case REPEATING:
                // In the three repeating types, key 200003 uses the medium-size section layout,
                // not section_center_horizontal. The same key therefore gives a different layout
                // depending on ft.
                factory.register(200003, new SectionCenterMidSizeCreator());
                factory.register(200020, new RepeatingCardCreator());
                break;
            case REPEATING_TRANSFER:
                factory.register(200003, new SectionCenterMidSizeCreator());
                factory.register(200020, new RepeatingTransferCardCreator());
                break;
            case REPEATING_REMINDER:
                factory.register(200003, new SectionCenterMidSizeCreator());
                factory.register(200020, new RepeatingReminderCardCreator());
                // Key 200021 is registered only for REPEATING_REMINDER. Its creator builds
                // RepeatingReminderCardViewHolder over card_layout_repeat, matching the map entry
                // below.
                factory.register(200021, new RepeatingReminderTransferCardCreator());
                break;
            case CURRENCY_PICKER:
                factory.register(200024, new CurrencyCreator());
                break;

            // Any FactoryType without a case returns an empty factory rather than throwing.
            default:
                break;
        }
        return factory;
    }


    /**
     * Mirrors getRenderFactory and maps each key to a layout resource and the holder class for it.
     * The keys and layouts must agree with the creators registered there for the same ft.
     */
    public  static ViewHolderFactory<RenderViewHolder<BaseItemRenderer>> getViewHolderFactory(FactoryType ft){
        // The raw type lets holder maps of different classes share one registry. The result is
        // returned as the generic type without a compile-time check.
        ViewHolderFactory factory = new ViewHolderFactory();
        switch (ft) {
            case PROJECT_LIST:
                factory.register(200009, new ViewHolderLayoutMap<>(R.layout.list_item_single_line, TranAdvanceSearchRenderViewHolder.class));
                factory.register(200012, new ViewHolderLayoutMap<>(R.layout.list_item_ending_balance_layout, TranEndingBalanceRenderViewHolder.class));
                factory.register(200011, new ViewHolderLayoutMap<>(R.layout.section_not_found, TranNotFoundRenderViewHolder.class));
                factory.register(200010, new ViewHolderLayoutMap<>(R.layout.list_item_summary_layout, TranOpeningBalanceRenderViewHolder.class));
                factory.register(200008, new ViewHolderLayoutMap<>(R.layout.list_item_total_balance_layout, TranTotalBalanceRenderViewHolder.class));
                factory.register(200002, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200001, new ViewHolderLayoutMap<>(R.layout.section_icon_center_horizontal, CenterIconSectionRenderViewHolder.class));
                factory.register(200018, new ViewHolderLayoutMap<>(R.layout.new_transaction_row, ProjectTransactionRenderViewHolder.class));
                factory.register(200017, new ViewHolderLayoutMap<>(R.layout.list_item_total_balance_layout_short, TotalSpendingRenderViewHolder.class));
                break;
            case CATEGORY_LIST:
                factory.register(200005, new ViewHolderLayoutMap<>(R.layout.new_category_row, CategoryRenderViewHolder.class));
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200002, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                factory.register(200001, new ViewHolderLayoutMap<>(R.layout.section_icon_center_horizontal, CenterIconSectionRenderViewHolder.class));
                break;
            case PAYEE_LIST:
                factory.register(200004, new ViewHolderLayoutMap<>(R.layout.new_payee_row, PayeeRenderViewHolder.class));
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200002, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                factory.register(200001, new ViewHolderLayoutMap<>(R.layout.section_icon_center_horizontal, CenterIconSectionRenderViewHolder.class));
                break;
            case ACCOUNT_SELECTOR:
                factory.register(200015, new ViewHolderLayoutMap<>(R.layout.account_child_item, AccountChildRenderViewHolder.class));
                factory.register(200014, new ViewHolderLayoutMap<>(R.layout.account_parent_item, AccountGroupRenderViewHolder.class));
                break;
            case PROJECT:
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200007, new ViewHolderLayoutMap<>(R.layout.project_row, ProjectRenderViewHolder.class));
                break;
            case PROJECT_SELECTOR:
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200007, new ViewHolderLayoutMap<>(R.layout.project_selector_row, ProjectSelectorRenderViewHolder.class));
                break;
            case REMINDER_LIST:
                factory.register(200006, new ViewHolderLayoutMap<>(R.layout.ncard_bill_row, BillRenderViewHolder.class));
                factory.register(200002, new ViewHolderLayoutMap<>(R.layout.section, SectionRenderViewHolder.class));
                break;
            case PROJECT_ACCOUNT_SELECTOR:
                factory.register(200016, new ViewHolderLayoutMap<>(R.layout.simple_spinner_icon_item_large, ProjectAccountSelectorRenderViewHolder.class));
                break;
            case REPEATING:
                // Same medium section layout as SectionCenterMidSizeCreator, still bound by
                // CenterSectionRenderViewHolder.
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_medium_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200020, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat, RepeatingCardViewHolder.class));
                break;
            case REPEATING_TRANSFER:
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_medium_horizontal, CenterSectionRenderViewHolder.class));
                // The transfer card reuses RepeatingCardViewHolder with its own layout, so that
                // holder serves both card layouts.
                factory.register(200020, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat_transfer, RepeatingCardViewHolder.class));
                break;
            case REPEATING_REMINDER:
                factory.register(200003, new ViewHolderLayoutMap<>(R.layout.section_center_medium_horizontal, CenterSectionRenderViewHolder.class));
                factory.register(200020, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat_reminder, RepeatingReminderCardViewHolder.class));
                // Both reminder keys use RepeatingReminderCardViewHolder. Key 200021 pairs it with
                // the plain repeat card layout.
                factory.register(200021, new ViewHolderLayoutMap<>(R.layout.card_layout_repeat, RepeatingReminderCardViewHolder.class));
                break;
            // CURRENCY_PICKER and TRANSACTION_LIST reach this branch and get an empty factory.
            default:
                break;
        }

        return factory;
    }
}
