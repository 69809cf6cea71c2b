/*
 * Stand-in for material-dialogs' MaterialDialog (com.afollestad:material-dialogs), with its Builder
 * and callbacks, built on android.app.Dialog and framework views. The app calls it under two names
 * (MaterialDialog and d.a.a.f_2); the Builder's letters are the union of both. All views (title,
 * content, single-choice rows, simple list, custom view, buttons) are made when the dialog is built,
 * so they exist before show().
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private final Builder builder;
    private final LinearLayout root;
    private final List<RadioButton> itemViews = new ArrayList<>();
    private int selectedIndex;
    private View customView;
    private Button positiveButton;
    private Button neutralButton;
    private Button negativeButton;

    MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        selectedIndex = builder.selectedIndex;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        Context context = getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(24), 0, dp(8));
        addHeader(context);
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            content.setText(builder.content);
            content.setGravity(gravityOf(builder.contentGravity));
            content.setPadding(dp(24), 0, dp(24), dp(16));
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.items != null) {
            addItems(context);
        }
        if (builder.adapter != null) {
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(builder.layoutManager != null ? builder.layoutManager : new LinearLayoutManager(context));
            if (builder.adapter instanceof MaterialSimpleListAdapter) {
                ((MaterialSimpleListAdapter) builder.adapter).setDialog(this);
            }
            list.setAdapter(builder.adapter);
            root.addView(list, fillRest());
        }
        if (builder.customLayout != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.setPadding(dp(24), 0, dp(24), 0);
                customView = inflater.inflate(builder.customLayout, scroll, false);
                scroll.addView(customView);
                root.addView(scroll, fillRest());
            } else {
                customView = inflater.inflate(builder.customLayout, root, false);
                root.addView(customView);
            }
        }
        addButtons(context);
        setContentView(root);
    }

    /** The button for the action, or null when the Builder gave it no text. */
    public Button getActionButton(DialogAction which) {
        // Unlike material-dialogs, which always returns its button and only hides one that has no
        // text, this gives null for a button that was never made.
        switch (which) {
            case POSITIVE:
                return positiveButton;
            case NEUTRAL:
                return neutralButton;
            default:
                return negativeButton;
        }
    }

    /** The view inflated from the Builder's custom layout. */
    public View getCustomView() {
        return customView;
    }

    /** The dialog's root view, which holds every other view of the dialog. */
    public View getView() {
        return root;
    }

    private void addHeader(Context context) {
        boolean hasTitle = builder.title != null && builder.title.length() > 0;
        if (!hasTitle && builder.icon == null) {
            return;
        }
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL | gravityOf(builder.titleGravity));
        header.setPadding(dp(24), 0, dp(24), dp(16));
        if (builder.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(builder.icon);
            icon.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
            params.setMarginEnd(dp(16));
            header.addView(icon, params);
        }
        if (hasTitle) {
            TextView title = new TextView(context);
            title.setTextAppearance(android.R.style.TextAppearance_Material_Title);
            title.setText(builder.title);
            header.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The items as radio rows: a tap selects the row and reports it to the single-choice callback. */
    private void addItems(Context context) {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(dp(16), 0, dp(24), 0);
        for (int i = 0; i < builder.items.length; i++) {
            final int index = i;
            // Items are always radio rows here, even when no single-choice callback is set, while
            // material-dialogs draws plain rows unless one is set.
            RadioButton row = new RadioButton(context);
            row.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            row.setText(builder.items[i]);
            row.setGravity(Gravity.CENTER_VERTICAL | gravityOf(builder.itemsGravity));
            row.setMinHeight(dp(48));
            if (builder.itemsColor != null) {
                row.setTextColor(builder.itemsColor);
            }
            if (builder.widgetColor != null) {
                row.setButtonTintList(ColorStateList.valueOf(builder.widgetColor));
            }
            row.setChecked(i == selectedIndex);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    // Here the callback hears every tap and its return value is ignored. In
                    // material-dialogs a tap calls it only when alwaysCallSingleChoiceCallback is
                    // set or there is no positive button, and a false return there keeps the old
                    // selection.
                    if (builder.singleChoiceCallback != null) {
                        builder.singleChoiceCallback.onSelection(MaterialDialog.this, v, index, builder.items[index]);
                    }
                }
            });
            itemViews.add(row);
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        root.addView(scroll, fillRest());
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setChecked(i == index);
        }
    }

    private void addButtons(Context context) {
        if (builder.positiveText == null && builder.negativeText == null && builder.neutralText == null) {
            return;
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), dp(8), dp(8), 0);
        if (builder.neutralText != null) {
            neutralButton = addButton(bar, builder.neutralText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    if (builder.onNeutral != null) {
                        builder.onNeutral.onClick(MaterialDialog.this, DialogAction.NEUTRAL);
                    }
                    dismiss();
                }
            });
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
        }
        if (builder.negativeText != null) {
            negativeButton = addButton(bar, builder.negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    if (builder.onNegative != null) {
                        builder.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                    cancel();
                }
            });
        }
        if (builder.positiveText != null) {
            positiveButton = addButton(bar, builder.positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isEnabled()) {
                        return;
                    }
                    onPositive();
                }
            });
            if (builder.positiveColor != null) {
                positiveButton.setTextColor(builder.positiveColor);
            }
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button addButton(LinearLayout bar, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void onPositive() {
        if (builder.onPositive != null) {
            builder.onPositive.onClick(this, DialogAction.POSITIVE);
        }
        if (builder.singleChoiceCallback != null && selectedIndex >= 0 && selectedIndex < itemViews.size()) {
            builder.singleChoiceCallback.onSelection(this, itemViews.get(selectedIndex), selectedIndex, builder.items[selectedIndex]);
        }
        if (builder.multiChoiceCallback != null) {
            // No multi-choice rows are drawn (the app lists none), so nothing is selected.
            builder.multiChoiceCallback.onSelection(this, new Integer[0], new CharSequence[0]);
        }
        dismiss();
    }

    /** Layout params that let a scrolling part shrink so the buttons stay on screen. */
    private static LinearLayout.LayoutParams fillRest() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
    }

    private static int gravityOf(GravityEnum gravity) {
        if (gravity == GravityEnum.CENTER) {
            return Gravity.CENTER_HORIZONTAL;
        }
        if (gravity == GravityEnum.END) {
            return Gravity.END;
        }
        return Gravity.START;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private Drawable icon;
        private GravityEnum titleGravity = GravityEnum.START;
        private GravityEnum contentGravity = GravityEnum.START;
        private GravityEnum itemsGravity = GravityEnum.START;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private ListCallbackMultiChoice multiChoiceCallback;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;
        private int customLayout;
        private boolean wrapInScrollView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private Integer positiveColor;
        private Integer itemsColor;
        private Integer widgetColor;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        /** Builds the dialog without showing it. */
        public MaterialDialog c() {
            return new MaterialDialog(this);
        }

        /** Button ripple colour: the framework buttons keep the theme's ripple. */
        public Builder d(int color) {
            return this;
        }

        public Builder e(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder g(int contentRes) {
            return i(context.getText(contentRes));
        }

        public Builder i(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder j(GravityEnum gravity) {
            contentGravity = gravity;
            return this;
        }

        public Builder k(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder p(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder q(int iconRes) {
            return p(context.getDrawable(iconRes));
        }

        public Builder r(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        /** Multi choice; the app passes no preselection (null) and lists no items. */
        public Builder t(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            // selectedIndices is ignored, while material-dialogs preselects the listed items.
            multiChoiceCallback = callback;
            return this;
        }

        public Builder u(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder v(int color) {
            itemsColor = color;
            return this;
        }

        public Builder w(GravityEnum gravity) {
            itemsGravity = gravity;
            return this;
        }

        public Builder x(int textRes) {
            return y(context.getText(textRes));
        }

        public Builder y(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder z(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder B(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder C(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder D(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder E(int color) {
            positiveColor = color;
            return this;
        }

        public Builder G(int textRes) {
            return H(context.getText(textRes));
        }

        public Builder H(CharSequence text) {
            positiveText = text;
            return this;
        }

        /** Builds the dialog, shows it and returns it. */
        public MaterialDialog I() {
            MaterialDialog dialog = c();
            dialog.show();
            return dialog;
        }

        public Builder L(int titleRes) {
            return M(context.getText(titleRes));
        }

        public Builder M(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder N(GravityEnum gravity) {
            titleGravity = gravity;
            return this;
        }

        public Builder P(int color) {
            widgetColor = color;
            return this;
        }
    }
}
