/* Stand-in for MaterialSearchBar (com.github.mancj:MaterialSearchBar): a bar holding the EditText the
 * user types the search in; watchers added with addTextChangeListener follow every keystroke, i() closes the search. */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This bar has no navigation button, menu, speech button or suggestion list, unlike the library's
 * bar; it holds only the text field.
 */
public class MaterialSearchBar extends FrameLayout {

    public interface OnSearchActionListener {
        /**
         * This stub never calls this method, because it has no buttons; the library calls it for
         * its navigation, speech and back buttons.
         */
        void onButtonClicked(int buttonCode);

        void onSearchConfirmed(CharSequence text);

        void onSearchStateChanged(boolean enabled);
    }

    private final EditText searchEdit;
    private OnSearchActionListener listener;
    // Kept in step with the EditText so getText() can be read from the adapter's filter thread.
    private volatile String text = "";

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setHint(android.R.string.search_go);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        searchEdit.setPadding(pad * 2, pad, pad * 2, pad);
        // Registered first, so the app's watchers already see the new text through getText().
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    listener.onSearchStateChanged(true);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (listener != null) {
                    listener.onSearchConfirmed(searchEdit.getText());
                }
                return true;
            }
        });
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public String getText() {
        return text;
    }

    /** Closes the search: drops focus and keyboard, keeps the text. */
    public void i() {
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        if (listener != null) {
            listener.onSearchStateChanged(false);
        }
    }
}
