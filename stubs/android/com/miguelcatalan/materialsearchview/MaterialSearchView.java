/*
 * Only the text field is built, with none of the library's suggestion list, voice button or back
 * and clear buttons.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the MaterialSearchView library (not served by any registry): a search box whose
 * text field has the id searchTextView. Typing reaches onQueryTextChange, the keyboard's action
 * reaches onQueryTextSubmit, and opening or closing it calls the SearchViewListener.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchTextView;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private boolean ouvert = false;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchTextView = new EditText(context);
        searchTextView.setId(R.id.searchTextView);
        searchTextView.setSingleLine(true);
        searchTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return queryTextListener != null && queryTextListener.onQueryTextSubmit(v.getText().toString());
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setHint(CharSequence hint) {
        searchTextView.setHint(hint);
    }

    public void setHintTextColor(int color) {
        searchTextView.setHintTextColor(color);
    }

    public void setCursorDrawable(int drawable) {
        searchTextView.setTextCursorDrawable(drawable);
    }

    /** The menu item opens the search box. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch(true);
                return true;
            }
        });
    }

    /**
     * The animate argument is ignored: the box appears at once, where the library can play a
     * reveal animation.
     */
    public void showSearch(boolean animate) {
        if (ouvert) {
            return;
        }
        ouvert = true;
        setVisibility(VISIBLE);
        searchTextView.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!ouvert) {
            return;
        }
        ouvert = false;
        hideKeyboard(searchTextView);
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
