/*
 * Email-and-password login screen: it posts the credentials, stores the returned user data and
 * token, checks whether the user has picked any interests, then closes itself. Typing in either
 * field re-runs setLoginButtonState, which enables the button only when both fields are filled,
 * and a click still has to pass validInput before LoginCommand is posted. A successful login leads
 * to checkInterests, and both of its outcomes end in finishActivity. That method either starts the
 * tutorial check or posts a sticky reload event, depending on shouldReturnToOtherFragment, which
 * only a sticky event received between onStart and onStop can set.
 */
package com.melravik.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.adjust.sdk.Adjust;
import com.melravik.client.R;
import com.melravik.client.backend.command.InterestsCommand;
import com.melravik.client.backend.command.LoginCommand;
import com.melravik.client.backend.model.InterestModel_v4;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.events.LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class LoginScreenActivity_v4 extends VydaActivity {
    @InjectView(R.id.login_email)
    EditText emailEdit;

    @InjectView(R.id.login_password)
    EditText passwordEdit;

    @InjectView(R.id.login_button)
    Button loginButton;

    @InjectView(R.id.login_top_layout)
    RelativeLayout backButton;

    @InjectView(R.id.login_wrong_email)
    ImageView wrongEmail;

    @InjectView(R.id.login_wrong_password)
    ImageView wrongPassword;

    @InjectView(R.id.login_facebook)
    RelativeLayout loginFacebookButton;



    /**
     * True when another screen asked, via a sticky event, to get control back after login. It
     * picks the branch in finishActivity and is handed to the Facebook login.
     */
    private boolean shouldReturnToOtherFragment;

    private FacebookHelper fbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen_v4);
        // Must run after setContentView so the annotated fields are found in the inflated layout,
        // since the setup calls below use them.
        ButterKnife.inject(this);

        fbHelper = new FacebookHelper(this);

        initButtons();
        initFields();
        // Runs after initButtons because setOnClickListener makes a view clickable again,
        // overriding the setClickable(false) made there. This call restores the state that matches
        // the still-empty fields.
        setLoginButtonState();

        PrefManager.getInstance(this).setBoolean("reloadSatellite", true);

        Functions.trackView("start.login", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // registerSticky delivers an event of this kind that was already posted straight away, so
        // a request made before this screen started still sets the flag.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // Unregistered while stopped. A sticky event posted meanwhile is delivered on the next
        // start.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public int getFragmentContainer() {
        return R.id.login_fragment_container;
    }

    public void onEvent(LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent event) {
        this.shouldReturnToOtherFragment = true;
        // Consumed here, so a later login that no screen asked for is not taken for a return.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void initButtons() {

        loginButton.setClickable(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By user tap the button is clickable only when both fields have text, and
                // validInput adds the email format check. On a bad format the email turns red with
                // its warning icon until the next edit.
                if (validInput()) {
                    PopupManager.showProgress(LoginScreenActivity_v4.this);
                    // The progress popup shown just above is hidden again in both callbacks.
                    LoginCommand.post(LoginScreenActivity_v4.this,
                            emailEdit.getText().toString(),
                            passwordEdit.getText().toString(),
                            getString(R.string.language),
                            new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    Adjust.trackEvent("smyyeb");
                                    PopupManager.hideProgress();
                                    UserData parsed = new Gson().fromJson(responseString, UserData.class);
                                    // A successful HTTP reply whose body is empty, reports no
                                    // success or has no data is routed to onFailure, so the user
                                    // sees the same login error.
                                    if (parsed == null || !parsed.isSuccess() || parsed.data == null) {
                                        onFailure(statusCode, headers, responseString, null);
                                        return;
                                    }
                                    DataContext.getInstance(LoginScreenActivity_v4.this).setUserData(parsed);
                                    // Kept for the next start, as DataContext.getUserDataFromApi does.
                                    PrefManager.getInstance(LoginScreenActivity_v4.this).setString("user_data", responseString);

                                    // logIn reads the access token that setUserData has just
                                    // stored, so these calls must keep this order.
                                    PrefManager.getInstance(LoginScreenActivity_v4.this).logIn(
                                            DataContext.getInstance(LoginScreenActivity_v4.this).getUserData().getAccessToken(), false);
                                    // The screen closes only after the interests request returns,
                                    // whether it succeeds or fails.
                                    checkInterests();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    PopupManager.hideProgress();
                                    // If showing the login error throws, the generic
                                    // server-or-network message is shown instead. Neither the
                                    // status code nor the body is inspected.
                                    try {
                                        PopupManager.showError(LoginScreenActivity_v4.this, getString(R.string.login_error), 0);
                                    } catch (Exception e) {
                                        PopupManager.showError(LoginScreenActivity_v4.this, getString(R.string.message_server_or_network_error), 0);
                                    }
                                }
                            });
                } else {
                    emailEdit.setTextColor(Color.RED);
                    wrongEmail.setVisibility(View.VISIBLE);

                }
            }
        });

        loginFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the return flag as it stands at click time, so an event that arrives
                // later is not seen by this call.
                fbHelper.registerOrLoginWithFb(LoginScreenActivity_v4.this ,shouldReturnToOtherFragment);
            }
        });

        TextView lostPasswordTextView = (TextView) findViewById(R.id.lost_password);
        lostPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginScreenActivity_v4.this, LostPasswordActivity_v4.class));
            }
        });
    }

    /**
     * Fetches the user's interests, records in the "interests" preference whether at least one is
     * selected, then closes the screen. A reply that cannot be parsed or has no list goes to
     * onFailure, which closes the screen without touching the preference, so its earlier value
     * stays. For example, selected flags false, true, false give true at the second item, and an
     * empty list gives false.
     */
    private void checkInterests() {
        InterestsCommand.get(this, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                InterestModel_v4 interests = new Gson().fromJson(responseString, InterestModel_v4.class);
                if (interests == null || interests.getData() == null || interests.getData().getData() == null) {
                    onFailure(statusCode, headers, responseString, null);
                    return;
                }
                boolean hasInterests = false;
                for (int i = 0; i < interests.getData().getData().size(); i++) {
                    if (((InterestModel_v4.Datum) interests.getData().getData().get(i)).getSelected()) {
                        hasInterests = true;
                        break;
                    }
                }
                PrefManager.getInstance(LoginScreenActivity_v4.this).setBoolean("interests", hasInterests);

                finishActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                finishActivity();
            }
        });
    }

    /**
     * Without a waiting screen, DataContext decides whether to show the tutorial. Otherwise a
     * sticky reload event is posted, which stays available to a subscriber that registers after
     * this activity has finished. finish runs in both branches.
     */
    private void finishActivity() {
        if (!shouldReturnToOtherFragment) {
            DataContext.startTutorialIfNeeded(this);
        } else {
            EventBus.getDefault().postSticky(new Event.LoggedReturnToFragmentReloadData());
        }
        finish();
    }

    /**
     * Both watchers refresh the button state on every change. Editing the email also clears the
     * red colour and warning icon left by a failed validInput.
     */
    private void initFields() {
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailEdit.setTextColor(Color.WHITE);
                wrongEmail.setVisibility(View.INVISIBLE);
                setLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Checks the email first, then the password, and enables the button only when both are
     * non-empty; spaces count as text, so " " passes. Otherwise the button is unclickable and
     * drawn with the transparent background and the inactive text colour.
     */
    private void setLoginButtonState(){
        if (emailEdit.getText().toString().equals("")){
            loginButton.setClickable(false);
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .button_vyda_transparent_rounded_v4));
            loginButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if (passwordEdit.getText().toString().equals("")){
            loginButton.setClickable(false);
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .button_vyda_transparent_rounded_v4));
            loginButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else {
            loginButton.setClickable(true);
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_rounded_v4));
            loginButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private boolean validInput() {
        String email = emailEdit.getText().toString();
        if (!email.isEmpty()) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }




}
