// Stand-in for com.mapsaurus.paneslayout.PanesActivity (PanesLayout library, not served): a menu pane plus a stack of content panes.
package com.mapsaurus.paneslayout;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Hosts a menu fragment and a stack of content fragments; only the top content fragment is shown, the
 * ones below are detached (their views are made again when they come back).
 * onCreate sets a default content view built in code (no layout resource): a DrawerLayout whose main
 * area is the content container and whose start drawer is the menu container.
 * How a subclass uses it: call super.onCreate(state); on a fresh start (state == null) call
 * setMenuFragment(menu) and then addFragment(menu, firstPage). A subclass that wants its own layout
 * calls setContentView(...) after super.onCreate and overrides getMenuContainerId() and
 * getContentContainerId() to name its two containers (closeMenu/openMenu act when the menu container
 * sits in a DrawerLayout). The stack survives recreation (fragment tags are saved).
 */
public class PanesActivity extends AppCompatActivity {
    private static final int MENU_ID = 0x0f00f001, CONTENT_ID = 0x0f00f002;
    private static final String MENU_TAG = "panes:menu", KEY_TAGS = "panes:tags", KEY_SEQ = "panes:seq";
    private final ArrayList<Fragment> stack = new ArrayList<>();
    private final ArrayList<String> tags = new ArrayList<>();
    private int seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawerLayout drawer = new DrawerLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        drawer.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout menu = new FrameLayout(this);
        menu.setId(MENU_ID);
        menu.setClickable(true);
        int width = Math.min((int) (320 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().widthPixels * 5 / 6);
        drawer.addView(menu, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        setContentView(drawer);
        if (savedInstanceState != null) {
            seq = savedInstanceState.getInt(KEY_SEQ);
            ArrayList<String> saved = savedInstanceState.getStringArrayList(KEY_TAGS);
            if (saved != null) for (String tag : saved) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
                if (f != null) { stack.add(f); tags.add(tag); }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_TAGS, new ArrayList<>(tags));
        outState.putInt(KEY_SEQ, seq);
    }

    /** Id of the view that holds the menu fragment. */
    protected int getMenuContainerId() { return MENU_ID; }

    /** Id of the view that holds the content fragments. */
    protected int getContentContainerId() { return CONTENT_ID; }

    /** Puts the menu fragment into the menu container, replacing any previous one. */
    protected void setMenuFragment(Fragment menu) {
        getSupportFragmentManager().beginTransaction().replace(getMenuContainerId(), menu, MENU_TAG).commit();
    }

    public Fragment getMenuFragment() {
        return getSupportFragmentManager().findFragmentByTag(MENU_TAG);
    }

    /**
     * Pushes newFragment right after prev, removing every pane above prev. When prev is not a content
     * pane (the menu, or null) the whole stack is replaced and the menu closes.
     */
    public void addFragment(Fragment prev, Fragment newFragment) {
        int i = stack.indexOf(prev);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        popAbove(t, i);
        if (!stack.isEmpty()) t.detach(stack.get(stack.size() - 1));
        String tag = "panes:" + (++seq);
        t.add(getContentContainerId(), newFragment, tag);
        stack.add(newFragment);
        tags.add(tag);
        t.commit();
        if (i < 0) closeMenu();
    }

    /** Removes f and every pane above it; the pane below becomes visible. */
    public void removeCurrent(Fragment f) {
        int i = stack.indexOf(f);
        if (i >= 0) removeAbove(i - 1);
    }

    /** Removes every pane above f (all panes when f is not in the stack); f becomes visible. */
    public void removeNext(Fragment f) {
        removeAbove(stack.indexOf(f));
    }

    public Fragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public void closeMenu() {
        View menu = findViewById(getMenuContainerId());
        if (menu != null && menu.getParent() instanceof DrawerLayout) ((DrawerLayout) menu.getParent()).closeDrawer(menu);
    }

    /** Slides the menu in (for subclasses; nothing happens when the menu is not in a drawer). */
    protected void openMenu() {
        View menu = findViewById(getMenuContainerId());
        if (menu != null && menu.getParent() instanceof DrawerLayout) ((DrawerLayout) menu.getParent()).openDrawer(menu);
    }

    @Override
    public void onBackPressed() {
        View menu = findViewById(getMenuContainerId());
        if (menu != null && menu.getParent() instanceof DrawerLayout && ((DrawerLayout) menu.getParent()).isDrawerOpen(menu)) closeMenu();
        else if (stack.size() > 1) removeCurrent(getTopFragment());
        else super.onBackPressed();
    }

    private void removeAbove(int index) {
        if (index >= stack.size() - 1) return;
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        popAbove(t, index);
        t.commit();
        // The pane below gets its view again now: a closing pane reports its result to it right after.
        if (!stack.isEmpty()) getSupportFragmentManager().beginTransaction().attach(stack.get(stack.size() - 1)).commitNow();
    }

    private void popAbove(FragmentTransaction t, int index) {
        for (int k = stack.size() - 1; k > index; k--) {
            t.remove(stack.remove(k));
            tags.remove(k);
        }
    }
}
