/*
 * Collects a contact email and a problem description and sends them with the app's logs through
 * FeedbackLogManager. onCreateView builds the fields and then wires the send button, in that order
 * because initListeners uses sendButton. send checks the text, fills a LogInfoItem and disables
 * the button. Either result goes through done, which re-enables the button on the main thread and
 * shows a toast. A failed report is stored in LogInfoStore.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsaza.action.log.FeedbackHelper;
import com.galsaza.action.log.FeedbackLogManager;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogInfoStore;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

/**
 * The native feedback form: the user writes what went wrong and sends it with the app's logs. Standalone, the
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
        // The listener needs sendButton, which initViews creates.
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

    /**
     * An empty message is not sent. The report goes with the app's logs to the feedback server; a
     * report that fails is kept, and the application sends it again later.
     */
    private void send() {
        // The text is trimmed, so a message of only spaces counts as empty and is not sent.
        String message = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), SkinStrings.getString("Describe the problem"), Toast.LENGTH_SHORT).show();
            return;
        }
        final LogInfoItem item = new LogInfoItem();
        item.feedback_type = "FeedbackDebug";
        // Spaces are dropped from the package suffix, so "My App" becomes "MyApp".
        item.appName = WAApplication.instance.getAppPackageSuffix().replaceAll(" ", "");
        item.subject = SkinStrings.getString("Feedback");
        // The email is optional; an empty field is sent as "".
        item.email = contactEdit.getText().toString().trim();
        item.desc = message;
        item.issueType = "feedback";
        item.custom = true;
        item.filePath = FeedbackHelper.logsDir;
        // The button stays disabled until done runs, so a second tap cannot send the same report
        // twice while the first is in flight.
        sendButton.setEnabled(false);
        FeedbackLogManager.getInstance().sendFeedback(item, new FeedbackLogManager.ResultCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                done(SkinStrings.getString("Feedback sent"));
            }

            @Override
            public void onFailed(Exception exception) {
                // The item is kept in LogInfoStore before the toast, so the report is not lost
                // when the request fails.
                LogInfoStore.getInstance().save(item);
                done(SkinStrings.getString("Feedback will be sent later"));
            }
        });
    }

    private void done(final String text) {
        // Both result callbacks go through the main looper, because the button and the toast must
        // be touched on the main thread, whichever thread the callback comes on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sendButton.setEnabled(true);
                // The application context is used, so the toast does not need the fragment to
                // still be attached.
                Toast.makeText(WAApplication.instance, text, Toast.LENGTH_SHORT).show();
            }
        });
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
