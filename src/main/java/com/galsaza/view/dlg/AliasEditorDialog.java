/*
 * Dialog with a title, one text field and cancel/confirm buttons for entering a name. Callers set
 * the texts, the initial alias and a confirm listener after construction. Confirm trims the input,
 * closes the dialog, and then passes the dialog and the text to the listener. Every dismissal,
 * whether from a button or from elsewhere, first hides the soft keyboard.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.ViewUtils;

public class AliasEditorDialog extends Dialog {
    public interface AliasConfirmListener {
        void onConfirm( Dialog dialog, String alias );
    }

    View contentView;
    TextView titleView;
    EditText aliasEdit;
    TextView cancelView;
    TextView confirmView;
    public AliasConfirmListener listener;

    public AliasEditorDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);

        Window window = getWindow();
        // The feature request has to come before setContentView; Android throws if content has
        // already been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable());

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_alias_editor_new, null);
        setContentView(contentView);
        ViewUtils.applySkin( (ViewGroup) contentView );

        titleView = contentView.findViewById(R.id.vtitle);
        aliasEdit = contentView.findViewById(R.id.valias);
        cancelView = contentView.findViewById(R.id.vcancel);
        confirmView = contentView.findViewById(R.id.vconfirm);
        RelativeLayout content = contentView.findViewById(R.id.content);
        // Cap-words input asks the keyboard to capitalise the first letter of each word.
        aliasEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed, so "  Kitchen " reaches the listener as
                // "Kitchen" and an all-space entry arrives as "".
                String aliasString = aliasEdit.getText().toString().trim();
                // The dialog is dismissed before the listener runs, so the listener receives a
                // dialog that is already closed.
                dismiss();
                if ( listener != null ) {
                    listener.onConfirm( AliasEditorDialog.this, aliasString );
                }
            }
        });

        aliasEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void setCancelText( String text ) {
        if ( cancelView != null ) {
            cancelView.setText(text);
        }
    }

    public void setConfirmText( String text ) {
        if ( confirmView != null ) {
            confirmView.setText(text);
        }
    }

    /**
     * A null alias leaves the field untouched, and an empty one clears it without taking focus. A
     * non-empty alias takes focus and puts the cursor after its last character: "Kitchen" gives
     * selection 7.
     */
    public void setAlias( String alias ) {
        if ( alias == null )
            return;
        aliasEdit.setText( alias );
        if ( alias.length() > 0 ) {
            aliasEdit.requestFocus();
            aliasEdit.setSelection( alias.length() );
        }
    }

    public void setHint( String hint ) {
        if ( aliasEdit != null ) {
            aliasEdit.setHint( hint );
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the field still has the window token
        // of a showing window.
        hideKeyboard( getContext() );
        super.dismiss();
    }

    public void setTitle( String title ) {
        if ( titleView != null ) {
            titleView.setText(title);
        }
    }

    public void setConfirmListener(AliasConfirmListener listener ) {
        this.listener = listener;
    }

    /**
     * Uses the field's window token, so it hides any keyboard the field opened.
     */
    public void hideKeyboard(Context context ) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( aliasEdit.getWindowToken(), 0);
    }

}
