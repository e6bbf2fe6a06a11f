package com.galsaza.view.pagesdevcenter.local;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * The native feedback form: the user writes what went wrong and sends it by mail. Standalone, the
 * page is the whole screen of its activity and back finishes that activity.
 */
public class SendDebugLogFragment extends FragTabBackBase {
    private boolean standalone = false;
    private LinearLayout rootView;
    private EditText contactEdit;
    private EditText messageEdit;
    private Button sendButton;

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Feedback"));
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        contactEdit = new EditText(getActivity());
        contactEdit.setHint(SkinStrings.getString("Your email"));
        rootView.addView(contactEdit);
        messageEdit = new EditText(getActivity());
        messageEdit.setHint(SkinStrings.getString("Describe the problem"));
        messageEdit.setMinLines(4);
        rootView.addView(messageEdit);
        sendButton = new Button(getActivity());
        sendButton.setText(SkinStrings.getString("Send"));
        rootView.addView(sendButton);
    }

    @Override
    public void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** An empty message is not sent. */
    private void send() {
        String message = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), SkinStrings.getString("Describe the problem"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, SkinStrings.getString("Feedback"));
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + contactEdit.getText().toString().trim());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), SkinStrings.getString("No mail app"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void goBack() {
        if (standalone && getActivity() != null) {
            getActivity().finish();
        } else {
            super.goBack();
        }
    }
}
