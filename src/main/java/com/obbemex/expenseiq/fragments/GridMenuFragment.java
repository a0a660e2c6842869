/*
 * Navigation menu shown as a fixed-height grid of app sections, with a house-ads strip in the free
 * version. getMenuItems builds the entries and MenuAdapter renders them. A tap or a call to
 * setMenuClick hands the item id to setClick from MenuFragment, checks the grid cell and records
 * its index in mLastPost. On first creation, onViewCreated reads redirect, buy and id values from
 * the arguments to choose the opening section. mLastPost is saved and restored so that section can
 * be reopened when an EXTRA_SYNC result returns.
 */
package com.obbemex.expenseiq.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbemex.components.FixedHeightGridView;
import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.MenuItem;
import com.obbemex.expenseiq.listmodels.template.Item;
import com.obbemex.houseads2.library.store.StoreManager;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.ui.ads.HandyAdsView;

import java.util.ArrayList;
import java.util.List;

public class GridMenuFragment extends MenuFragment implements AdapterView.OnItemClickListener{ 

	/**
	 * Request code; a result with this code reopens the section at mLastPost.
	 */
	public static final int EXTRA_SYNC = 101;
	
	public static final String EXTRA_LAST_POST 
	= "com.obbemex.expenseiq.extra.last_post";
	
	/**
	 * Grid index of the last selected section; taps on the cloud_synchronization, upgrade and
	 * about ids don't change it.
	 */
	private int mLastPost;
	private FixedHeightGridView mGrid;

	
    /**
     * getItemId returns the menu item's own id rather than its position.
     */
    public class MenuAdapter extends BaseAdapter{

    	private final Context context;
    	private final List<MenuItem> items;
		private final LayoutInflater inflater;
		
    	public MenuAdapter(Context context, List<MenuItem> items)
    	{
    		this.context = context;    	
    		this.items = items;
    		this.inflater = LayoutInflater.from(context);
    	}
    	
		@Override
		public int getCount() {         
			return items.size();       
		}

		@Override
		public long getItemId(int position) {        
			return items.get(position).getId();
		}

		
		@Override
		public View getView(int position, 
				View convertView, 
				ViewGroup parent) {
			
			
			// Inflates a row only when no recycled view is offered.
			if(convertView == null){
				convertView = inflater.
						inflate(R.layout.grid_menu_row, parent, false);
			}
			
			MenuItem item = getItem(position);
			
			TextView name = (TextView) convertView.findViewById(R.id.appName);
			ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
			
			// Only the upgrade entry is created as gold.
			if(item.isGold()){
				name.setTextColor(getResources().getColor(R.color.gold));
			}
			
			name.setText(item.getName());
			logo.setImageResource(item.getIcon());
			
			return convertView;
		}

		@Override
		public MenuItem getItem(int position) {
			return items.get(position);
		}    	
    }
	
     
    /**
     * args may carry the redirect keys read in onViewCreated; null is allowed and leads to the
     * default section.
     */
    public static GridMenuFragment newInstance(Bundle args){
    	GridMenuFragment f = new GridMenuFragment();
    	f.setArguments(args);    	
    	return f;
    }
 
    
    /**
     * Has to run after mGrid is found and before any setMenuClick, which scans this adapter.
     */
    private void initAdapter(){
    	    	
		ScreenUtils.isTabletMode(getContext());
		
		mGrid.setExpanded(true);
		
    	MenuAdapter mAdapter = new MenuAdapter(getContext(), getMenuItems());
    	mGrid.setAdapter(mAdapter);
    	mGrid.setOnItemClickListener(this);
    }
    
    /**
     * Always seven sections in this order; the free version appends a gold upgrade entry, giving
     * eight cells.
     */
    public List<MenuItem> getMenuItems() {
    	
    	List<MenuItem> items = new ArrayList<MenuItem>();
    	items.add(new MenuItem(R.id.overview, 
    			R.string.sync__overview, R.drawable.ic_nav_overview, false));
    	
    	items.add(new MenuItem(R.id.account, 
    			R.string.accounts, R.drawable.ic_nav_account, false));
    	
    	items.add(new MenuItem(R.id.budget, 
    			R.string.budgets, R.drawable.ic_nav_budget, false));
    	items.add(new MenuItem(R.id.bill_reminder, 
    			R.string.bill_reminders, R.drawable.ic_nav_reminder, false));
    	items.add(new MenuItem(R.id.reports,
    			R.string.em2__reports, R.drawable.ic_nav_report, false));
    	items.add(new MenuItem(R.id.category,
    			R.string.categories, R.drawable.ic_nav_category, false));
    	items.add(new MenuItem(R.id.payee,
    			R.string.payees, R.drawable.ic_nav_payee, false));

    	if (!LicenseMgr.isAppFullVersion(getContext())){
	        items.add(new MenuItem(R.id.upgrade, 
	        		R.string.upgrade, R.drawable.ic_shopping_gold, true));
    	}

        return items;
    }
 
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(requestCode == EXTRA_SYNC){
        	int id = R.id.overview;
        	
        	// If the lookup throws, for example for an index past the last item, the overview
        	// section opens instead.
        	try{
        		Item item = (Item)mGrid.getAdapter().getItem(mLastPost);
        		id = item.getId();    				
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	
        	setMenuClick(id, new Bundle());  	
    	}
    	
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	if(savedInstanceState != null){
    		// A missing key gives 1, not 0; without saved state the field stays 0.
    		mLastPost = savedInstanceState.getInt(EXTRA_LAST_POST, 1);
    	}    	
    }


    @Override
    public View onCreateView(LayoutInflater inflater, 
    		ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fixed_grid_with_house_ads, 
        		container, false);
        
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
		HandyAdsView handyAds = (HandyAdsView) view.findViewById(R.id.handy_ads);
		LinearLayout container2 = (LinearLayout) view.findViewById(R.id.ads_container);
		
		// The full version removes the whole ads container. The free version sends ad taps to the
		// store page and only prints failures to open it.
		if(LicenseMgr.isAppFullVersion(getActivity())){
			if(parent != null && container2 != null)	{
                parent.removeView(container2);
			}
		}else{			
			if(handyAds != null){	
			    handyAds.setCallbacks(new HandyAdsView.Callbacks() {					
				@Override
				public void onAdsClick(App app) {
					
					try{
						StoreManager.startProductPage(getActivity(), app.getPackageName());	  		
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			    });
			}
		}
        
		return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	MenuItem item = (MenuItem) parent.getAdapter().getItem(position);    		
    	int menuId = item.getId();
    	setClick(menuId, new Bundle());
    	
    	// Sync, upgrade and about don't become the current section, so the check moves back to
    	// mLastPost; any other item is checked and recorded.
    	if(menuId != R.id.cloud_synchronization 
    			&& menuId != R.id.upgrade
    			&& menuId != R.id.about){
    		
    		// setItemChecked on a grid needs API 11, hence the SDK_INT > GINGERBREAD_MR1 guard.
    		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
    	       mGrid.setItemChecked(position, true);
    		
    		mLastPost = position;
    		
    	}else{
    		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        	       mGrid.setItemChecked(mLastPost, true);
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putInt(EXTRA_LAST_POST, mLastPost);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mGrid = (FixedHeightGridView) findViewById(R.id.grid);
    	initAdapter();
    	
        // Routing runs only on first creation; after recreation the restored state is kept.
        if(savedInstanceState == null){
                   
            Bundle args = getArguments();    

            if(args != null){
                String mClass = args.getString(Common.getIntentName(
                        "Main", "redirect"));

                boolean buy = args.getBoolean(Common.getIntentName("Main","buy"), false);

                // Any buy request except account_add_reminder is sent to accounts, even when no
                // redirect is given.
                if (buy
                        && !"account_add_reminder".equals(mClass))
                    mClass = "account";

                if (mClass != null) {
                	
                    // Opens accounts with RUN_ACTION and action 2 for the account id, but only
                    // when the id is positive; a missing id gives -1, and nothing opens.
                    if (mClass.equals("TranList")) {

                        if (buy) setRedirection(mClass, buy);

                        else {
                            Bundle b = new Bundle();
                            long id = -1;

                            id = args.getLong(Common
                                            .getIntentName("Main",  //$NON-NLS-1$
                                                    "account_id"), //$NON-NLS-1$ 
                                            id);

                            b.putBoolean(FragmentConstants.RUN_ACTION, true);
                            b.putInt("action", 2);
                            b.putLong("account_id", id);

                            if(id > 0){
                            	setMenuClick(R.id.account, b);
                            }
                            
                        }

                    } else if (mClass.equals("TranEdit")) {

                        if (buy) setRedirection(mClass, buy);

                        else {               
                            // Only an id of exactly 0 is skipped here; an absent key gives -1, and
                            // accounts still open with RUN_ACTION.
                            long id = -1; 

                            id = args.getLong(Common
                                            .getIntentName("Main",  //$NON-NLS-1$
                                                    "account_id"), //$NON-NLS-1$
                                            id);

                            if(id != 0){
                                Bundle b = new Bundle();
                                b.putBoolean(FragmentConstants.RUN_ACTION, true);
                                b.putLong("account_id", id);
                                setMenuClick(R.id.account, b);
                            }
                        }

                    } else if (mClass.equals("AccountEdit")) {
                        // Opens accounts with the ACTION_ADD flag set.
                        Bundle b = new Bundle();
                        b.putBoolean(FragmentConstants.ACTION_ADD, true);
                        setMenuClick(R.id.account, b);
                    } else {
                        setRedirection(mClass, buy);
                    }

                } else{

                    String type = Common.getIntentName(
                            "BillReminderList", "report_type"); //$NON-NLS-1$ 

                    String timestamp = Common.getIntentName(
                            "BillReminderList","timestamp"); //$NON-NLS-1$ 

                    // Without a redirect, bill reminders open only when both the report type and
                    // timestamp keys are present, and they receive the whole arguments bundle;
                    // otherwise nothing is selected.
                    if (args.containsKey(type)
                            && args.containsKey(timestamp)){

                        setMenuClick(R.id.bill_reminder, args);
                    }
                }
    		
	        }else{
	        	
				// With no arguments, tablets start on accounts and phones on overview.
				if(ScreenUtils.isTabletMode(getContext())){
					setMenuClick(R.id.account, new Bundle());
				}else{
	                setMenuClick(R.id.overview, new Bundle());
				}
			}
    	}
    }
    
    
    @Override
    public void setMenuClick(int menuId, Bundle bundle) {
    	
    	int count = mGrid.getAdapter().getCount();
    	
    	for(int i = 0; i < count; i++){
    		
    		MenuItem item = (MenuItem) mGrid.getAdapter().getItem(i);
			int viewId = item.getId();
			
    		if(viewId == menuId){    			
    			setClick(menuId,bundle);
    			
    	   		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
    	    	    mGrid.setItemChecked(i, true);
    	   		
    	   		mLastPost = i;
    		}    		
    	}
	}
    
    @Override
    public void showUpgrade(){
    	
    }
    
    /**
     * Maps a redirect name to a section. account_add_reminder is rewritten to account_add, and
     * both pass that name on under the redirect key. Unknown names fall back to accounts.
     */
    public void setRedirection(String mClass, boolean buy) {
        Bundle b = new Bundle();

        if (mClass.equals("account")) {

            setMenuClick(R.id.account, b);
            
            if(buy){
                showUpgrade();
            }

        } else if (mClass.equals("budget")) {
            setMenuClick(R.id.budget, b);
        } else if (mClass.equals("reminder")) {
            setMenuClick(R.id.bill_reminder, b);
        } else if (mClass.equals("report")) {
            setMenuClick(R.id.reports, b);
        } else if (mClass.equals("account_add")) {
            b.putString(Common.getIntentName("Main", "redirect"), mClass);
            setMenuClick(R.id.account, b);
        } else if (mClass.equals("account_add_reminder")) {
            mClass = "account_add";
            b.putString(Common.getIntentName("Main", "redirect"), mClass);
            setMenuClick(R.id.account, b);
        } else {         
        	setMenuClick(R.id.account, new Bundle());
        }
    }
    
}
