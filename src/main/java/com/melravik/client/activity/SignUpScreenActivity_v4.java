/*
 * Runs the e-mail sign-up form. Text watchers, the birthday date picker and the gender spinner
 * each cache their value and call `setRegisterButtonState`, which enables the register button only
 * when all six inputs are filled. A register tap sends the cached values through
 * `RegisterCommand.post`. On a parsed success the user data and token are stored and the user is
 * logged in; the screen then either posts a sticky return event or opens the main activity, and
 * finishes. Whether to return is set by a sticky event received while the screen is started, and
 * the same flag is handed to `FacebookHelper`.
 */
package com.melravik.client.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.adjust.sdk.Adjust;
import com.melravik.client.R;
import com.melravik.client.adapters.SpinnerAdapter_v4;
import com.melravik.client.backend.command.RegisterCommand;
import com.melravik.client.backend.model.ErrorResult;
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

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

public class SignUpScreenActivity_v4 extends VydaActivity {
    /**
     * Drawable resource ids for the disabled and enabled register look; both are 0 until
     * `setDrawables` runs at the end of `onCreate`.
     */
    private int drawableTransparent;
    private int drawableNormal;
    private FacebookHelper fbHelper;
    @InjectView(R.id.signup_email)
    EditText emailEdit;
    @InjectView(R.id.signup_password)
    EditText passwordEdit;
    @InjectView(R.id.signup_name)
    EditText nameEdit;
    @InjectView(R.id.signup_surname)
    EditText surnameEdit;
    @InjectView(R.id.sign_up_disclaimer_text_view)
    TextView disclaimerText;
    @InjectView(R.id.register_button)
    Button registerButton;
    @InjectView(R.id.signUpTopLayout)
    RelativeLayout backButton;
    @InjectView(R.id.register_facebook)
    RelativeLayout facebookButton;
    @InjectView(R.id.birthday_dropdown)
    RelativeLayout birthdayDropdown;
    @InjectView(R.id.gender_dropdown)
    Spinner genderDropdown;
    /**
     * Latest values taken from the inputs. They are written only by the text watchers and the date
     * callback, and read when register is tapped; `birthdayToApiString` holds day/month/year.
     */
    private String emailToApiString, passwordToApiString, nameToApiString, surnameToApiString, birthdayToApiString;
    /**
     * 0 for the first spinner entry, 1 for any other entry.
     */
    private int genderToApiInt = 0;
    /**
     * True until the spinner's first selection callback, which follows the initial `setSelection`
     * rather than a user choice, so that callback leaves the text color unchanged.
     */
    private boolean falseSelect = true;
    /**
     * Set by `onEvent` when another part of the app asked to be returned to after login; it
     * chooses between posting a return event and opening the main activity.
     */
    private boolean shouldReturnToOtherFragment = false;
    private final DatePickerDialog.OnDateSetListener birthCallback = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            String dayS;
            // Pads day and month to two digits. `monthOfYear` is zero-based, so March arrives as 2
            // and becomes "03"; for example, 1990, 2, 5 gives "05/03/1990".
            if (dayOfMonth < 10) {
                dayS = "0" + Integer.toString(dayOfMonth);
            } else {
                dayS = Integer.toString(dayOfMonth);
            }
            int i = monthOfYear + 1;
            String monthS;
            if (i < 10) {
                monthS = "0" + Integer.toString(i);
            } else {
                monthS = Integer.toString(i);
            }

            String datestr = dayS
                    + "/"
                    + monthS + "/"
                    + year;

            // The cached value and the first child button both receive the formatted date.
            // Replacing the button's placeholder text is what lets `setRegisterButtonState` count
            // the birthday as filled.
            birthdayToApiString = datestr;
            ((Button) birthdayDropdown.getChildAt(0)).setText(datestr);
            ((Button) birthdayDropdown.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
            // Re-evaluated here because the birthday is one of the six required inputs.
            setRegisterButtonState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_screen_v4);
        ButterKnife.inject(this);

        // Sets the `reloadSatellite` preference flag as soon as the screen is created, before any
        // registration is attempted.
        PrefManager.getInstance(this).setBoolean("reloadSatellite", true);

        fbHelper = new FacebookHelper(this);

        // Each of these uses views bound by `ButterKnife.inject` above, so they must come after
        // it.
        initDisclaimer();
        initButtons();
        initFields();
        initSpinners();
        setDrawables();

        Functions.trackView("start.register", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // `registerSticky` also delivers a matching sticky event that was posted before this
        // screen started, so the return flag is set even when the request came first; `onStop`
        // unregisters to pair with this.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent event) {
        shouldReturnToOtherFragment = true;
        // Consumed here, so a later sign-up that no screen asked for is not taken for a return.
        EventBus.getDefault().removeStickyEvent(event);
    }


    private void initDisclaimer() {
        // `LinkMovementMethod` makes links inside the disclaimer text respond to taps.
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initButtons() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the registration tap through the Adjust SDK before the request is sent.
                Adjust.trackEvent("w617gb");
                PopupManager.showProgress(SignUpScreenActivity_v4.this);

                // Splits the cached day/month/year birthday; the call below reorders it to
                // month/day/year, so "05/03/1990" is sent as "03/05/1990".
                String[] cut = birthdayToApiString.split("/");

                RegisterCommand.post(SignUpScreenActivity_v4.this, getString(R.string.language), nameToApiString, surnameToApiString, passwordToApiString,
                        genderToApiInt, cut[1] + "/" + cut[0] + "/" + cut[2], emailToApiString, true, "DO_NOT_CHECK", "DO_NOT_CHECK",
                        new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                // Progress is hidden first on both result paths, so no outcome
                                // leaves it showing.
                                PopupManager.hideProgress();
                                UserData parsed = null;
                                // A body that Gson cannot parse leaves `parsed` null and ends in
                                // the generic error below, the same as a parsed reply whose
                                // success flag is false.
                                try {
                                    parsed = (new Gson()).fromJson(responseString, UserData.class);
                                } catch (Exception e) {
                                }
                                if (parsed != null && parsed.isSuccess()) {
                                    DataContext.getInstance(SignUpScreenActivity_v4.this).setUserData(parsed);
                                    // Kept for the next start, as DataContext.getUserDataFromApi does.
                                    PrefManager.getInstance(SignUpScreenActivity_v4.this).setString("user_data", responseString);
                                    // The second `logIn` argument is true only when
                                    // `FacebookHelper` holds an auth token.
                                    if (fbHelper.fbAuthToken == null) {
                                        PrefManager.getInstance(SignUpScreenActivity_v4.this).logIn(parsed.getAccessToken(), false);
                                    } else {
                                        PrefManager.getInstance(SignUpScreenActivity_v4.this).logIn(parsed.getAccessToken(), true);
                                    }

                                    // With a pending return request, a sticky event lets the
                                    // waiting screen pick it up and reload; otherwise the main
                                    // activity is started. `finish` runs in both cases.
                                    if (shouldReturnToOtherFragment) {
                                        EventBus.getDefault().postSticky(new Event.LoggedReturnToFragmentReloadData());
                                    } else {
                                        startActivity(new Intent(SignUpScreenActivity_v4.this, SatteliteMainActivity_v4.class));
                                    }
                                    finish();
                                } else {
                                    PopupManager.showError(SignUpScreenActivity_v4.this, getString(R.string.message_server_or_network_error), 0);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                PopupManager.hideProgress();
                                ErrorResult parsed = null;
                                try {
                                    parsed = (new Gson()).fromJson(responseString, ErrorResult.class);
                                } catch (Exception e) {
                                }
                                // Each error entry's message is appended with a trailing newline,
                                // so entries "a" and "b" give "a\nb\n"; an empty data list shows
                                // an empty message.
                                if (parsed != null) {
                                    String errorMsg = "";
                                    for (ErrorResult.Datum d : parsed.getData()) {
                                        errorMsg = errorMsg +d.getMessage() + "\n";
                                    }
                                    PopupManager.showError(SignUpScreenActivity_v4.this, errorMsg, 0);
                                } else {
                                    PopupManager.showError(SignUpScreenActivity_v4.this, getString(R.string.message_server_or_network_error), 0);
                                }
                            }
                        });
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this activity and the current return flag to `FacebookHelper`, which
                // carries out that registration path.
                fbHelper.registerOrLoginWithFb(SignUpScreenActivity_v4.this, shouldReturnToOtherFragment);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        birthdayDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the current date from a fresh `Calendar`; the chosen date
                // arrives in `birthCallback`.
                Calendar cal = Calendar.getInstance();
                PopupManager.addBirthdayPopup(SignUpScreenActivity_v4.this, cal, birthCallback);
            }
        });

        // `setOnClickListener` makes a view clickable, so this has to come after the listener is
        // registered for the button to start disabled; `setRegisterButtonState` turns it back on
        // once all inputs are filled.
        registerButton.setClickable(false);
    }

    private void initSpinners() {

        // Three entries: the two genders first, then the hint text that `setRegisterButtonState`
        // treats as no choice.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));
        list.add(getString(R.string.sign_up_man_oder_frau));

        SpinnerAdapter_v4 adapter = new SpinnerAdapter_v4(SignUpScreenActivity_v4.this, R.layout.gender_dropdown_item, list);

        genderDropdown.setAdapter(adapter);
        // The initial position is the adapter's own reported count, so which entry shows first
        // depends on `SpinnerAdapter_v4.getCount`.
        genderDropdown.setSelection(adapter.getCount());

        genderDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recolors the view with id `drop_down_item` found under the spinner, not the row
                // view passed in.
                TextView chosen = (TextView) parent.findViewById(R.id.drop_down_item);
                if (!falseSelect) {
                    chosen.setTextColor(Color.WHITE);
                }
                falseSelect = false;
                // Position 0 maps to 0 and every other position to 1. The hint at position 2 also
                // maps to 1, but the button stays disabled while the hint is selected.
                if (position == 0) {
                    genderToApiInt = 0;
                } else {
                    genderToApiInt = 1;
                }

                setRegisterButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initFields() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the `EditText` itself, so running it before the new string is
                // cached still sees the new text.
                setRegisterButtonState();
                passwordToApiString = s.toString();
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
                setRegisterButtonState();
                emailToApiString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRegisterButtonState();
                nameToApiString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        surnameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRegisterButtonState();
                surnameToApiString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Tests the inputs in a fixed order and applies the disabled look at the first missing one;
     * only when all six pass does the button become clickable with the enabled look.
     */
    private void setRegisterButtonState() {

        if (emailEdit.getText().toString().equals("")) {
            registerButton.setClickable(false);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableTransparent));
            registerButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if (passwordEdit.getText().toString().equals("")) {
            registerButton.setClickable(false);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableTransparent));
            registerButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if (nameEdit.getText().toString().equals("")) {
            registerButton.setClickable(false);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableTransparent));
            registerButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if (surnameEdit.getText().toString().equals("")) {
            registerButton.setClickable(false);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableTransparent));
            registerButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if (((Button) birthdayDropdown.getChildAt(0)).getText().toString().equalsIgnoreCase(getString(R.string.birthday_v4))) {
            registerButton.setClickable(false);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableTransparent));
            registerButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else if (((String) genderDropdown.getSelectedItem()).equalsIgnoreCase(getString(R.string.sign_up_man_oder_frau))) {
            registerButton.setClickable(false);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableTransparent));
            registerButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else {
            // Clickability and look are set together in every branch, so a button that looks
            // disabled also ignores taps.
            registerButton.setClickable(true);
            registerButton.setBackgroundDrawable(getResources().getDrawable(drawableNormal));
            registerButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void setDrawables() {
        // Only resource ids are stored; each state change loads the drawable again from them.
        drawableTransparent = R.drawable.button_vyda_transparent_rounded_v4;
        drawableNormal = R.drawable.button_vyda_rounded_v4;
    }

    @Override
    public int getFragmentContainer() {
        // Returns this screen's fragment container id, unlike the settings screen, which returns
        // 0.
        return R.id.sign_up_fragment_container;
    }
}
