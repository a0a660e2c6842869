/*
 * Shows the list of house-ad apps from AppManager inside a vertical LinearLayout, styled from a
 * light or dark theme and then from XML attributes. initView resolves every style value and picks
 * one of two paths. In list mode it builds a GridView or ListView that MyAdapter fills in load().
 * In scrollable mode, loadNonScrollable() adds item views straight into this layout, one per app
 * or in horizontal rows of mGridColumn items. Both paths fetch the list on the io scheduler
 * through getListObservable and change views on the main thread. Clicks on any item reach the
 * Callbacks given to setCallbacks.
 */
package com.obbemex.houseads2.ui.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.library.houseads.AppManager;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.utils.Utils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HandyAdsView extends LinearLayout {

    /**
     * Compared with the hav_theme attribute: 0 selects R.style.theme_light and any other value
     * selects R.style.theme_dark.
     */
    public static int THEME_LIGHT = 0, THEME_DARK = 1;

    private LayoutInflater mInflater;
    /**
     * Resolved once in initView and applied to every item view by both getAppItemView and
     * MyAdapter. mListBackgroundColor holds a resource id, since it is passed to
     * setBackgroundResource. A value of -1 in mSelectorBackground means no selector is set.
     */
    private int mItemBackground, mListBackgroundColor, mTitleColor, mDescColor, mTitleSize, mDescSize, mTheme,mListDividerColor, mSelectorBackground;
    /**
     * Created only when isScrollable is false and stays null otherwise; load() depends on that,
     * because instanceof is false for null.
     */
    private AbsListView mList;
    private Typeface mDefaultTitleTypeFace, mDefaultDescTypeFace;
    private Callbacks mCallbacks;

    private boolean isUseGrid, isScrollable;
    private int mGridColumn;
    /**
     * -1 means the attribute was absent and GridView keeps its own spacing; these spacings are
     * only used in list mode, not by the row layout in loadNonScrollable.
     */
    private int mGridHSpacing, mGridVSpacing;


    public HandyAdsView(Context context) {
        super(context);
        initView(context, null);
    }

    public HandyAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HandyAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HandyAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }


    /**
     * Each style value is resolved in two steps: first from the theme wrapper cw with a hard-coded
     * fallback, then from the XML attribute with that result as its default. An explicit XML value
     * therefore wins over the theme. For example, hav_theme set to dark with no hav_titleColor
     * gives the title colour from theme_dark's hav_titleColor.
     */
    public void initView(Context context, AttributeSet attrs) {

        // Used unless hav_titleFontType or hav_descFontType names another font.
        mDefaultTitleTypeFace = Utils.TypefaceHelper.get(context, "Roboto-Light");
        mDefaultDescTypeFace = Utils.TypefaceHelper.get(context, "Roboto-Light");

        // The TypedArray must be recycled once read, so that happens in the finally block even if
        // a lookup throws.
        TypedArray attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HandyAdsView, 0, 0);

        ContextThemeWrapper cw;
        try {
            mTheme = attribute.getInt(R.styleable.HandyAdsView_hav_theme, THEME_LIGHT);

            // cw is also the context of the GridView or ListView created below, so the list widget
            // itself is built under the chosen theme.
            cw = new ContextThemeWrapper(context, mTheme == THEME_LIGHT ? R.style.theme_light : R.style.theme_dark);

            mTitleColor = Utils.AttributesHelper.resolveColor(cw, R.attr.hav_titleColor,
                    getResources().getColor(android.R.color.black));

            mTitleColor = attribute.getColor(R.styleable.HandyAdsView_hav_titleColor, mTitleColor);

            mListDividerColor = Utils.AttributesHelper.resolveColor(cw, R.attr.hav_listDivider, Color.WHITE);

            mListDividerColor = attribute.getColor(R.styleable.HandyAdsView_hav_listDivider, mListDividerColor);

            // A null name means the attribute is absent, and the Roboto-Light default stays.
            String titleFontType = attribute.getString(R.styleable.HandyAdsView_hav_titleFontType);
            titleFontType = titleFontType == null ? null : titleFontType;

            String descFontType = null;

            if (titleFontType != null) {
                mDefaultTitleTypeFace = Utils.TypefaceHelper.get(cw, titleFontType);
            }

            descFontType = attribute.getString(R.styleable.HandyAdsView_hav_descFontType);
            descFontType = descFontType == null ? null : descFontType;

            if (descFontType != null) {
                mDefaultDescTypeFace = Utils.TypefaceHelper.get(cw, descFontType);
            }

            // The fallback is the colour int of android.R.color.transparent, which is 0. Passing 0
            // to setBackgroundResource clears the background instead of loading a resource.
            mListBackgroundColor = Utils.AttributesHelper.resolveResId(cw, R.attr.hav_listBackground,
                    getResources().getColor(android.R.color.transparent));
            mListBackgroundColor = attribute.getResourceId(R.styleable.HandyAdsView_hav_listBackground, mListBackgroundColor);

            mItemBackground = Utils.AttributesHelper.resolveResId(cw, R.attr.hav_itemBackground,
                    R.drawable.app_item_bg);
            mItemBackground = attribute.getResourceId(R.styleable.HandyAdsView_hav_itemBackground, mItemBackground);

            // -1 is the "no selector" sentinel, checked before either setSelector call.
            mSelectorBackground = Utils.AttributesHelper.resolveResId(cw, R.attr.hav_selector,-1);
            mSelectorBackground = attribute.getResourceId(R.styleable.HandyAdsView_hav_selector, mSelectorBackground);

            mTitleColor = Utils.AttributesHelper.resolveColor(cw, R.attr.hav_titleColor,
                    getResources().getColor(android.R.color.black));
            mTitleColor = attribute.getColor(R.styleable.HandyAdsView_hav_titleColor, mTitleColor);

            mDescColor = Utils.AttributesHelper.resolveColor(cw, R.attr.hav_descColor,
                    getResources().getColor(android.R.color.black));
            mDescColor = attribute.getColor(R.styleable.HandyAdsView_hav_descColor, mDescColor);

            // Sizes are kept in pixels: 16sp at a scale of 2 becomes 32px. They are later applied
            // with COMPLEX_UNIT_PX, so they are not scaled a second time.
            mTitleSize = Utils.AttributesHelper.resolveDimension(cw, R.attr.hav_titleSize,
                    Utils.SizeConversionHelper.spToPx(cw, 16));
            mTitleSize = attribute.getDimensionPixelSize(R.styleable.HandyAdsView_hav_titleSize, mTitleSize);

            mDescSize = Utils.AttributesHelper.resolveDimension(cw, R.attr.hav_descSize,
                    Utils.SizeConversionHelper.spToPx(cw, 12));
            mDescSize = attribute.getDimensionPixelSize(R.styleable.HandyAdsView_hav_descSize, mDescSize);

            isUseGrid = attribute.getBoolean(R.styleable.HandyAdsView_hav_useGrid, false);

            isScrollable = attribute.getBoolean(R.styleable.HandyAdsView_hav_scrollable, false);

            // Two columns by default; the same count sizes the GridView and the manual rows in
            // loadNonScrollable.
            mGridColumn = attribute.getInteger(R.styleable.HandyAdsView_hav_gridColumns, 2);

            mGridHSpacing = attribute.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridHSpacing, -1);

            mGridVSpacing = attribute.getDimensionPixelSize(R.styleable.HandyAdsView_hav_gridVSpacing, -1);
        } finally {
            attribute.recycle();
        }
        // Built from getContext() rather than cw, so inflated items get their colours, sizes,
        // fonts and backgrounds from the fields set in code.
        mInflater = LayoutInflater.from(getContext());

        setOrientation(VERTICAL);

        setBackgroundResource(mListBackgroundColor);

        //for scroll view
        if (isScrollable) {
            // In this mode there is no AbsListView: items become direct children of this layout
            // and do not scroll on their own.
            loadNonScrollable();
        } else {
            if (isUseGrid) {
                mList = new GridView(cw);
                mList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                GridView g = ((GridView) mList);
                g.setNumColumns(mGridColumn);
                g.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                if(mGridHSpacing != -1) g.setHorizontalSpacing(mGridHSpacing);
                if(mGridVSpacing != -1) g.setVerticalSpacing(mGridVSpacing);
                if(mSelectorBackground != -1) g.setSelector(mSelectorBackground);
            } else {
                mList = new ListView(cw);
                mList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                ListView l = (ListView) mList;
                // Color.WHITE is 0xFFFFFFFF, which is -1 as an int. A white divider, including the
                // theme fallback, fails this test, and the ListView keeps its default divider.
                if(mListDividerColor !=-1) {
                    l.setDivider(new ColorDrawable(mListDividerColor));
                    // The divider height is in pixels, so it is one pixel at any density.
                    l.setDividerHeight(1);
                }
                if(mSelectorBackground != -1) l.setSelector(mSelectorBackground);
            }
            addView(mList);
            // getItemAtPosition goes through MyAdapter.getItem, which is why the result can be
            // cast to App. mCallbacks is read on each click, so a callback set after construction
            // is still used.
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    App app = (App) parent.getItemAtPosition(position);
                    if (mCallbacks != null) {
                        mCallbacks.onAdsClick(app);
                    }
                }
            });
            // Runs after mList exists; the adapter is attached asynchronously once the list
            // arrives.
            load();
        }

    }

    /**
     * Inflated with a null parent, so layout params from the XML root are not applied. The
     * grid-row code sets its own params, and addView uses defaults. The layout must contain the
     * ids logo, appName, appDesc and container.
     */
    public View getAppItemView(App app){
        View v = mInflater.inflate(isUseGrid ? R.layout.app_item_grid : R.layout.app_item, null, false);
        ImageView i = (ImageView) v.findViewById(R.id.logo);
        TextView t = (TextView) v.findViewById(R.id.appName);
        TextView d = (TextView) v.findViewById(R.id.appDesc);

        t.setTextColor(mTitleColor);
        d.setTextColor(mDescColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        d.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescSize);
        t.setTypeface(mDefaultTitleTypeFace);
        d.setTypeface(mDefaultDescTypeFace);
        v.findViewById(R.id.container).setBackgroundResource(mItemBackground);

        // getLogo() is used as a drawable resource id.
        i.setImageResource(app.getLogo());
        t.setText(app.getName());
        d.setText(app.getDescription());

        return v;
    }


    /**
     * Each call fetches the list again and replaces the adapter. Errors are dropped, leaving the
     * list empty. Both instanceof branches install the same adapter type; in scrollable mode,
     * where mList is null, neither branch runs.
     */
    public void load() {
        getListObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<App> apps) {
                        if (mList instanceof GridView) {
                            mList.setAdapter(new MyAdapter(getContext(), apps));
                        } else if (mList instanceof ListView) {
                            mList.setAdapter(new MyAdapter(getContext(), apps));
                        }
                    }
                });
    }

    /**
     * Without a grid, the list is flattened into single Apps, and each one is appended as a child
     * in list order as it arrives on the main thread. With a grid, the whole list arrives at once
     * and is laid out in rows.
     */
    public void loadNonScrollable() {
        if (!isUseGrid) {
            getListObservable()
                    .flatMap(new Func1<List<App>, Observable<App>>() {
                        @Override
                        public Observable<App> call(List<App> apps) {
                            // Emits the elements in list order; an empty list emits nothing, so no
                            // views are added.
                            return Observable.from(apps);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<App>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(final App app) {
                            View v = getAppItemView(app);
                            v.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCallbacks != null) {
                                        mCallbacks.onAdsClick(app);
                                    }
                                }
                            });
                            addView(v);
                        }
                    });
        } else {
            getListObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<App>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<App> apps) {

                            // Worked example with 5 apps and 2 columns: rows [a,b], [c,d] and [e].
                            // After b, count reaches 2 and a new row is added because index 1 is
                            // not the last. Each item has weight 1, so a final partial row gives
                            // its few items the whole width. An empty list still adds one empty
                            // row.
                            int count = 0;
                            LinearLayout row = new LinearLayout(getContext());
                            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            row.setOrientation(HORIZONTAL);
                            addView(row);
                            for (int i = 0; i < apps.size(); i++) {
                                final App app = apps.get(i);
                                View item = getAppItemView(app);
                                item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

                                row.addView(item);
                                item.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mCallbacks != null) {
                                            mCallbacks.onAdsClick(app);
                                        }
                                    }
                                });

                                count++;
                                if (count >= mGridColumn) {
                                    row = new LinearLayout(getContext());
                                    row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                    row.setOrientation(HORIZONTAL);
                                    // With 4 apps and 2 columns, the row created after the 4th
                                    // item (i == 3) is not added, so no empty trailing row
                                    // appears. count still resets.
                                    if(i != apps.size()-1) addView(row);
                                    count = 0;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Cold observable: every subscription reruns the lookup on the subscribing thread, which is
     * the io scheduler in all callers. AppManager.getInstance is called, and its return value
     * ignored, before the static getAppList. Any exception is printed and sent to onError, and
     * onCompleted is then skipped.
     */
    private Observable<List<App>> getListObservable() {
        return Observable.create(new Observable.OnSubscribe<List<App>>() {
            @Override
            public void call(Subscriber<? super List<App>> subscriber) {
                try {
                    AppManager.getInstance(getContext());
                    List<App> appList = AppManager.getAppList();
                    subscriber.onNext(appList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Can be called at any time, because every click handler reads the field when the click
     * happens; null stops click reporting.
     */
    public void setCallbacks(Callbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }


    public interface Callbacks {
        void onAdsClick(App app);
    }

    /**
     * Caches the three child lookups of an item view; MyAdapter stores it as the view's tag.
     */
    public static class ViewHolder {
        TextView text;
        TextView desc;
        ImageView image;

        public ViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.logo);
            text = (TextView) v.findViewById(R.id.appName);
            desc = (TextView) v.findViewById(R.id.appDesc);
        }
    }

    /**
     * An inner class, so it reads the outer view's style fields and isUseGrid directly.
     */
    public class MyAdapter extends BaseAdapter {

        private final Resources res;
        private List<App> appList;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<App> apps) {
            super();
            this.appList = apps;
            mInflater = LayoutInflater.from(context);
            res = context.getResources();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public App getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item id is 0, so the item-click listener above relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Styling is applied only when a new view is inflated; a recycled convertView keeps
            // its styling and has only its content rebound below.
            if (convertView == null) {
                // Inflating with the parent but without attaching keeps the layout params declared
                // in the item XML.
                convertView = mInflater.inflate(isUseGrid ? R.layout.app_item_grid : R.layout.app_item, parent, false);
                ViewHolder holder = new ViewHolder(convertView);
                holder.text.setTextColor(mTitleColor);
                holder.desc.setTextColor(mDescColor);
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
                holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescSize);
                holder.text.setTypeface(mDefaultTitleTypeFace);
                holder.desc.setTypeface(mDefaultDescTypeFace);
                convertView.findViewById(R.id.container).setBackgroundResource(mItemBackground);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            App app = getItem(position);
            holder.image.setImageResource(app.getLogo());
            holder.text.setText(app.getName());
            holder.desc.setText(app.getDescription());

            return convertView;
        }
    }
}
