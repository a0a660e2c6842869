/*
 * Shows a title-less dialog that lists every currency exchange stored in the database and lets the
 * user search it and pick one. The caller's type value and a currency string travel through the
 * arguments bundle and are saved again in onSaveInstanceState, so a recreated dialog reads the
 * same values. Typing in the search box runs the adapter's filter. The filter matches the text
 * against each code and full name without regard to case, then swaps the list the adapter shows. A
 * tap reads the row from that shown list, reports its code and the type to the receiver chosen in
 * onAttach, and dismisses the dialog.
 */
package com.obbemex.expenseiq.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;
import com.obbemex.tools.currencyexchange.CurrencyExchange;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CurrencyCodePicker extends CompatDialogFragment {

	/**
	 * Provides data to the ListView
	 */
	private CurrencyExchangeAdapter mAdapter;

	/**
	 * Receiver chosen in onAttach; stays null when neither the activity nor the target fragment
	 * implements the interface, and a tap then only dismisses.
	 */
	private CurrencyPickerCallbacks mCallbacks;
	/**
	 * Currency string read from saved state or arguments and written back on save.
	 */
	private String mCurrency;

	/**
	 * The application's database connection
	 */
	private DbAdapter mDba;

	/**
	 * The list view
	 */
	private ListView mList;

	/**
	 * The Search EditText
	 */
	private EditText mSearch;
	
	/**
	 * Caller-defined value passed back unchanged with each pick, so one receiver can tell several
	 * pickers apart.
	 */
	private int mType;

	/**
	 * Listens for text changes in the search box and filters the list 
	 * based on the user's input
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Filtering runs through the adapter's Filter, whose publishResults replaces the
			// adapter's shown list and refreshes the rows.
			mAdapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Call this function to initialize currency code picker
	 */
	public static CurrencyCodePicker newInstance(int type, String currency) {
		CurrencyCodePicker _picker = new CurrencyCodePicker();
		_picker.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		Bundle _b = new Bundle();
		_b.putInt("type", type);
		_b.putString("currency", currency);
		_picker.setArguments(_b);

		return _picker;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity takes precedence; the target fragment is only consulted when the
		// activity does not implement the callbacks.
		if (activity instanceof CurrencyPickerCallbacks) {
			mCallbacks = (CurrencyPickerCallbacks) activity;
			
		} else if ((getTargetFragment() != null) && (getTargetFragment() instanceof CurrencyPickerCallbacks)) {
			mCallbacks = (CurrencyPickerCallbacks) getTargetFragment();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

		super.onCreate(savedInstanceState);

		mDba = DbAdapter.get(getActivity());
		
		// Saved state is preferred over arguments; both use the same "currency" and "type" keys,
		// so either source fills the fields identically.
		Bundle _b = savedInstanceState;
		if (_b == null) {
			_b = getArguments();
		}
		
		mCurrency = _b.getString("currency");
		mType = _b.getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain the search box, android.R.id.list and the empty view
		// looked up in onViewCreated.
		return inflater.inflate(R.layout.exchange_rate_picker, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("currency", mCurrency);
		outState.putInt("type", mType);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		mSearch = (EditText) v.findViewById(R.id.search);
		mList = (ListView) v.findViewById(android.R.id.list);

		// The full exchange list is loaded once per view creation and becomes the adapter's
		// unfiltered source.
		mAdapter = new CurrencyExchangeAdapter(getContext(), mDba.getAllCurrencyExchanges());
		mList.setAdapter(mAdapter);
		// The empty view appears whenever the filter leaves no rows.
		mList.setEmptyView(v.findViewById(R.id.empty));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, which reads the filtered
				// list, so the position maps to the row the user actually sees.
				CurrencyExchange _ce = (CurrencyExchange)mList.getItemAtPosition(position);
				
				if (mCallbacks != null) {
					mCallbacks.OnPicked(mType, _ce.getCurrencyCode());
				}
				
				dismiss();
			}
		});
		
		mSearch.addTextChangedListener(mWatcher);
		// Typed text is uppercased as it is entered; performFiltering lowercases both sides, so
		// the case has no effect on matching.
		mSearch.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
	}
	
	/**
	 * Keeps two lists: oData, the full source, and data, the rows currently shown. getCount and
	 * getItem read data, so every position the ListView uses refers to the filtered rows.
	 */
	public class CurrencyExchangeAdapter extends ArrayAdapter<CurrencyExchange> implements Filterable {

		private List<CurrencyExchange> oData;
		private List<CurrencyExchange> data;
		private Filter filter;

		public CurrencyExchangeAdapter(Context context, List<CurrencyExchange> objects) {
			// Both resource ids are -1 because getView inflates its own row layout and never
			// relies on ArrayAdapter's default row views.
			super(context, -1, -1, objects);
			oData = objects;
			data = oData;
		}

		/**
		 * Display the currency code and full name in the row and alternate its background.
		 */
		private void setupView(View view, int pos) {
			CurrencyExchange _ce = getItem(pos);

			TextView _code = ((TextView) view.findViewById(R.id.text1));
			TextView _name = ((TextView) view.findViewById(R.id.text2));
			_code.setText(_ce.getCurrencyCode());
			_name.setText(_ce.getCurrencyFullName());

			// Odd positions get the alternate background: position 3 gives 3 % 2 = 1 and is
			// alternate, position 4 is plain. The positions count within the filtered list, so the
			// stripes keep alternating after a search.
			if (pos % 2 > 0) {
				view.setBackgroundResource(R.drawable.activated_background_holo_alternate);

			} else {
				view.setBackgroundResource(R.drawable.activated_background_holo);
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Filter getFilter() {
			// The Filter is created on first use and reused for every later search.
			if (filter == null) filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Results are published even with zero matches, so the list never keeps
					// showing the previous results.
					if (results.values != null) {
						data = (List<CurrencyExchange>) results.values;
						notifyDataSetChanged();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// The query is lowercased. For example, "EU" from the uppercase search box
					// becomes "eu", which matches a code such as "EUR" or any full name containing
					// "eu".
					String _constraint = constraint.toString().toLowerCase();
					List<CurrencyExchange> _data = new ArrayList<>();

					if (_constraint.length() > 0) {
						for (CurrencyExchange data : oData) {
							String _code = data.getCurrencyCode().toLowerCase();
							String _name = data.getCurrencyFullName().toLowerCase();
							
							if (_name.contains(_constraint) || _code.contains(_constraint)) {
								_data.add(data);
							}
						}

					} else {
						// An empty query shows the full source list again; this is the oData
						// reference itself.
						_data = oData;
					}

					Filter.FilterResults results = new Filter.FilterResults();
					results.count = _data.size();
					results.values = _data;

					return results;
				}
			};

			return filter;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Rows are recycled; setupView rewrites both texts and the background, so a reused row
			// shows nothing from its previous item.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.currency_exchange_row, parent, false);
			}

			setupView(convertView, pos);

			return convertView;
		}

		@Override
		public CurrencyExchange getItem(int position) {
			// Indexes into the filtered list, not into the full source.
			return data.get(position);
		}
	}
	
	/**
	 * Implemented by the host activity or the target fragment. It receives the type given to
	 * newInstance and the picked currency code.
	 */
	public interface CurrencyPickerCallbacks {
		public void OnPicked(int type, String code);
	}
}
