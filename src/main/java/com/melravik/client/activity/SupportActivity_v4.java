/*
 * Shows a support form where the user enters an email address and a message, then posts them as
 * feedback. onCreate injects the views, and initVariables decides whether a user is logged in and
 * fills both greetings with their first name. prepareForm then wires the listeners, and
 * setSendButtonState sets the first button look. Edits to either field re-run setSendButtonState.
 * Tapping send validates the email, posts through FeedbackCommand and, on success, flips the
 * ViewFlipper from the form to the after-send text.
 */
package com.melravik.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.command.FeedbackCommand;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class SupportActivity_v4 extends VydaActivity {

    @InjectView(R.id.support_top_layout) RelativeLayout topLayout;
    @InjectView(R.id.support_wrong_email) ImageView wrongEmailImageView;

    @InjectView(R.id.support_view_flipper)ViewFlipper viewFlipper;

    @InjectView(R.id.support_email_edit_text)EditText emailEditText;
    @InjectView(R.id.support_content_edit_text) EditText contentEditText;

    @InjectView(R.id.support_send_btn) Button sendButton;

    @InjectView(R.id.support_form_greeting_text_view) TextView greetingTextView;

    @InjectView(R.id.support_greeting_text_view) TextView afterMessageTextView;

    /**
     * Decided once in initVariables and read later by prepareForm, so initVariables must run
     * first.
     */
    private boolean loggedIn = false;
    private String senderName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Injection must follow setContentView and precede every helper below, since all of them
        // use the injected fields.
        ButterKnife.inject(this);

        initVariables();

        prepareViewFlipper();

        prepareForm();

        // Runs after prepareForm because setOnClickListener makes the send button clickable again.
        // Calling this last restores the disabled state while both fields are still empty.
        setSendButtonState();

        Functions.trackView("menue.settings.help", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initVariables() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Logged in means a non-empty access token in preferences plus loaded user data that has
        // its own profile. A missing token, or either object being null, leaves loggedIn false.
        if (!PrefManager.getInstance(this).getString("accesstoken", "").equalsIgnoreCase("")
                && DataContext.getInstance(this).getUserData() != null && DataContext.getInstance(this).getUserData().getMyData() != null) {
            loggedIn = true;
        }

        if (!loggedIn) {
            // For a guest the {NAME} placeholder is replaced with nothing, so both texts carry no
            // name.
            greetingTextView.setText(getString(R.string.support_greeting_text).replace("{NAME}", ""));
            afterMessageTextView.setText(getString(R.string.support_after_send_greeting).replace("{NAME}", ""));
        } else {
            greetingTextView.setText(getString(R.string.support_greeting_text).replace("{NAME}", DataContext.getInstance(SupportActivity_v4.this).getUserData().getMyData().firstname));
            afterMessageTextView.setText(getString(R.string.support_after_send_greeting).replace("{NAME}", DataContext.getInstance(SupportActivity_v4.this).getUserData().getMyData().firstname));

        }

        ((TextView)findViewById(R.id.vyda_action_bar_title)).setText(getString(R.string.top_name_support));
        findViewById(R.id.vyda_action_bar_profile_pic).setVisibility(View.INVISIBLE);

        // Hands the drawer, the layout it slides and the action bar menu icon to the base class.
        // When the menu needs a login, the redirect fragment is added into support_main_layout.
        setSideMenuElements(R.id.support_drawer_layout, R.id.support_main_layout, R.id.vyda_action_bar_menu_image, new SideMainMenu(this, (DrawerLayout) findViewById(R.id.support_drawer_layout), new SideMainMenu.OnMustLoginListener() {
            @Override
            public void onPromptToLogin() {
                RedirectFragment.addDetailFragment(getSupportFragmentManager(), R.id.support_main_layout);
            }
        }));

    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();

    }

    private void prepareForm() {

        // Sends the same first name that the greetings show; a guest sends an empty name.
        if(loggedIn) {
            senderName = DataContext.getInstance(SupportActivity_v4.this).getUserData().getMyData().firstname;
        } else {
            senderName = "";
        }

        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Asks for the soft keyboard whenever the email field gains focus, including
                    // through the requestFocus call below.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the red error state left by a failed validation, so the warning
                // goes away as soon as the user changes the address.
                emailEditText.setTextColor(Color.WHITE);
                wrongEmailImageView.setVisibility(View.INVISIBLE);
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailEditText.setFocusableInTouchMode(true);
        emailEditText.setFocusable(true);
        emailEditText.requestFocus();

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email format is checked here. The message is known to be non-empty,
                // because otherwise the button would not be clickable.
                if(validInput()) {
                    // Both callbacks hide this progress popup, so every response closes it.
                    PopupManager.showProgress(SupportActivity_v4.this);
                    FeedbackCommand.post(SupportActivity_v4.this, emailEditText.getText().toString(), senderName, contentEditText.getText().toString(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            PopupManager.hideProgress();
                            viewFlipper.setInAnimation(SupportActivity_v4.this, R.anim.fade_in);
                            viewFlipper.setOutAnimation(SupportActivity_v4.this, R.anim.fade_out);
                            // Moves from the form, which prepareViewFlipper made child 0, to the
                            // after-send text with a fade.
                            viewFlipper.showNext();


                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            PopupManager.hideProgress();
                            try {
                                // A failure body such as {"message":"..."} shows that server
                                // message. A null body, a body that is not JSON, or one without
                                // message throws, and the catch falls back to the generic network
                                // error text.
                                JSONObject object = new JSONObject(s);
                                PopupManager.showError(SupportActivity_v4.this, object.getString("message"), 0);
                            } catch (Exception ex) {
                                PopupManager.showError(SupportActivity_v4.this, getString(R.string.message_server_or_network_error), 0);
                            }
                        }
                    });
                } else {
                    // Marks the address as wrong until the next edit clears it.
                    emailEditText.setTextColor(Color.RED);
                    wrongEmailImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void prepareViewFlipper() {
        viewFlipper.setDisplayedChild(0);
    }

    private boolean validInput() {
        boolean valid = true;

        String[] emailAddress = emailEditText.getText().toString().split("@");
        if(emailAddress.length != 2) {
            valid = false;
        } else {
            if(emailAddress[1].equals("")) {
                valid = false;
            }
        }

        return valid;
    }

    /**
     * The button is active only when both the message and the email are non-empty. If either field
     * is empty, the button gets the same inactive look and is made unclickable.
     */
    private void setSendButtonState() {

        if(contentEditText.getText().toString().equals("")) {
            sendButton.setClickable(false);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
            sendButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if(emailEditText.getText().toString().equals("")) {
            sendButton.setClickable(false);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
            sendButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else {
            sendButton.setClickable(true);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_rounded_v4));
            sendButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Returning 0 reports no fragment container, so the base class never adds its location refresh
     * fragment on this screen.
     */
    @Override
    public int getFragmentContainer() {
        return 0;
    }

}
