/*
 * Acts as an abstract fragment base that shows a list of cards. Subclasses supply the cards
 * through getCardList. Once the view exists, onViewCreated finds the list view and calls load,
 * which wraps those cards in an adapter. The helpers turn parallel resource-ID arrays into setting
 * items, then wrap the items in a titled, colored card. Each card reports taps back to this
 * fragment through OnClick, which does nothing unless a subclass overrides it.
 */
package com.obbemex.expenseiq.builders;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.components.MyListView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.SettingItem;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.ncards.AtomicCardAdapter;
import com.obbemex.expenseiq.ncards.Card;
import com.obbemex.expenseiq.ncards.SettingCard;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleNCardList extends NCVCompatFragment implements SettingCard.ReportCallbacks {

    private MyListView mCardList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_list_menu, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list view must be found before load runs, because load sets the adapter on it.
        mCardList = (MyListView) findViewById(R.id.card_list);
        load();
    }


    /**
     * Each call builds a fresh adapter from a new getCardList result, so subclasses can call it
     * again to refresh the list.
     */
    protected void load() {
        mCardList.setAdapter(new AtomicCardAdapter(getContext(), getCardList()));
    }

    protected abstract List<Card> getCardList();
    /**
     * By default taps are ignored; subclasses override this to react to the item ID reported by a
     * card.
     */
    @Override public void OnClick(int itemId) {}
    protected Card buildCard(ArrayList<SettingItem> items, int title, int color) {
        SettingCard card = new SettingCard(getContext(), items);
        // Title and color are resource IDs resolved here, so callers pass R.string and R.color
        // values rather than literal text or ARGB ints.
        card.setHeaderTitle(getString(title), getContext().getResources().getColor(color));
        card.setCallbacks(this);
        return card;
    }

    /**
     * All five arrays are read in parallel at index i, with the loop length set by titles. Any
     * other array shorter than titles throws ArrayIndexOutOfBoundsException. Titles and subtitles
     * are string resource IDs resolved here, while reportId, resId and colors are stored as given.
     */
    protected ArrayList<SettingItem> buildReportItems(int[] titles, int[] aSubtitles, int[] reportId, int[] resId, int[] colors) {
        ArrayList<SettingItem> items = new ArrayList<>();
        for (int i=0; i<titles.length; i++) {
            SettingItem item = new SettingItem();
            item.setReportId(reportId[i]);
            item.setResId(resId[i]);
            item.setTitle(getString(titles[i]));
            item.setSubTitle(getString(aSubtitles[i]));
            item.setColor(colors[i]);
            items.add(item);
        }
        return items;
    }
}
