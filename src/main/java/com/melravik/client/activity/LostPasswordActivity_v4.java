/*
 * Password-reset screen: the user enters an email, and ForgotPasswordCommand posts it once it
 * passes validInput. Whatever the server answers, the view flipper moves from the form page to a
 * second page that shows the server's message or a generic server error. Typing re-runs
 * setSendButtonState, which enables sending only for a non-empty field, and clears any
 * invalid-email marking.
 */
package com.melravik.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.command.ForgotPasswordCommand;
import com.melravik.client.backend.model.GeneralResult;
import com.melravik.client.backend.model.ErrorResult;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class LostPasswordActivity_v4 extends VydaActivity {

    @InjectView(R.id.lost_password_top_layout)
    RelativeLayout topLayout;

    @InjectView(R.id.lost_password_go_back)
    ImageView backImageView;

    @InjectView(R.id.lost_password_wrong_email)
    ImageView wrongEmailImageView;

    @InjectView(R.id.lost_password_view_flipper)
    ViewFlipper viewFlipper;

    @InjectView(R.id.lost_password_email_edit_text)
    EditText emailEditText;

    @InjectView(R.id.lost_password_send_button)
    Button sendButton;

    @InjectView(R.id.lost_password_back_in_login)
    Button goBackButton;

    @InjectView(R.id.lost_password_form_greeting_text)
    TextView greetingTextView;

    @InjectView(R.id.lost_password_greeting_after_text_view)
    TextView afterMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_password);
        ButterKnife.inject(this);

        initVariables();
        prepareViewFlipper();
        prepareForm();
        // Called after prepareForm because attaching the click listener makes the button
        // clickable. This call brings it back to the disabled state that matches the empty field.
        setSendButtonState();

        Functions.trackView("start.lostpassword", this);

    }

    /**
     * Lets a tap anywhere on the top layout act as the back key.
     */
    private void initVariables() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getFragmentContainer() {
        return 0;
    }

    private void prepareForm() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailEditText.setTextColor(Color.WHITE);
                wrongEmailImageView.setVisibility(View.INVISIBLE);
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input marks the email red with its warning icon, and the text watcher
                // removes both on the next edit.
                if (validInput()) {
                    PopupManager.showProgress(LostPasswordActivity_v4.this);
                    ForgotPasswordCommand.post(LostPasswordActivity_v4.this, emailEditText.getText().toString(),
                            getString(R.string.language), new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    PopupManager.hideProgress();
                                    // Stays null if Gson throws on a malformed body, and the
                                    // generic server-error text is then shown instead of the
                                    // reply's message.
                                    GeneralResult result = null;
                                    try {
                                        result = new Gson().fromJson(responseString, GeneralResult.class);
                                    } catch (Exception e) {
                                    }
                                    changeToNextPage(result != null ? result.getMessage() : getString(R.string.server_error));
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    PopupManager.hideProgress();
                                    // The server's own message (e.g. an unknown address) when it sent one.
                                    ErrorResult error = null;
                                    try {
                                        error = new Gson().fromJson(responseString, ErrorResult.class);
                                    } catch (Exception e) {
                                    }
                                    // Uses the message of the first entry in the error data. A
                                    // missing or empty list, or a body that cannot be parsed,
                                    // falls back to the generic server-error text.
                                    changeToNextPage(error != null && error.getData() != null && !error.getData().isEmpty()
                                            ? error.getData().get(0).getMessage() : getString(R.string.server_error));
                                }
                            });
                } else {
                    emailEditText.setTextColor(Color.RED);
                    wrongEmailImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void prepareViewFlipper() {
        // Child 0 is the form page, and changeToNextPage advances from it with showNext.
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Splits on "@" and requires exactly two parts. For example, "a@b" gives two parts and passes,
     * and "a@b@c" gives three and fails. "a@" gives one part because split drops trailing empty
     * strings, so it also fails.
     */
    private boolean validInput() {
        String[] email = emailEditText.getText().toString().split("@");
        boolean valid = true;
        if (email.length != 2) {
            valid = false;
        } else if (email[1].equals("")) {
            valid = false;
        }

        return valid;
    }

    /**
     * Applies the login screen's rule to a single field: any non-empty text, spaces included,
     * enables the button with the filled background, and empty text disables it.
     */
    private void setSendButtonState(){
        if (emailEditText.getText().toString().equals("")){
            sendButton.setClickable(false);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .button_vyda_transparent_rounded_v4));
            sendButton.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else {
            sendButton.setClickable(true);
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_rounded_v4));
            sendButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Animations are set before showNext so the page switch fades. The message goes into the
     * second page's text view, and the confirmation view is tracked on every call, for success and
     * failure alike.
     */
    private void changeToNextPage(String text) {
        viewFlipper.setInAnimation(this, R.anim.fade_in);
        viewFlipper.setOutAnimation(this, R.anim.fade_out);
        viewFlipper.showNext();
        afterMessageTextView.setText(text);
        Functions.trackView("start.lostpassword.confirmation", this);
    }
}
