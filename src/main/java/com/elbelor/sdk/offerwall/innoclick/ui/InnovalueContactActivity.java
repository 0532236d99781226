/*
 * Shows the contact screen, built in code with no layout files: a top bar, a multi-line message
 * box and a send button. The user data from the intent gives the locale for the texts, the
 * orientation, and the user fields of the request. A tap on send disables the button and posts the
 * message to the "contact" path. On success a toast shows and the screen closes; on failure the
 * server's or the network message shows and the button works again.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactButtonListener;
import com.elbelor.sdk.offerwall.innoclick.network.ServerRequest;
import com.elbelor.sdk.offerwall.innoclick.resource.ColorParser;
import com.elbelor.sdk.offerwall.innoclick.resource.ResourceKeys;
import com.elbelor.sdk.offerwall.innoclick.util.ViewUtil;

import org.json.JSONObject;

/**
 * <pre>
 * The contact screen, opened by the offerwall's left top bar button
 *
 * The user writes a message and sends it with the user's data to the server; once the server has
 * it, the screen closes. The user data comes in the intent under "mUser".
 * </pre>
 */
public class InnovalueContactActivity extends Activity implements ContactButtonListener {

    private InnovalueUserData userData;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else, because the locale, the orientation and the top bar all
        // depend on it.
        userData = (InnovalueUserData) getIntent().getSerializableExtra("mUser");
        final String localeCode = userData.getUser().getLocaleCode();

        // Must come before setContentView, since Android refuses window features that are
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Anything but "landscape" gives a fixed portrait screen. Landscape follows the sensor
        // between both landscape sides.
        setRequestedOrientation(userData.isScreenOrientationPortrait()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ColorParser.parse("#ffffffff"));
        // The activity itself listens to the bar's buttons, through the ContactButtonListener
        // methods below.
        content.addView(ViewUtil.createTopBar(this, this, userData, "contact"));

        messageEdit = new EditText(this);
        messageEdit.setHint(ResourceKeys.getText(ResourceKeys.CONTACT_HINT, localeCode));
        messageEdit.setMinLines(5);
        content.addView(messageEdit);

        final Button send = new Button(this);
        send.setText(ResourceKeys.getText(ResourceKeys.SEND, localeCode));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the server answers, so repeated taps send no extra
                // messages. Only a failure enables it again, because success closes the screen.
                send.setEnabled(false);
                // The message is read when the button is tapped and sent as it is; nothing here
                // checks whether it is empty.
                new ServerRequest(InnovalueContactActivity.this, userData.getUser()).send("contact", new ServerRequest.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Toast.makeText(InnovalueContactActivity.this, ResourceKeys.getText(ResourceKeys.CONTACT_SENT, localeCode), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        Toast.makeText(InnovalueContactActivity.this, message, Toast.LENGTH_LONG).show();
                        send.setEnabled(true);
                    }
                }, "message", messageEdit.getText().toString());
            }
        });
        content.addView(send);

        setContentView(content);
    }

    /**
     * The contact screen's bar has no left button.
     */
    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
        // Closes the screen whether or not a message was sent.
        finish();
    }
}
