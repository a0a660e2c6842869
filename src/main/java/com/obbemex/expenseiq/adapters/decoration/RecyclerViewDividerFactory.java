/*
 * Builds horizontal RecyclerView divider decorations for three list layouts, each chosen by a
 * DividerType value. For each type the factory sets a margin provider, and for two of them a
 * visibility provider, on one library builder and returns the built decoration. The providers read
 * the view type of each row (and, in the transaction list, of the next row) from the
 * RecyclerView's adapter at draw time, so they depend on that adapter returning ListType codes.
 * Margin sizes are read from dimension resources once, when the decoration is built.
 */
package com.obbemex.expenseiq.adapters.decoration;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.ListType;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class RecyclerViewDividerFactory {

    /**
     * Selects which margin and visibility rules getHorizontalDivider attaches; each constant has
     * its own case in the switch.
     */
    public enum DividerType {
        PROJECT_LIST,
        PROJECT_TRANSACTION_LIST,
        PROJECT_ACCOUNT_LIST
    }

    public static HorizontalDividerItemDecoration getHorizontalDivider(final Context context, DividerType type) {
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(context);

        switch (type) {
            case PROJECT_LIST:
                // Pixel sizes are resolved here, once per decoration, and captured by the
                // anonymous providers below.
                final int biggerMargin = context.getResources().getDimensionPixelSize(R.dimen.extra_left_divider_padding);
                final int smallerMargin = context.getResources().getDimensionPixelSize(R.dimen.extra_right_divider_padding);

                builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {

                        // PROJECT rows get the wider left inset; every other row type, section
                        // rows included, gets the narrower one, and the right margin is the
                        // narrower size for all rows.
                        int div = parent.getAdapter().getItemViewType(position);
                        if (div == ListType.PROJECT) {
                            return biggerMargin;
                        }
                        return smallerMargin;
                    }

                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return smallerMargin;
                    }
                });
                builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // For NO_POSITION the adapter is not queried and the divider stays shown.
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }

                        int div = parent.getAdapter().getItemViewType(position);

                        // Section-style rows draw no divider beneath them; all other rows keep
                        // theirs.
                        switch (div) {
                            case ListType.MID_SECTION_ICON:
                            case ListType.SECTION:
                            case ListType.MID_SECTION:
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                break;


            case PROJECT_TRANSACTION_LIST:

                final int biggerMargin_ = context.getResources().getDimensionPixelSize(R.dimen.extra_left_divider_padding);
                final int smallerMargin_ = context.getResources().getDimensionPixelSize(R.dimen.extra_right_divider_padding);

                builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        int div = parent.getAdapter().getItemViewType(position);
                        // With 5 items, last_ is 4, so a transaction at position 3, just above the
                        // last row, gets the narrow inset while transactions at 0 to 2 get the
                        // wide one; non-transaction rows get the narrow inset.
                        int last_ = parent.getAdapter().getItemCount() - 1;
                        if (position + 1 == last_ && div == ListType.TRANSACTION) {
                            return smallerMargin_;
                        } else if (div == ListType.TRANSACTION) {
                            return biggerMargin_;
                        } else {
                            return smallerMargin_;
                        }

                    }

                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return smallerMargin_;
                    }
                });

                builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }

                        int div = parent.getAdapter().getItemViewType(position);

                        int last = parent.getAdapter().getItemCount() - 1;
                        // The lookahead runs only when a next row exists; for the last row it is
                        // skipped and only the switch below decides.
                        if (position + 1 <= last) {

                            int divNext = parent.getAdapter().getItemViewType(position + 1);
                            // A transaction followed by anything other than another transaction,
                            // an ending balance or a total balance row hides its divider, so a run
                            // of transactions ends without a line before, for example, a section
                            // header.
                            if (div == ListType.TRANSACTION && divNext != ListType.TRANSACTION && divNext != ListType.TRAN_ENDING_BALANCE && divNext != ListType.TRAN_TOTAL_BALANCE) {
                                return true;
                            }
                        }

                        // Section rows and the advanced search, opening balance and not-found rows
                        // never show a divider below them.
                        switch (div) {
                            case ListType.MID_SECTION_ICON:
                            case ListType.SECTION:
                            case ListType.MID_SECTION:
                                return true;
                            case ListType.TRAN_ADVANCED_SEARCH:
                            case ListType.TRAN_OPENING_BALANCE:
                            case ListType.TRAN_NOT_FOUND:
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                break;
            case PROJECT_ACCOUNT_LIST:
                // Account lists use one equal inset on both sides and set no visibility provider,
                // so the builder's default visibility applies to every row.
                final int smallerMargin__ = context.getResources().getDimensionPixelSize(R.dimen.extra_divider_padding);

                builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        return smallerMargin__;
                    }

                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return smallerMargin__;
                    }
                });
                break;
        }

        return builder.build();
    }
}
