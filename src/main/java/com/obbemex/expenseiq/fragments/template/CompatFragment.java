/*
 * Base fragment that gives subclasses access to the host activity, pane navigation, titles, action
 * bar coloring, local broadcasts and a pausable message handler. Theme text colors and the bold
 * title typeface are read in onAttach, so the title helpers work only after the fragment is
 * attached. onResume gives the handler the current activity, resumes it, and registers a receiver
 * that calls the abstract reload for the sync actions; onPause pauses the handler and unregisters
 * that receiver. Messages from sendMessage reach processInternalMessage through the handler's
 * callback, and the handler is given the instance-state bundle to save and restore. Pane
 * navigation casts the host to PanesActivity.
 */
package com.obbemex.expenseiq.fragments.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.devspark.robototextview.RobotoTypefaceManager;
import com.obbemex.components.TypefaceSpan;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.helpers.ActionbarAnimationHelper;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.listmodels.category.IconEntry;
import com.obbemex.expenseiq.utils.MyPauseHandler;
import com.mapsaurus.paneslayout.PanesActivity;

@SuppressLint("DefaultLocale")
public abstract class CompatFragment extends Fragment {
    public static final int ACTION_FILL_DATA = 999;
    /**
     * These match Activity.RESULT_OK and RESULT_CANCELED, so results passed between fragments use
     * the same codes as activity results.
     */
    protected static final int RESULT_OK = -1;
    protected static final int RESULT_CANCELED = 0;
    /**
     * Default delay in milliseconds, used by post and by both short forms of sendMessage.
     */
    private static final int DELAY = 100;
    /**
     * Replaced by a new handler in onCreate. onPause and onResume pause and resume it, and
     * onDestroy clears its callback and activity.
     */
    private MyPauseHandler mPauseHandler = new MyPauseHandler();
    /**
     * Forwards each message the handler delivers to processInternalMessage. It is attached to the
     * handler in onCreate and removed in onDestroy.
     */
    private MyPauseHandler.MyPauseHandlerCallback mCallback = new MyPauseHandler.MyPauseHandlerCallback() {
        @Override
        public void processMessage(int what, Bundle data) {
            processInternalMessage(what, data);
        }
    };
    private int mDefaultActionbarTextColor;
    private int mAlternateActionbarTextColor;
    private Typeface mTypeface;
    /**
     * Any of the four sync actions added in onResume triggers reload with the received intent. The
     * receiver is registered both with LocalBroadcastManager and with the context.
     */
    private BroadcastReceiver mOnSyncCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reload(intent);
        }
    };

    /**
     * Looked up in onViewCreated by android.R.id.text1, so it is null when the layout has no such
     * view; _setPageTitle checks for that.
     */
    protected TextView mPageTitle;

    private ActionBarDrawerToggle getDrawerToggle() {
        // Only the start page has a drawer toggle; other hosts (RunActivity) have none.
        return getSupportActivity() instanceof StartPageActivity ? ((StartPageActivity) getSupportActivity()).getDrawerToggle() : null;
    }

    public LayoutInflater _getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * Upper-cases with the default locale, so "Budget" is shown as "BUDGET". title must not be
     * null when mPageTitle is set.
     */
    public void _setPageTitle(String title) {
        if (mPageTitle != null)
            mPageTitle.setText(title.toUpperCase());
    }

    public void addFragment(Fragment fragment) {
        PanesActivity panes = (PanesActivity) getActivity();
        panes.addFragment(this, fragment);
    }

    /**
     * The new fragment reports back to this one: its setActivityResult calls this fragment's
     * onActivityResult with requestCode.
     */
    public void addFragment(Fragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        PanesActivity panes = (PanesActivity) getActivity();
        panes.addFragment(this, fragment);
    }

    /**
     * Results go to this fragment, while the new pane is opened after sender.
     */
    public void addFragment(Fragment sender, Fragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        PanesActivity panes = (PanesActivity) getActivity();
        panes.addFragment(sender, fragment);
    }

    /**
     * Bypasses this fragment: the new one reports to this fragment's own target and opens after
     * that target, so results go back to the earlier pane.
     */
    public void addFragmentFromPrevious(Fragment fragment, int requestCode) {
        fragment.setTargetFragment(getTargetFragment(), requestCode);
        PanesActivity panes = (PanesActivity) getActivity();
        panes.addFragment(getTargetFragment(), fragment);
    }

    public void assignListener(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Needs the view to exist; getView() is null before onCreateView returns and after the view is
     * destroyed.
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public void finish() {
        getActivity().finish();
    }

    public String[] getArrays(int id) {
        return getResources().getStringArray(id);
    }

    protected int getColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    /**
     * Returns the host activity, so it is null whenever the fragment is detached; every helper
     * here that calls getContext follows the same rule.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    public MenuInflater getMenuInflater() {
        return getActivity().getMenuInflater();
    }

    /**
     * Returns "" when nothing is selected or the selected item is not an IconEntry.
     */
    protected String getSelectedIconSpinnerName(Spinner view) {
        Object o = view.getSelectedItem();
        if (o != null && o instanceof IconEntry) {
            IconEntry icon = (IconEntry) o;
            return icon.getName();
        }
        return "";
    }

    /**
     * Null when the fragment is detached; the cast assumes the host is an AppCompatActivity.
     */
    public ActionBar getSupportActionBar() {
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            return activity.getSupportActionBar();
        } else {
            return null;
        }
    }

    public Activity getSupportActivity() {
        return getActivity();
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Both spans cover the whole text; for example, "HOME" gets the bold typeface and the given
     * color on all four characters. mTypeface is set in onAttach.
     */
    public SpannableString getTitle(CharSequence title, int textColor) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(mTypeface), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public boolean isTabletMode() {
        return ScreenUtils.isTabletMode(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolved only once, at attach, and kept for every later setTitle and setTitleAlternate
        // call.
        mDefaultActionbarTextColor = resolveThemeColor(R.attr.toolbarTextColor);
        mAlternateActionbarTextColor = resolveThemeColor(R.attr.toolbarTextColorAlternate);
        mTypeface = RobotoTypefaceManager.obtainTypeface(getContext(),
                getResources().getInteger(R.integer.font_bold));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a saved bundle exists, the new handler restores from it before the callback is
        // attached.
        mPauseHandler = new MyPauseHandler();
        if (savedInstanceState != null)
            mPauseHandler.onRestoreInstance(savedInstanceState);
        mPauseHandler.setCallback(mCallback);
    }

    @Override
    public void onDestroy() {
        // Clearing callbacks, queued posts and activity leaves the handler holding no reference to
        // this fragment or its activity after destruction.
        mPauseHandler.removeCallbacksAndMessages(null);
        mPauseHandler.setCallback(null);
        mPauseHandler.setActivity(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPauseHandler.pause();
        unregisterBroadcast(mOnSyncCompleteReceiver);
        // onResume registered the receiver twice, once locally and once with the context, so both
        // registrations are removed here.
        getContext().unregisterReceiver(mOnSyncCompleteReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler gets the current host before it resumes, because onDestroy sets its activity
        // to null.
        mPauseHandler.setActivity(getActivity());
        mPauseHandler.resume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dropbox.sync.complete");
        filter.addAction("com.firebase.sync.complete");
        filter.addAction("com.firebase.sync.error");
        filter.addAction("com.firebase.sync.reload");
        registerBroadcast(mOnSyncCompleteReceiver, filter);
        // Android 13 (API 33) added the export flag for registerReceiver; RECEIVER_NOT_EXPORTED
        // accepts broadcasts only from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mOnSyncCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mOnSyncCompleteReceiver, filter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPauseHandler.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageTitle = (TextView) findViewById(android.R.id.text1);
    }

    /**
     * Runs after DELAY (100 ms), not at once; postNow posts with no delay.
     */
    public void post(Runnable runnable) {
        mPauseHandler.postDelayed(runnable, DELAY);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mPauseHandler.postDelayed(runnable, delay);
    }

    public void postNow(Runnable runnable) {
        mPauseHandler.post(runnable);
    }

    public void registerBroadcast(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    public void removeCurrent() {
        PanesActivity panes = (PanesActivity) getActivity();
        panes.removeCurrent(this);
    }

    public void removeNext() {
        PanesActivity panes = (PanesActivity) getActivity();
        panes.removeNext(this);
    }

    /**
     * Returns the raw typedValue.data, which is a usable color only when the attribute resolves to
     * a plain color value. Passing true follows references through to the final value.
     */
    protected int resolveThemeColor(@AttrRes int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Local to this process only, so it reaches receivers registered through registerBroadcast,
     * including the sync receiver of any resumed CompatFragment.
     */
    public void sendBroadCast(Intent intent) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public void sendBroadCast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * For example, sendMessage(7) delivers what=7 with no data to processInternalMessage about 100
     * ms later.
     */
    public void sendMessage(int what) {
        this.sendMessage(what, null, DELAY);
    }

    public void sendMessage(int what, Bundle bundle) {
        this.sendMessage(what, bundle, DELAY);
    }

    /**
     * Takes color resource ids and converts them to colors; does nothing when there is no action
     * bar.
     */
    public void setActionBarBackgroundColor(@ColorRes int backgroundColor, @ColorRes int statusBarColor, @ColorRes int fabColor) {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            ActionbarAnimationHelper transition = ActionbarAnimationHelper.getInstance(getSupportActivity());
            transition.animateColorTransition(actionbar, getColor(backgroundColor));
            // Tablets color the action bar's back button; phones color the drawer toggle (if
            // the host has one).
            if (isTabletMode())
                transition.setBackButtonColor2(getSupportActionBar(),
                        ContextCompat.getColor(getContext(), fabColor));
            else
                transition.setBackButtonColor2(getDrawerToggle(),
                        ContextCompat.getColor(getContext(), fabColor));
            transition.animateStatusTransition(getSupportActivity(),
                    getColor(statusBarColor));
            ActivityCompat.invalidateOptionsMenu(getSupportActivity());
        }
    }

    /**
     * Same steps as setActionBarBackgroundColor, but with colors already resolved;
     * CVCompatFragment and NCVCompatFragment pass colors from resolveThemeColor.
     */
    public void setActionBarBackgroundColorInt(@ColorInt int backgroundColor, @ColorInt int statusBarColor, @ColorInt int fabColor) {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            ActionbarAnimationHelper transition = ActionbarAnimationHelper.getInstance(getSupportActivity());
            transition.animateColorTransition(actionbar, backgroundColor);
            if (isTabletMode())
                transition.setBackButtonColor2(getSupportActionBar(), fabColor);
            else
                transition.setBackButtonColor2(getDrawerToggle(), fabColor);
            transition.animateStatusTransition(getSupportActivity(), statusBarColor);
            ActivityCompat.invalidateOptionsMenu(getSupportActivity());
        }
    }

    /**
     * Calls the target fragment's onActivityResult directly rather than going through the
     * activity; does nothing when there is no target.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(requestCode,
                    resultCode,
                    data);
    }

    /**
     * Uses the request code that addFragment set along with the target.
     */
    public void setActivityResult(int resultCode, Intent data) {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    resultCode,
                    data);
    }

    public void setActivityResult(int resultCode) {
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    resultCode, null);
    }

    /**
     * Sets the host activity's result, not a fragment's result.
     */
    public void setResult(int resultCode) {
        getActivity().setResult(resultCode);
    }

    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    public void setSubTitle(int subTitle) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(subTitle);
    }

    public void setSubTitle(String subTitle) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(subTitle);
    }

    /**
     * isAdded guards getString, which needs an attached fragment.
     */
    public void setTitle(int title) {
        if (isAdded())
            setTitle(getString(title));
    }

    /**
     * Both the page title and the action bar end up upper-cased; the action bar uses the default
     * toolbar text color.
     */
    public void setTitle(String title) {
        _setPageTitle(title);
        if (getSupportActionBar() != null) {
            title = title.toUpperCase();
            getSupportActionBar().setTitle(getTitle(title, mDefaultActionbarTextColor));
        }
    }

    /**
     * Same as setTitle, but uses the alternate toolbar text color resolved in onAttach.
     */
    public void setTitleAlternate(@StringRes int title) {
        String s = getString(title).toUpperCase();
        _setPageTitle(s);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getTitle(s, mAlternateActionbarTextColor));
    }

    public void setTitleAlternate(String title) {
        _setPageTitle(title);
        if (getSupportActionBar() != null) {
            title = title.toUpperCase();
            getSupportActionBar().setTitle(getTitle(title, mAlternateActionbarTextColor));
        }
    }

    /**
     * The default ignores every message; subclasses override it to handle the what codes they send
     * with sendMessage.
     */
    protected void processInternalMessage(int what, Bundle data) {
    }

    public void showDialog(int i) {
    }

    public void unregisterBroadcast(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * arg1 and arg2 are 0, data is attached only when it is non-null, and delay is in
     * milliseconds.
     */
    protected void sendMessage(int what, Bundle data, int delay) {
        Message msg = mPauseHandler.obtainMessage(what, 0, 0);
        if (data != null)
            msg.setData(data);
        mPauseHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Called with the received intent when a sync action arrives between onResume and onPause.
     */
    public abstract void reload(Intent intent);

    public View getCoordinatorLayout() {
        return null;
    }
}
