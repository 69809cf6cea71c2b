/* Stand-in for AndroidTagGroup's TagGroup (me.gujun.android.taggroup:library): lays tag chips out in
 * wrapping rows. A group that never gets setTags(..) is an editor: it ends with an input field, and
 * Enter (or the IME action) turns the typed text into a committed tag chip. */
package me.gujun.android.taggroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagGroup extends ViewGroup {

    private static final int CHIP_COLOR = Color.rgb(0x49, 0xC1, 0x20);

    private final int spacing;
    private boolean editable = true;
    private EditText input;

    public TagGroup(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes only to ViewGroup: this stub ignores the atg_ styling attributes that
     * AndroidTagGroup reads, and it gives every group an input field, where the library adds one
     * only when atg_isAppendMode is set.
     */
    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
        addInput();
    }

    public void setTags(String... tags) {
        // Unlike the library, whose setTags keeps the input field in append mode, this switches
        // editing off for good, so a later removeAllViews adds no input either.
        editable = false;
        super.removeAllViews();
        input = null;
        for (String tag : tags) {
            if (tag != null && tag.trim().length() > 0) {
                addView(newChip(tag.trim()));
            }
        }
    }

    /** The committed tags, in order; the text still being typed is not one. */
    public String[] getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != input && child instanceof TextView) {
                tags.add(((TextView) child).getText().toString());
            }
        }
        return tags.toArray(new String[0]);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        input = null;
        if (editable) {
            addInput();
        }
    }

    private void addInput() {
        input = new EditText(getContext());
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint("+ tag");
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        input.setMinWidth(dp(80));
        input.setPadding(dp(12), dp(4), dp(12), dp(4));
        input.setBackground(chipBackground(false));
        // Only the commit is imitated: Backspace in an empty input does not delete the last tag as
        // it does in the library.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter arrives twice (key down and key up); commit once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    commitInput();
                }
                return true;
            }
        });
        addView(input);
    }

    private void commitInput() {
        String tag = input.getText().toString().trim();
        if (tag.length() > 0) {
            addView(newChip(tag), indexOfChild(input));
            input.setText("");
        }
    }

    private TextView newChip(String tag) {
        TextView chip = new TextView(getContext());
        chip.setText(tag);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setTextColor(CHIP_COLOR);
        chip.setSingleLine(true);
        chip.setPadding(dp(12), dp(4), dp(12), dp(4));
        chip.setBackground(chipBackground(true));
        return chip;
    }

    private GradientDrawable chipBackground(boolean solid) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setColor(Color.WHITE);
        background.setStroke(dp(1), CHIP_COLOR, solid ? 0 : dp(4), solid ? 0 : dp(2));
        return background;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = unbounded ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        int width = resolveSize(widest + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
