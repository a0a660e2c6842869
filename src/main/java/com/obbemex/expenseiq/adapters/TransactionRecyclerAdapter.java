/*
 * Binds a mixed list of transaction rows, section headers, balance summaries, a search-keyword row
 * and a not-found row into a multi-select RecyclerView. Each entry reports its own view type.
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder casts the holder and
 * entry to matching classes and calls one render method. Transaction rows append text markers to
 * the title and then draw icons over them. They also colour and format the amount, choose a
 * subtitle from the row-id list and category id, and show a running balance unless the mode is
 * "Search". changeData replaces every input at once and refreshes the whole list.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbemex.components.RectangleTextDrawable;
import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.MultiSelectRecyclerViewAdapter;
import com.obbemex.expenseiq.constants.CommonConstants;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.helpers.CircleViewHelper;
import com.obbemex.expenseiq.helpers.DrawableCompat;
import com.obbemex.expenseiq.listmodels.project.ProjectEntry;
import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionEntry;
import com.obbemex.expenseiq.listmodels.transactions.MidSectionIconEntry;
import com.obbemex.expenseiq.listmodels.transactions.SectionEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransEndBalance;
import com.obbemex.expenseiq.listmodels.transactions.TransEntry;
import com.obbemex.expenseiq.listmodels.transactions.TransNotFoundSection;
import com.obbemex.expenseiq.listmodels.transactions.TransOpenBalance;
import com.obbemex.expenseiq.listmodels.transactions.TransSearchKeyword;
import com.obbemex.expenseiq.listmodels.transactions.TransTotalBalance;
import com.obbemex.expenseiq.viewholder.VHCenterIconSection;
import com.obbemex.expenseiq.viewholder.VHCenterSection;
import com.obbemex.expenseiq.viewholder.VHSection;
import com.obbemex.expenseiq.viewholder.transaction.VHTranAdvanceSearch;
import com.obbemex.expenseiq.viewholder.transaction.VHTranEndingBalance;
import com.obbemex.expenseiq.viewholder.transaction.VHTranNotFound;
import com.obbemex.expenseiq.viewholder.transaction.VHTranOpeningBalance;
import com.obbemex.expenseiq.viewholder.transaction.VHTranTotalBalance;
import com.obbemex.expenseiq.viewholder.transaction.VHTransaction;

import java.util.List;
import java.util.Locale;

/**
 * Row contents come from the entries list, while currency, mode, row ids, category id and running
 * balances are shared by every transaction row and are swapped together by changeData.
 */
public class TransactionRecyclerAdapter extends MultiSelectRecyclerViewAdapter<MyViewHolder> {

    private final LayoutInflater mInflater;
    private DbAdapter mDbHelper;

    /**
     * Indexed by each transaction's cursorPosition, not by adapter position, so it must hold an
     * element for every cursorPosition in entries when the mode is not "Search".
     */
    private double[] mRunningTotal;
    private Currency mCurrency;
    private List<BaseRecyclerItemEntry> entries;
    /**
     * Only the value "Search" changes behaviour: it blanks the running-balance column.
     */
    protected String mMode = "";
    /**
     * Its size picks the subtitle format of transaction rows: exactly one entry, several entries,
     * or none.
     */
    protected List<String> mRowIds;
    /**
     * Consulted only when mRowIds is empty; a non-zero value makes the subtitle show the account
     * name instead of the category.
     */
    protected Long mCategoryId;

    private final Drawable mNoteIcon;
    private final Drawable mRepeatIcon;
    private final Drawable mClearedIcon;
    private final Drawable mReconciledIcon;
    private final Drawable mPhotoIcon;
    /**
     * Icon edge in pixels, shared by the five status icons and the project badge so all inline
     * icons match the text line.
     */
    private final int size;

    private static final String TAG = "TRAdapter";

    /**
     * Status icons are loaded and sized once here and reused by every bind instead of being
     * fetched per row.
     */
    public TransactionRecyclerAdapter(Context context, Currency currency, double[] runningBalance,
                                      String mode, List<String> rowIds, Long categoryId,
                                      List<BaseRecyclerItemEntry> items, MyViewHolder.ClickListener listener) {

        super(context, listener);
        this.entries = items;

        mNoteIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_note);
        mRepeatIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_reload);
        mClearedIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_cleared);
        mReconciledIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_reconciled);
        mPhotoIcon = ContextCompat.getDrawable(context, R.drawable.ic_small_photo);

        //initialize display icon size
        size = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        // ImageSpan draws a drawable at its bounds, so each icon needs bounds set before it is
        // used in a span.
        mNoteIcon.setBounds(0, 0, size, size);
        mRepeatIcon.setBounds(0, 0, size, size);
        mClearedIcon.setBounds(0, 0, size, size);
        mReconciledIcon.setBounds(0, 0, size, size);
        mPhotoIcon.setBounds(0, 0, size, size);

        mDbHelper = DbAdapter.get(context);

        mInflater = LayoutInflater.from(context);

        this.mCurrency = currency;
        this.mRunningTotal = runningBalance;
        this.mMode = mode;
        this.mRowIds = rowIds;
        this.mCategoryId = categoryId;
    }

    /**
     * Replaces all inputs together and calls notifyDataSetChanged, so every visible row rebinds
     * against the new list and running-balance array.
     */
    public void changeData(Currency currency, double[] runningBalance,
                           String mode, List<String> rowIds, Long categoryId, List<BaseRecyclerItemEntry> items){

        this.mCurrency = currency;
        this.mRunningTotal = runningBalance;
        this.mMode = mode;
        this.mRowIds = rowIds;
        this.mCategoryId = categoryId;
        this.entries = items;
        notifyDataSetChanged();
    }

    /**
     * Maps each checked position to that entry's item id, in the order getCheckedItemsPositions
     * returns them; the positions must still be valid in the current entries list.
     */
    public long[] getCheckedItemsIds(){

        List<Integer> checkedPositions = getCheckedItemsPositions();
        long[] ids = new long[checkedPositions.size()];
        int index = 0;
        for (int pos:checkedPositions){
            ids[index++] = entries.get(pos).getItemId();
        }
        return ids;
    }

    /**
     * The view type comes from the entry itself, so it has to match one of the cases handled in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getItemViewType();
    }

    @Override
    public long getItemId(int position) {
        return  entries.get(position).getItemId();
    }

    /**
     * Only the icon-section, opening-balance, transaction, total-balance and ending-balance
     * holders receive the click listener; the other row types cannot report clicks.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        switch (viewType) {
            case 12:
                myViewHolder = new VHCenterIconSection(mInflater.inflate(R.layout.section_icon_center_horizontal, parent, false), getClickListener());
                break;
            case 1:
                myViewHolder = new VHCenterSection(mInflater.inflate(R.layout.section_center_horizontal, parent, false));
                break;
            case 0:
                myViewHolder = new VHSection(mInflater.inflate(R.layout.section, parent, false));
                break;
            case 2:
                myViewHolder = new VHTranOpeningBalance(mInflater.inflate(R.layout.list_item_summary_layout, parent, false), getClickListener());
                break;
            case 5:
                myViewHolder = new VHTransaction(mInflater.inflate(R.layout.new_transaction_row, parent, false), getClickListener());
                break;
            case 7:
                myViewHolder = new VHTranTotalBalance(mInflater.inflate(R.layout.list_item_total_balance_layout, parent, false), getClickListener());
                break;
            case 3:
                myViewHolder = new VHTranEndingBalance(mInflater.inflate(R.layout.list_item_ending_balance_layout, parent, false), getClickListener());
                break;
            case 4:
                myViewHolder = new VHTranAdvanceSearch(mInflater.inflate(R.layout.list_item_single_line, parent, false));
                break;
            case 6:
                myViewHolder = new VHTranNotFound(mInflater.inflate(R.layout.section_not_found, parent, false));
                break;
            // An entry whose view type has no case here fails as soon as its row is first created.
            default:
                throw new IllegalArgumentException(viewType + " is not implemented");
        }
        return myViewHolder;
    }

    private void renderSection(VHSection holder, SectionEntry section){
        holder.title.setText(section.title);
    }

    private void renderMidSection(VHCenterSection holder, MidSectionEntry section){
        holder.title.setText(section.title);
    }

    /**
     * Each property is applied only when it differs from MidSectionIconEntry.INVALID, so an entry
     * can override background, text colour and icon independently.
     */
    private void renderMidIconSection(VHCenterIconSection holder, MidSectionIconEntry section){

        if (section.backgroundColor!= MidSectionIconEntry.INVALID) {

            // From Lollipop a plain colour fill is used; on older versions the first section
            // instead gets the card_view_header shape recoloured, and later sections get a plain
            // fill.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                holder.getView().setBackgroundColor(section.backgroundColor);
            }else{
               if (section.isFirst){
                   GradientDrawable shape = (GradientDrawable)ContextCompat.getDrawable(mContext,R.drawable.card_view_header);
                   shape.setColor(section.backgroundColor);
                   DrawableCompat.setBackground(holder.getView(),shape);
               }else{
                   holder.getView().setBackgroundColor(section.backgroundColor);
               }
            }
        }

        if (section.textColor!=MidSectionIconEntry.INVALID){
            holder.title.setTextColor(section.textColor);
        }

        if (section.iconId!=MidSectionIconEntry.INVALID){

            // The icon is wrapped before tinting so setTint works on every API level, and it is
            // always tinted with the sub_header_title colour.
            Drawable d = androidx.core.graphics.drawable.DrawableCompat.wrap(ContextCompat.getDrawable(mContext,section.iconId));
            androidx.core.graphics.drawable.DrawableCompat.setTint(d, ContextCompat.getColor(mContext,R.color.sub_header_title));

            holder.icon.setImageDrawable(d);

        }

        holder.title.setText(section.title);

    }

    private void renderNotFoundSection(VHTranNotFound holder, TransNotFoundSection section){
        holder.title.setText(section.title);
    }

    /**
     * The total amount goes through the currency formatter, while the sub value is shown as the
     * prebuilt text from the entry.
     */
    private void renderEndingBalance(VHTranEndingBalance holder, TransEndBalance section){

        holder.totalBalanceLabel.setText(section.totalLabel);
        holder.totalBalanceValue.setText(mCurrency.formatAmount(section.totalAmount));

        holder.totalBalanceSubLabel.setText(section.subLabel);
        holder.totalBalanceSubValue.setText(section.subAmountLabel);
    }

    private void renderAdvanceSearch(VHTranAdvanceSearch holder, TransSearchKeyword search){
        holder.label.setText(search.searchKeyword);
    }

    /**
     * Shows only a label and a currency-formatted total, unlike the opening and ending balances,
     * which also carry a sub label.
     */
    private void renderTotalAMount(VHTranTotalBalance holder, TransTotalBalance section){

        holder.totalBalanceLabel.setText(section.totalLabel);
        holder.totalBalanceValue.setText(mCurrency.formatAmount(section.totalAmount));
    }


    private void renderOpeningBalance(VHTranOpeningBalance holder, TransOpenBalance section){

        holder.totalBalanceLabel.setText(section.totalLabel);
        holder.totalBalanceValue.setText(mCurrency.formatAmount(section.totalAmount));

        holder.totalBalanceSubLabel.setText(section.subLabel);

        holder.totalBalanceLabel.setText(section.totalLabel);
        holder.totalBalanceValue.setText(mCurrency.formatAmount(section.totalAmount));
    }

    /**
     * Builds the title in two passes: first it appends a 4-character marker per flag in the order
     * repeat, note, cleared or reconciled, photo, project; then it lays ImageSpans over the
     * markers starting from the end.
     */
    private void renderTransaction(VHTransaction holder, TransEntry transaction){

        String display_title = transaction.title;
        String remarks = transaction.remarks;
        String status = transaction.status;
        long repeatId = transaction.repeatId;
        String photoId = transaction.photoId;
        double amount = transaction.amount;
        long date = transaction.date;
        String category = transaction.category;
        long accountId = transaction.accountId;
        long splitId = transaction.splitId;
        String category_color = transaction.category_color;
        int position = transaction.cursorPosition;
        long project_id = transaction.projectId;

        boolean isExpense = false;

        if (repeatId != 0) {
            display_title += " [r]";
        }

        // Calls equals on remarks and status directly, so both must be non-null; photoId alone is
        // null-checked.
        if (!remarks.equals("")) {
            display_title += " [n]";
        }

        if (status.equals("C") || status.equals("R")) {
            display_title += " [c]";
        }

        if (photoId != null && !photoId.equals("")) {
            display_title += " [p]";
        }

        if (project_id != 0){
            display_title += " [t]";
        }

        // SPANNABLE makes getText return a Spannable that can take the icon spans added below.
        holder.text1.setText(display_title, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) holder.text1.getText();
        // each marker is 4 chars (" [x]"); icons replace them from the end backwards
        int start = display_title.length() - 3;
        int end = display_title.length();
        // Worked example: "Lunch" with a repeat id and a photo becomes "Lunch [r] [p]" (length
        // 13), so the photo span covers 10..13, "[p]", and after stepping back 4 the repeat span
        // covers 6..9, "[r]", leaving the separating spaces visible.
        if (photoId != null && !photoId.equals("")) {
            s.setSpan(new ImageSpan(mPhotoIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        }
        // Only "C" and "R" get an icon here, matching the single " [c]" marker appended for either
        // status.
        if (status.equals("C")) {
            s.setSpan(new ImageSpan(mClearedIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        } else if (status.equals("R")) {
            s.setSpan(new ImageSpan(mReconciledIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        }
        if (!remarks.equals("")) {
            s.setSpan(new ImageSpan(mNoteIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        }
        if (repeatId != 0) {
            s.setSpan(new ImageSpan(mRepeatIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start -= 4;
            end -= 4;
        }

        // The project badge is a RectangleTextDrawable sized like the other icons and filled with
        // the project's colour and the first letter of its name.
        if (project_id!=0){

            RectangleTextDrawable drawable = new RectangleTextDrawable();
            drawable.setBounds(0,0,size,size);

            // This runs a database lookup on every bind of a row with a project; a null result
            // leaves the badge with its default colour and no text.
            ProjectEntry entry = mDbHelper.getProjectEntry(project_id);
            if (entry!=null){
                // A failure in colour parsing or name access is swallowed, so the badge keeps
                // whatever was set before the failure.
                try{
                    String color = entry.getColor();
                    drawable.setColor(Color.parseColor("#"+color));
                    if (entry.getName().length()>0){
                        String init=String.valueOf(entry.getName().charAt(0));
                        drawable.setText(init);
                    }
                }catch (Exception ignore){}
            }

            s.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The flag is set or cleared on every bind because holders are recycled; otherwise a row
        // whose status is "V" would leave its strike-through on a reused view.
        if (status.equals("V")) {
            holder.text2.setPaintFlags(holder.text2.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.text2.setPaintFlags(holder.text2.getPaintFlags()
                    & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        }

        //Default Category icon and color ....
        int incomeColor = R.color.default_income_circle;
        int expenseColor = R.color.default_expense_circle;

        // A negative amount is an expense; zero and positive amounts take the income colour and a
        // "+" prefix.
        if (amount < 0) {

            isExpense = true;
            holder.text2.setTextColor(ContextCompat.getColor(mContext, expenseColor));

            // Amounts of magnitude 100000 or more use the short format, so -150000 takes the short
            // form while -99999.99 is formatted in full.
            if (amount <= -100000) {
                holder.text2.setText(mCurrency.formatAmountShort(amount));
            } else {
                holder.text2.setText(mCurrency.formatAmount(amount));
            }

        } else {

            isExpense = false;
            holder.text2.setTextColor(ContextCompat.getColor(mContext, incomeColor));

            // Same threshold for income: 100000 gets "+" plus the short format, and 99999 gets "+"
            // plus the full format.
            if (amount >= 100000) {
                holder.text2.setText("+"
                        + mCurrency.formatAmountShort(amount));
            } else {
                holder.text2.setText("+" + mCurrency.formatAmount(amount));
            }
        }

        int iColor ;

        // A missing or malformed category colour makes parseColor throw, and the colour then comes
        // from ColorIconPickerHelper.getRandomColorCode instead.
        try{
            iColor = Color.parseColor("#"+category_color);
        }catch (Exception e){
            iColor = ColorIconPickerHelper.getRandomColorCode();
        }


        // The expense or income default icon key is passed with the transaction's iconId to
        // CircleViewHelper.
        String index = isExpense?CommonConstants.DEFAULT_ICON_EXPENSE : CommonConstants.DEFAULT_ICON_INCOME;

        CircleViewHelper.setCircleImageResource(mContext,holder.icon,transaction.iconId,index, iColor);

        // Any non-zero split id replaces the category text with the split_category label before
        // the subtitle is built.
        if (splitId != 0) {
            category = getString(R.string.split_category);
        }
        if (mRowIds.size() > 0) {
            // With exactly one entry in mRowIds the account name is left out; the subtitle shows
            // the remarks if present, otherwise the category.
            if (mRowIds.size() == 1) {
                if (!remarks.equals("")) {
                    // Remarks longer than 50 characters are cut to their first 49 characters plus
                    // "...", so 60 characters become 52.
                    if (remarks.length() > 50) {
                      remarks = remarks.subSequence(0, 49) + "...";
                    }

                    holder.textRemarks.setText(remarks);
                }else {
                    holder.textRemarks.setText(getCategory(category));
                }
            } else {
                // With several entries in mRowIds the subtitle appends the account name in
                // parentheses to the category.
                holder.textRemarks.setText(
                        getCategory(category)
                                + " ("
                                + mDbHelper.getAccountNameById(accountId)
                                + ")");
            }
        } else if (mCategoryId != 0) {
                // With no row ids and a non-zero category id, only the account label and account
                // name are shown.
                holder.textRemarks
                        .setText(getString(R.string.account)
                                        + ": "
                                        + mDbHelper
                                        .getAccountNameById(accountId));
        } else {

                // With no row ids and a category id of zero, the subtitle is the category followed
                // by the account name in parentheses.
                holder.textRemarks.setText(getCategory(category) + " ("
                        + mDbHelper.getAccountNameById(accountId) + ")");
        }

        // Visibility and enabled state are reset on every bind so a recycled view always shows the
        // subtitle.
        holder.textRemarks.setVisibility(View.VISIBLE);
        holder.textRemarks.setEnabled(true);
        // The running balance is read at cursorPosition from the shared array; in "Search" mode
        // the column is blanked instead.
        if (!mMode.equals("Search")) {
            holder.textStatus.setText(""
                    + mCurrency.formatAmount(mRunningTotal[position]));
        } else {
            holder.textStatus.setText("");
        }

    }

    /**
     * For Japanese and Chinese language codes the transfer category labels are swapped for
     * alternative wording; any other language returns the text unchanged.
     */
    private String getCategory(String category){

        String lang = Locale.getDefault().getLanguage();

        if (lang.equals("ja") || lang.equals("ja_JP") ||lang.equals("zh") || lang.equals("zh_CN")
                || lang.equals("zh_TW") ) {

           return getJPTransferWording(category);

        } else {
           return category;
        }
    }

    /**
     * Only exact matches of the transfer_inward or transfer_outward strings are replaced, by
     * em_transfer_inward or em_transfer_outward; all other text passes through.
     */
    private String getJPTransferWording(String text){

        String jaTransferInword = "";
        String jaTransferOutword = "";

        if (text.equals(getString(R.string.transfer_inward))) {

            jaTransferInword = getString(R.string.em_transfer_inward);
            return jaTransferInword;

        } else if (text.equals(getString(R.string.transfer_outward))) {

            jaTransferOutword = getString(R.string.em_transfer_outward);
            return jaTransferOutword;

        }else{
           return text;
        }
    }

    private String getString(int resId){
        return mContext.getString(resId);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Counts only entries of view type 5, the transaction rows, so headers, balances, search and
     * not-found rows are excluded; it walks the whole list on each call.
     */
    public int getTransactionItemCount(){
        int count = 0;
        for (int i = 0; i <entries.size() ; i++) {
            if (entries.get(i).getItemViewType() == 5){
                count++;
            }
        }
        return count;
    }

    /**
     * The base-class bind runs first, then the entry is rendered over it.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The holder's class decides the render path and the entry is cast to match, so an entry
        // whose type and class disagree fails here with a ClassCastException.
        BaseRecyclerItemEntry d = entries.get(position);
        if (holder instanceof VHTransaction){
            renderTransaction((VHTransaction) holder,(TransEntry)d);
        }else if (holder instanceof VHSection){
            renderSection((VHSection) holder,(SectionEntry) d);
        }else if (holder instanceof VHCenterSection){
            renderMidSection((VHCenterSection) holder,(MidSectionEntry) d);
        }else if (holder instanceof VHCenterIconSection){
            renderMidIconSection((VHCenterIconSection) holder,(MidSectionIconEntry) d);
        }else if (holder instanceof VHTranOpeningBalance){
            renderOpeningBalance((VHTranOpeningBalance) holder,(TransOpenBalance) d);
        }else if (holder instanceof VHTranEndingBalance){
            renderEndingBalance((VHTranEndingBalance) holder,(TransEndBalance) d);
        }else if (holder instanceof VHTranAdvanceSearch){
            renderAdvanceSearch((VHTranAdvanceSearch) holder,(TransSearchKeyword) d);
        }else if (holder instanceof VHTranNotFound){
            renderNotFoundSection((VHTranNotFound) holder,(TransNotFoundSection) d);
        }else if (holder instanceof VHTranTotalBalance) {
            renderTotalAMount((VHTranTotalBalance) holder, (TransTotalBalance) d);
        }else throw new ClassCastException("Unable to find the holder" + holder.getClass().getName());
    }
}
