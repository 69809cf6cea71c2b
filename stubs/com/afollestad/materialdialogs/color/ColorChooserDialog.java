/*
 * Stand-in for material-dialogs' ColorChooserDialog (com.afollestad:material-dialogs), a plain
 * framework Dialog instead of the real DialogFragment: the colours as a grid of round swatches
 * (each described as "#RRGGBB"); a tap selects one, Done hands it to the activity's ColorCallback,
 * Cancel closes, and every close reports the dismissal.
 */
package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ColorChooserDialog extends Dialog {

    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int color);

        void onColorChooserDismissed(ColorChooserDialog dialog);
    }

    private static final int COLUMNS = 4;

    private final Builder builder;
    private final ColorCallback callback;
    private final List<View> swatches = new ArrayList<>();
    private final Button doneButton;
    private int selectedColor;
    private boolean hasSelection;

    private ColorChooserDialog(Activity activity, Builder builder) {
        super(activity);
        this.builder = builder;
        callback = (ColorCallback) activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(24), 0, dp(8));

        TextView title = new TextView(context);
        title.setTextAppearance(android.R.style.TextAppearance_Material_Title);
        title.setText(builder.title);
        title.setPadding(dp(24), 0, dp(24), dp(16));
        root.addView(title);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = null;
        for (int i = 0; i < builder.colors.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            final int color = builder.colors[i];
            View swatch = new View(context);
            swatch.setBackground(circle(color, false));
            swatch.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            swatch.setClickable(true);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v, color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(48), dp(48));
            params.setMargins(dp(8), dp(8), dp(8), dp(8));
            row.addView(swatch, params);
            swatches.add(swatch);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), dp(8), dp(8), 0);
        Button cancelButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        cancelButton.setText(builder.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancelButton);
        doneButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        doneButton.setText(builder.doneButton);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasSelection) {
                    return;
                }
                callback.onColorSelection(ColorChooserDialog.this, selectedColor);
                dismiss();
            }
        });
        bar.addView(doneButton);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setOnDismissListener(d -> callback.onColorChooserDismissed(ColorChooserDialog.this));
    }

    /** Whether the chooser picks an accent colour; the app never asks for one. */
    public boolean isAccentMode() {
        return builder.accentMode;
    }

    private void select(View swatch, int color) {
        for (int i = 0; i < swatches.size(); i++) {
            View other = swatches.get(i);
            boolean chosen = other == swatch;
            other.setSelected(chosen);
            other.setBackground(circle(builder.colors[i], chosen));
        }
        selectedColor = color;
        hasSelection = true;
        doneButton.setEnabled(true);
        if (builder.dynamicButtonColor) {
            doneButton.setTextColor(color);
        }
    }

    /** A filled circle; the selected one gets a ring in a colour that stands out against it. */
    private GradientDrawable circle(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (selected) {
            drawable.setStroke(dp(4), isLight(color) ? Color.BLACK : Color.WHITE);
        }
        return drawable;
    }

    private static boolean isLight(int color) {
        return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 > 186;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final Context context;
        private final CharSequence title;
        private int[] colors = new int[0];
        private CharSequence doneButton;
        private CharSequence cancelButton;
        private boolean accentMode;
        private boolean dynamicButtonColor;

        public Builder(Context context, int titleRes) {
            this.context = context;
            title = context.getText(titleRes);
            doneButton = context.getText(android.R.string.ok);
            cancelButton = context.getText(android.R.string.cancel);
        }

        /** Title of the sub-shade page; there are no sub-shades here. */
        public Builder titleSub(int titleSubRes) {
            return this;
        }

        public Builder accentMode(boolean accentMode) {
            this.accentMode = accentMode;
            return this;
        }

        /** Custom colour input (hex entry) is not offered. */
        public Builder allowUserColorInput(boolean allowUserColorInput) {
            return this;
        }

        /** The top-level colours; sub-shades are not offered (the app passes null). */
        public Builder customColors(int[] colors, int[][] subColors) {
            this.colors = colors;
            return this;
        }

        public Builder doneButton(int doneRes) {
            doneButton = context.getText(doneRes);
            return this;
        }

        public Builder cancelButton(int cancelRes) {
            cancelButton = context.getText(cancelRes);
            return this;
        }

        /** Back button of the sub-shade page; there are no sub-shades here. */
        public Builder backButton(int backRes) {
            return this;
        }

        public Builder dynamicButtonColor(boolean dynamicButtonColor) {
            this.dynamicButtonColor = dynamicButtonColor;
            return this;
        }

        /** Shows the chooser over the activity, which must implement ColorCallback. */
        public ColorChooserDialog show(Activity activity) {
            ColorChooserDialog dialog = new ColorChooserDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
