/*
 * Stand-in for Material's NavigationView (com.google.android.material:material): a scrollable
 * vertical list with the header layout "drawer_header" and one row (icon + title) per visible item
 * of the menu "drawer_menu", both looked up by name in the app's package. The menu is a real
 * framework Menu; the rows are rebuilt whenever the view becomes visible and on setCheckedItem, so
 * later setVisible changes show. A tap on a row calls the listener, and a true answer checks it.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final float density;
    private final LinearLayout list;
    private final List<View> headers = new ArrayList<>();
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    /**
     * The tint is null until setItemIconTintList is called, so icons keep their own colours;
     * Material's NavigationView tints them with a default colour list instead.
     */
    private ColorStateList iconTint;
    private MenuItem checkedItem;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // This stub ignores attrs and always looks up these two resource names, skipping either
        // one that is missing. Material's NavigationView takes its header and menu from the
        // app:headerLayout and app:menu attributes.
        String packageName = context.getPackageName();
        int headerId = getResources().getIdentifier("drawer_header", "layout", packageName);
        if (headerId != 0) {
            View header = LayoutInflater.from(context).inflate(headerId, list, false);
            headers.add(header);
            list.addView(header);
        }
        menu = new PopupMenu(context, this).getMenu();
        int menuId = getResources().getIdentifier("drawer_menu", "menu", packageName);
        if (menuId != 0) {
            new MenuInflater(context).inflate(menuId, menu);
        }
        render();
    }

    public void setItemIconTintList(ColorStateList tint) {
        iconTint = tint;
        render();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCheckedItem(int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            check(item);
        }
        render();
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        // An index past the headers throws IndexOutOfBoundsException here, whereas Material's
        // NavigationView returns null.
        return headers.get(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As wide as the layout says, but no wider than 280dp when left to wrap its content.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = Math.round(280 * density);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                max = Math.min(max, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (menu != null && visibility == View.VISIBLE) {
            render();
        }
    }

    private void check(MenuItem item) {
        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        item.setChecked(true);
    }

    /** Rebuilds the rows after the headers: sub-menus open in place under their title. */
    private void render() {
        list.removeViews(headers.size(), list.getChildCount() - headers.size());
        addRows(menu);
    }

    private void addRows(Menu m) {
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            if (item.hasSubMenu()) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setAlpha(0.6f);
                title.setPadding(px(16), px(16), px(16), px(8));
                list.addView(title);
                addRows(item.getSubMenu());
            } else {
                list.addView(row(item));
            }
        }
    }

    private View row(final MenuItem item) {
        TextView row = new TextView(getContext());
        row.setText(item.getTitle());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(px(48));
        row.setPadding(px(16), 0, px(16), 0);
        row.setCompoundDrawablePadding(px(32));
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.setBounds(0, 0, px(24), px(24));
            row.setCompoundDrawablesRelative(icon, null, null, null);
            row.setCompoundDrawableTintList(iconTint);
        }
        if (item == checkedItem) {
            row.setBackgroundColor(0x1F000000);
            row.setTypeface(Typeface.DEFAULT_BOLD);
        }
        row.setClickable(true);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true answer checks any item here, while Material's NavigationView checks only
                // items that are checkable.
                if (listener != null && listener.onNavigationItemSelected(item)) {
                    check(item);
                    render();
                }
            }
        });
        return row;
    }

    private int px(int dp) {
        return Math.round(dp * density);
    }
}
