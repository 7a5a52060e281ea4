/*
 * Lets the user change their password by typing the old password and the new one twice, then
 * posting all three to the backend. The submit button is styled as active and made clickable only
 * while all three fields hold text, and each text change re-checks this. A click shows a progress
 * popup and sends the request with the stored access token and the app's language string. Both
 * response callbacks hide the popup and put a message on the second page of a view flipper, which
 * onCreate first sets to the form page.
 */
package com.melravik.client.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.command.ChangePasswordCommand;
import com.melravik.client.backend.model.ErrorResult;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ChangePasswordActivity_v4 extends VydaActivity {

	@InjectView(R.id.change_password_write_old_password)
	EditText oldPassword;

	@InjectView(R.id.change_password_write_new_password)
	EditText newPassword;

	@InjectView(R.id.change_password_repeat_new_password)
	EditText repeatNewPassword;

	@InjectView(R.id.change_password_button)
	Button changePassword;

	@InjectView(R.id.change_password_go_back)
	ImageView backButton;

	/**
	 * Page 0 is the form and page 1 the result message; getAllLayoutElements and setResultText
	 * switch between them.
	 */
	@InjectView(R.id.change_password_view_flipper)
	ViewFlipper viewFlipper;
	@InjectView(R.id.change_password_success)
	TextView changePasswordSucces;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_v4);
		// Must follow setContentView, since injection looks views up in the inflated layout, and
		// must precede the calls below, which all dereference the injected fields.
		ButterKnife.inject(this);
		getAllLayoutElements();
		addListeners();
		// Called once before any typing, because the watchers only react to later changes; with
		// empty fields the button starts inactive.
		setSendButtonState();
		Functions.trackView("myvyda.myprofile.changepw", ChangePasswordActivity_v4.this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void addListeners() {
		// All three watchers do the same thing: any edit in any field re-runs setSendButtonState,
		// so the button tracks the current combination of texts.
		newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setSendButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		oldPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setSendButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		repeatNewPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setSendButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		changePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress popup shown here is hidden in both onSuccess and onFailure, so
				// every completed request removes it.
				PopupManager.showProgress(ChangePasswordActivity_v4.this);
				saveModifiedDataInApi();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}


	private void saveModifiedDataInApi() {
		// The token is read from preferences under the key "accesstoken" and passed on unchanged.
		String accessToken = PrefManager.getInstance(ChangePasswordActivity_v4.this).getString("accesstoken");
		final String language = getString(R.string.language);


		ChangePasswordCommand.post(ChangePasswordActivity_v4.this, accessToken, oldPassword.getText().toString(), newPassword.getText().toString(), repeatNewPassword.getText().toString(), language, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				PopupManager.hideProgress();
				setResultText(getString(R.string.change_password_succes));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PopupManager.hideProgress();
				// Each message in the error body goes on its own line. For example, messages "a"
				// and "b" give "a\nb\n". When parsing fails or yields no data list, a generic
				// server-or-network message is shown instead.
				ErrorResult errorResult = null;
				try {
					errorResult = new Gson().fromJson(responseString, ErrorResult.class);
				} catch (JsonParseException e) {
					errorResult = null;
				}
				if (errorResult != null && errorResult.getData() != null) {
					String errorMsg = "";
					for (ErrorResult.Datum d : errorResult.getData()) {
						errorMsg += d.getMessage() + "\n";
					}
					setResultText(errorMsg);
				}
				else {
					setResultText(getString(R.string.message_server_or_network_error));
				}
			}
		});

	}

	/**
	 * Puts the message in the result view and flips to page 1; this class never flips back to page
	 * 0 after a response.
	 */
	private void setResultText(String text) {
		changePasswordSucces.setText(text);
		viewFlipper.setDisplayedChild(1);
	}

	/**
	 * Resets the flipper to the form page, skipping the call if the field is null.
	 */
	private void getAllLayoutElements() {
		if (viewFlipper != null) {
			viewFlipper.setDisplayedChild(0);
		}

	}

	/**
	 * The button is active only if none of the three texts equals the empty string. For example,
	 * "abc", "", "x" stops at the second branch and makes it inactive. A field holding only a
	 * space counts as filled. The first three branches apply identical inactive styling and differ
	 * only in which field is empty.
	 */
	private void setSendButtonState() {
		if(oldPassword.getText().toString().equals("")) {
			changePassword.setClickable(false);
			changePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
			changePassword.setTextColor(getResources().getColor(R.color.inactive_button_color));
		}
		else if(newPassword.getText().toString().equals("")) {
			changePassword.setClickable(false);
			changePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
			changePassword.setTextColor(getResources().getColor(R.color.inactive_button_color));
		}
		else if(repeatNewPassword.getText().toString().equals(""))
		{
			changePassword.setClickable(false);
			changePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
			changePassword.setTextColor(getResources().getColor(R.color.inactive_button_color));
		}
		else
		{
			changePassword.setClickable(true);
			changePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_rounded_v4));
			changePassword.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Returns 0 for this hook; nothing in this class reads the value.
	 */
	@Override
	public int getFragmentContainer() {
		return 0;
	}

}
