/*
 * Reads and writes the overview screen's per-card settings in one shared-preferences file, with
 * keys of the form overview_<card>_<setting>. getCardList builds the card rows from stored
 * positions and enabled flags, falls back to each card's default position, and sorts the rows by
 * position. saveCardListPositions writes back the order of a list the user has rearranged. The
 * expense chart and income-versus-expense cards also store a period, which is shown as their
 * subtitle and can be read through the period getters. Every write uses commit, so it has finished
 * when the method returns.
 */
package com.obbemex.expenseiq.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.expenseiq.activities.Report;
import com.obbemex.expenseiq.fragments.OverviewCustomization;
import com.obbemex.expenseiq.listmodels.overview.OverviewItem;
import com.obbemex.expenseiq.listmodels.overview.OverviewWithSubtitleItem;
import com.obbemex.expenseiq.ncards.base.BaseCard;
import com.obbemex.expenseiq.ncards.base.CardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverviewSettings {
    public static final String OVERVIEW_CUSTOMIZATION = "overview_customization";
    //Setting key
    public static final String KEY_BASE = "overview";
    public static final String VERSION = "version";
    public static String TYPE_POSITION = "position";
    public static String TYPE_PERIOD = "period";
    public static String TYPE_ENABLED = "enabled";
    public static String TYPE_CURRENCY = "currency";
    public static String TYPE_ACCOUNT_ID = "account_id";
    public static String TYPE_COMPACT_MODE = "compact_mode";
    private final SharedPreferences mSp;
    private Context mContext;

    public OverviewSettings(Context context) {
        mSp = context.getSharedPreferences(OVERVIEW_CUSTOMIZATION, Context.MODE_MULTI_PROCESS);
        mContext = context;
    }

    /**
     * Builds the preference key from a card name and a setting type.
     *
     * @return built key
     */
    private String getKey(String cardName, String type) {
        // Joins base, card name and setting type with underscores, so getKey("ACCOUNT",
        // "compact_mode") gives "overview_ACCOUNT_compact_mode".
        return KEY_BASE + "_" + cardName + "_" + type;
    }

    private String getCardSubTitle(CardType cardType) {
        // The period id is read under the BaseCard name found by the card's ordinal and defaults
        // to 3 when nothing is stored. Report.getPeriodById then turns that id into the subtitle
        // text.
        int period = mSp.getInt(getKey(getEnumName(cardType.ordinal()), TYPE_PERIOD), 3);
        return Report.getPeriodById(period);
    }

    public int getExpenseChartPeriod() {
        return getPeriod(CardType.EXPENSE_CHART);
    }

    public int getIncomeVersionExpensePeriod() {
        return getPeriod(CardType.INCOME_VS_EXPENSE);
    }


    public boolean isCompactMode() {
        // There is one compact-mode flag for the whole overview, stored under the ACCOUNT card's
        // key, and it is true until toggled.
        return mSp.getBoolean(getKey(CardType.ACCOUNT.name(), TYPE_COMPACT_MODE), true);
    }

    private String getOverViewName(int i) {
        // Card ids are CardType ordinals, which BaseCard.values maps to the card's display string
        // resource.
        return mContext.getString(BaseCard.values(i).getStringResourceId());
    }

    private int getPeriod(CardType cardType) {
        return mSp.getInt(getKey(getEnumName(cardType.ordinal()), TYPE_PERIOD), 3);
    }

    public List<OverviewItem> getCardList() {
        List<OverviewItem> cards = new ArrayList<>(0);

        for (CardType cardType : OverviewCustomization.TYPES) {
            String name_ID = getEnumName(cardType.ordinal());
            int defaultPosition = getDefaultPosition(cardType.ordinal());
            String rowName = getOverViewName(cardType.ordinal());
            // The stored position wins over the default. Saved positions are 1-based, as written
            // by saveCardListPositions.
            int position = mSp.getInt(getKey(name_ID, TYPE_POSITION), defaultPosition);
            // Every card starts enabled except INCOME_VS_EXPENSE, which stays hidden until a true
            // value is stored for it.
            boolean enabled = mSp.getBoolean(getKey(name_ID, TYPE_ENABLED), !cardType.equals(CardType.INCOME_VS_EXPENSE));

            // Only these two cards carry a period, so only they get the subtitle row type.
            if (cardType.equals(CardType.EXPENSE_CHART) ||
                    cardType.equals(CardType.INCOME_VS_EXPENSE)) {
                cards.add(new OverviewWithSubtitleItem(cardType.ordinal(), rowName,
                        position, enabled, getCardSubTitle(cardType)));
            } else {
                cards.add(new OverviewItem(cardType.ordinal(), rowName, position, enabled));
            }
        }

        // Collections.sort is stable, so cards with equal positions keep the order they have in
        // OverviewCustomization.TYPES.
        Collections.sort(cards, new OverviewPositionComparator());

        return cards;
    }

    public void saveCardListPositions(List<OverviewItem> list) {
        SharedPreferences.Editor editor = mSp.edit();

        for (int i = 0; i < list.size(); i++) {
            // Stores positions starting at 1 in list order: a list [A, B, C] saves A=1, B=2, C=3.
            // Cards missing from the list keep their old stored position.
            editor.putInt(getKey(getEnumName(list.get(i).getOverviewItemID()), TYPE_POSITION), i + 1);
        }

        editor.commit();
    }

    private int getDefaultPosition(int i) {
        return BaseCard.values(i).getDefaultPosition();
    }

    private String getEnumName(int i) {
        return BaseCard.values(i).name();
    }

    public void setCardEnabled(CardType cardType, boolean isEnabled) {
        mSp.edit().putBoolean(getKey(cardType.name(), TYPE_ENABLED), isEnabled).commit();
    }

    public void setCardEnabled(int cardType, boolean isEnabled) {
        // An index outside the array throws ArrayIndexOutOfBoundsException. Only a null entry is
        // skipped without writing.
        CardType item = CardType.values[cardType];
        if (item != null) {
            setCardEnabled(item, isEnabled);
        }
    }

    private void setExpenseTypeSetting(CardType cardType, String currency, long acct_id, int period) {
        // Currency, account and period go through a single editor and commit, so the three values
        // are saved together.
        mSp.edit()
                .putString(getKey(cardType.name(), TYPE_CURRENCY), currency)
                .putLong(getKey(cardType.name(), TYPE_ACCOUNT_ID), acct_id)
                .putInt(getKey(cardType.name(), TYPE_PERIOD), period)
                .commit();
    }

    public void setIncomeVsExpenseCardSetting(String currency, long acct_id, int period) {
        setExpenseTypeSetting(CardType.INCOME_VS_EXPENSE, currency, acct_id, period);
    }

    public void setExpenseChartSetting(String currency, long acct_id, int period) {
        setExpenseTypeSetting(CardType.EXPENSE_CHART, currency, acct_id, period);
    }

    public void toggleCompactMode() {
        // Negates the current value. With nothing stored, the default true is read, so the first
        // toggle stores false.
        mSp.edit().putBoolean(getKey(CardType.ACCOUNT.name(), TYPE_COMPACT_MODE), !isCompactMode()).commit();
    }

}
