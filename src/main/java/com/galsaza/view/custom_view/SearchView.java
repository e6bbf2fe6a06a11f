/*
 * Builds, in code and with no layout file, a horizontal row holding a single-line text field and a
 * cancel button. When the keyboard's search action fires, the field's current text goes to the
 * SearchListener. The cancel button calls the CancelListener. Both listeners are read when the
 * event happens, so they may be set after construction; while either is unset, its event does
 * nothing here. setInputText and setLastSearchText fill the field and put the cursor at its end.
 * The keyboard helpers go through the system input method service.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.skin.SkinStrings;

/**
 * The search field of the search pages: the words typed, searched with the keyboard's search key,
 * and a cancel button. The popup holding it is kept so the keyboard can be opened for it.
 */
public class SearchView extends LinearLayout {
    private final EditText editText;
    private final Button cancelButton;
    private SearchListener searchListener;
    private CancelListener cancelListener;
    private PopupWindow parentContext;

    public interface SearchListener {
        void onSearch(String kws);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * This is the only constructor, and it takes attributes, so the view is meant to be inflated
     * from a layout.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine();
        // The search action makes the keyboard show a search key, which onEditorAction below
        // listens for.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other action, or when no listener is set, lets the
                // editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                    searchListener.onSearch(getInputText());
                    return true;
                }
                return false;
            }
        });
        // A width of 0 with weight 1 gives the field all the width the cancel button does not
        // take.
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cancelButton = new Button(context);
        cancelButton.setText(SkinStrings.getString("content_Cancel"));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        addView(cancelButton);
    }

    public void setParentContext(PopupWindow parentContext) {
        this.parentContext = parentContext;
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setEditTextHinterStr(String hint) {
        editText.setHint(hint);
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setInputText(String text) {
        editText.setText(text);
        // The cursor goes after the last character; for "abc" the selection is set to 3.
        editText.setSelection(editText.getText().length());
    }

    /** The words searched last, shown again in the field. */
    public void setLastSearchText(String text) {
        // Null is turned into an empty string, so a null text clears the field.
        setInputText(text == null ? "" : text);
    }

    public void showSoftKeyboard() {
        // The field takes focus first so the input method has a view to attach the keyboard to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
