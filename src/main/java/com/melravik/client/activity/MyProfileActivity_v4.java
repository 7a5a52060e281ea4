/*
 * Shows and edits the signed-in user's profile: names, email, birthday, gender, picture and
 * interests. onCreate binds the views, fills them from the cached user data in DataContext, builds
 * the gender spinner, attaches listeners, builds the interest rows and sets the save button state.
 * Every form listener calls setSendButtonState again, so the button follows the form. Saving sends
 * the form through ProfileUpdate and, on success, merges the reply into the cache, persists it
 * under "user_data" and refills the form. Interest rows toggle one at a time through
 * InterestsCommand, and local state changes only after the server accepts. The birthday is shown
 * as day/month/year but is stored and sent with month and day the other way round.
 */
package com.melravik.client.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.SpinnerAdapter_v4;
import com.melravik.client.backend.command.InterestsCommand;
import com.melravik.client.backend.command.ProfileUpdate;
import com.melravik.client.backend.model.ErrorResult;
import com.melravik.client.backend.model.InterestModel_v4;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class MyProfileActivity_v4 extends VydaActivity {
    @InjectView(R.id.my_profile_image)
    RoundedImageView profileImage;
    @InjectView(R.id.my_profile_drawer_layout)
    DrawerLayout background;
    @InjectView(R.id.my_profile_interests_container)
    LinearLayout interestsContainer;
    @InjectView(R.id.my_profile_user_name)
    EditText userName;
    @InjectView(R.id.my_profile_user_last_name)
    EditText userLastName;
    @InjectView(R.id.my_profile_user_email)
    EditText userEmail;
    @InjectView(R.id.my_profile_user_date_of_birth)
    EditText dateOfBirth;
    @InjectView(R.id.my_profile_change_password_button)
    TextView changePassword;
    @InjectView(R.id.my_profile_interest_button)
    TextView interests;
    @InjectView(R.id.my_profile_save_button)
    Button saveChanges;
    @InjectView(R.id.my_profile_scroll_view)
    ScrollView scroll;
    @InjectView(R.id.mycluelist_back)
    LinearLayout backButton;
    @InjectView(R.id.my_profile_gender_dropdown)
    Spinner genderDropdown;


    /**
     * URL of the picture last shown, or "" when the cached user data had none that could be read.
     */
    private String profileImageUrl;
    /**
     * Set from the cached birthday when the form is filled, and set again to the display form when
     * a date is picked.
     */
    private String birthdayToApiString;

    @Override
    public int getFragmentContainer() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_v4);
        // Injection must come right after setContentView, because the injector looks the views up
        // in the inflated layout and every later step uses the bound fields.
        ButterKnife.inject(this);

        // Order matters here. The form is filled before the gender adapter exists, so the gender
        // choice is posted and applied after prepareGenderSpiner has selected its hint position.
        // setSendButtonState runs last, so the button reflects the filled form.
        getAndSetDataFromApi();
        initializeCustomeLayoutElements();
        addListeners();
        prepareInterests();
        setSendButtonState();
        Functions.trackView("myvyda.myprofile", this);
    }

    @Override
    protected void onResume() {
        // Shows the cached large picture again each time the screen returns, for example after
        // picture management. A null anywhere along the cache chain is caught and only clears
        // profileImageUrl.
        try{
            ImageLoader.getInstance().displayImage(DataContext.getInstance(this).getUserData().data.mydata.picture_large, profileImage);
        } catch (NullPointerException e){
            profileImageUrl = "";
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addListeners() {
        // Each of the three text watchers checks the save button again on every edit, so clearing
        // a field disables saving at once.
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        userLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        userEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveModifiedDataInApi();
            }
        });
        // Opens the password screen without finishing this one, so going back returns to the
        // profile.
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveUserDetails();
                Class redirectToActivity = ChangePasswordActivity_v4.class;
                changeActivity(redirectToActivity);
            }
        });
        interests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveScrollToBottom();
            }

            private void moveScrollToBottom() {
                // Posting the scroll defers it until the queued view work has run, so fullScroll
                // sees the laid-out content and reaches the end of it.
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Parses the displayed day/month/year text so the picker opens on the current
                // birthday. Calendar months are zero based, so "05/03/1990" opens on day 5, month
                // index 2, year 1990.
                String[] cut = dateOfBirth.getText().toString().split("/");
                // While the field shows its hint there is no date, and the picker opens on today.
                if (cut.length == 3) {
                    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cut[0]));
                    cal.set(Calendar.MONTH, Integer.parseInt(cut[1]) - 1);
                    cal.set(Calendar.YEAR, Integer.parseInt(cut[2]));
                }
                PopupManager.addBirthdayPopup(MyProfileActivity_v4.this, cal, birthCallback);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users without the "logged_fb" flag can open picture management; for
                // everyone else the tap does nothing.
                if(!PrefManager.getInstance(MyProfileActivity_v4.this).getBoolean("logged_fb")){
                    Class redirectToActivity = MyProfilePictureManagement_v4.class;
                    changeActivity(redirectToActivity);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void changeActivity(Class redirectToActivity) {
        // Started from the application context, and this screen stays on the back stack.
        Intent i = new Intent(getApplicationContext(), redirectToActivity);
        startActivity(i);
    }

    private void saveUserDetails() {

    }

    /**
     * Turns the picked date into the displayed day/month/year form with a two-digit day and month.
     * monthOfYear is zero based, so year 1990, monthOfYear 2 and day 5 give "05/03/1990". The date
     * field has no text watcher, so the save button is checked again here by hand.
     */
    private final DatePickerDialog.OnDateSetListener birthCallback = new DatePickerDialog.OnDateSetListener() {
        @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String datestr;
            String dayS;
            String monthS;
            if(dayOfMonth < 10) {
                dayS = "0" + Integer.toString(dayOfMonth);
            } else {
                dayS = Integer.toString(dayOfMonth);
            }
            if(monthOfYear + 1 < 10) {
                monthS = "0" + Integer.toString(monthOfYear+1);
            } else {
                monthS = Integer.toString(monthOfYear+1);
            }
            datestr = dayS + "/" + monthS + "/" + year;
            birthdayToApiString = datestr;
            dateOfBirth.setText(datestr);
            setSendButtonState();
        }
    };

    private void saveModifiedDataInApi() {
        // The progress shown here is hidden in both response callbacks.
        PopupManager.showProgress(MyProfileActivity_v4.this);
        // The date field holds day/month/year and the request takes month first, so "05/03/1990"
        // is sent as "03/05/1990". Three parts exist only once a real date replaces the hint text.
        String[] cut = dateOfBirth.getText().toString().split("/");
        // Gender is sent as the spinner position, so 0 is the male entry and 1 the female entry of
        // the list built in prepareGenderSpiner. The email text is passed for two consecutive
        // arguments, and the language comes from a string resource.
        ProfileUpdate.post(MyProfileActivity_v4.this, PrefManager.getInstance(this).getString("accesstoken"),
                genderDropdown.getSelectedItemPosition(),
                userName.getText().toString(),
                userLastName.getText().toString(),cut[1] + "/" + cut[0] + "/" + cut[2] ,
                userEmail.getText().toString(),
                userEmail.getText().toString(), getString(R.string.language), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    // Progress is hidden before parsing, so it closes even if a later step throws.
                    // The reply is merged into the cached user data, the whole cache is saved as
                    // JSON under "user_data", and the form is refilled from it. A
                    // NullPointerException at any point stops the remaining steps without a
                    // message.
                    PopupManager.hideProgress();
                    Gson gson = new Gson();
                    UserData parsed = gson.fromJson(responseString, UserData.class);
                    DataContext.getInstance(MyProfileActivity_v4.this).getUserData().copyMyData(parsed);
                    PrefManager.getInstance(MyProfileActivity_v4.this).setString("user_data",
                            gson.toJson(DataContext.getInstance(MyProfileActivity_v4.this).getUserData()));
                    getAndSetDataFromApi();
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
                // parsed stays null when the body cannot be read as an ErrorResult, and that
                // selects the generic server or network message below.
                ErrorResult parsed = null;
                try{
                    Gson gson = new Gson();
                    parsed = gson.fromJson(responseString, ErrorResult.class);
                } catch (Exception e){

                }
                if(parsed!= null) {
                    String errorMsg = "";
                    // Each message is followed by a line break, so messages A and B are shown as
                    // A, a break, B, a break.
                    for(ErrorResult.Datum d: parsed.getData()) {
                        errorMsg += d.getMessage() + "\n";
                    }

                    PopupManager.showError(MyProfileActivity_v4.this, errorMsg, 0);
                } else {
                    PopupManager.showError(MyProfileActivity_v4.this, getString(R.string.message_server_or_network_error), 0);
                }
            }
        });
    }

    private void getAndSetDataFromApi() {
        // Fills the form only from the in-memory cache, without a network request. It runs in
        // onCreate and again after a successful save.
        UserData data = DataContext.getInstance(this).getUserData();
        if(data != null){
            birthdayToApiString = data.getMyData().birthday;
            userName.setText(data.getMyData().firstname);
            userLastName.setText(data.getMyData().lastname);
            userEmail.setText(data.getMyData().email);
            // The stored birthday has month and day swapped compared to the displayed form
            // Without a stored birthday (none, or empty) the field keeps its hint, which blocks
            // saving.
            if (data.getMyData().birthday != null && !data.getMyData().birthday.isEmpty()) {
                String[] cut = data.getMyData().birthday.split("/");
                dateOfBirth.setText(cut[1] + "/" + cut[0] + "/" + cut[2]);
            }
            // Gender 0 selects position 0, the male entry, and any other value selects position 1.
            // The selection is posted, so during onCreate it runs after prepareGenderSpiner has
            // set the adapter and its hint selection.
            if(data.getMyData().gender==0) {
               genderDropdown.post(new Runnable() {
                   @Override
                   public void run() {
                       genderDropdown.setSelection(0);
                   }
               });
            } else {
                genderDropdown.post(new Runnable() {
                    @Override
                    public void run() {
                        genderDropdown.setSelection(1);
                    }
                });
            }
            // A missing picture URL or profile record is caught here and leaves profileImageUrl as
            // "".
            try {
                profileImageUrl = data.getMyData().picture_large;
                ImageLoader.getInstance().displayImage(profileImageUrl, profileImage);
            } catch (NullPointerException e){
                profileImageUrl = "";
            }
        } else {
            // With no cached data the text fields are emptied, which keeps the save button
            // disabled.
            userName.setText("");
            userLastName.setText("");
            userEmail.setText("");
            genderDropdown.setSelection(1);
            profileImageUrl = "";
        }
    }

    private void initializeCustomeLayoutElements() {
        prepareGenderSpiner();
    }

    private void prepareInterests() {
        // Without cached interests, getInterests fetches them and then calls this method again
        // from its success callback to build the rows.
        if(DataContext.getInstance(this).getUserInterests() == null) {
            getInterests();
        }
        else {
            List<InterestModel_v4.Datum> data = DataContext.getInstance(this).getUserInterests().getData().getData();

            for (final InterestModel_v4.Datum interest : data) {
                // Each row is inflated from my_profile_interest_item. The children are read by
                // index, so its first child must be the name TextView and its second the CheckBox.
                RelativeLayout mainLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_profile_interest_item, null);
                final TextView interestName = (TextView) mainLay.getChildAt(0);
                final CheckBox interestCheckBox = (CheckBox) mainLay.getChildAt(1);
                interestName.setText(interest.getName());
                // Selection is shown through the checkbox's button drawable, not through its
                // checked state.
                if (interest.getSelected()) {
                    interestCheckBox.setButtonDrawable(R.drawable.icon_orange_circle);
                } else {
                    interestCheckBox.setButtonDrawable(R.drawable.icon_emptydot);
                }
                interestsContainer.addView(mainLay);

                // One listener serves both the row and its checkbox. It reads
                // interest.getSelected() at click time, so each tap adds the interest when it is
                // off and removes it when it is on.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupManager.showProgress(MyProfileActivity_v4.this);
                        if (!interest.getSelected()) {

                            // The interest's flag and drawable change only after the server
                            // reports success. A failure just hides the progress and leaves the
                            // row unchanged.
                            InterestsCommand.post(MyProfileActivity_v4.this, interest.getId(), new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        PopupManager.hideProgress();
                                        interestCheckBox.setButtonDrawable(R.drawable.icon_orange_circle);
                                        interest.setSelected(true);
                                    } catch (NullPointerException e) {
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    PopupManager.hideProgress();
                                }
                            });
                        } else {
                            InterestsCommand.delete(MyProfileActivity_v4.this, interest.getId(), new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        PopupManager.hideProgress();
                                        interestCheckBox.setButtonDrawable(R.drawable.icon_emptydot);
                                        interest.setSelected(false);
                                    } catch (NullPointerException e) {
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    PopupManager.hideProgress();
                                }
                            });

                        }
                    }
                };
                mainLay.setOnClickListener(listener);
                interestCheckBox.setOnClickListener(listener);
            }
        }
    }

    private void getInterests() {
        // Progress is hidden in both callbacks. On success the parsed model is cached before
        // prepareInterests runs, so that second call takes the row-building branch.
        PopupManager.showProgress(this);
        InterestsCommand.get(this, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                PopupManager.hideProgress();
                Gson gson = new Gson();
                    InterestModel_v4 interests = gson.fromJson(responseString, InterestModel_v4.class);
                DataContext.getInstance(MyProfileActivity_v4.this).setUserInterests(interests);
                prepareInterests();
                } catch (NullPointerException e){

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
            }
        });
    }

    private void prepareGenderSpiner() {
        // The hint is added as the third entry, so it can stand for the "nothing chosen" state
        // that setSendButtonState compares against by its text.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));
        list.add(getString(R.string.profile_hint_gender));
        SpinnerAdapter_v4 adapter = new SpinnerAdapter_v4(this, R.layout.gender_dropdown_item, list);
        genderDropdown.setAdapter(adapter);
        // Selects the position equal to the count the adapter reports, which SpinnerAdapter_v4
        // decides. Every later change of selection checks the save button again.
        genderDropdown.setSelection(adapter.getCount());
        genderDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                setSendButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The save button is enabled only when first name, last name and email are non-empty, the
     * gender is not the hint entry and the birthday field does not show the hint text; the first
     * check that fails disables it. Emptiness is an exact comparison with "", so a field holding
     * only spaces counts as filled. Disabling makes the button unclickable and gives it the
     * transparent background and inactive text colour; enabling restores the solid background and
     * white text.
     */
    private void setSendButtonState(){
        if(userName.getText().toString().equals("")) {
            saveChanges.setClickable(false);
            saveChanges.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
            saveChanges.setTextColor(getResources().getColor(R.color.inactive_button_color));
        } else {
            if(userLastName.getText().toString().equals("")) {
                saveChanges.setClickable(false);
                saveChanges.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
                saveChanges.setTextColor(getResources().getColor(R.color.inactive_button_color));
            } else {
                if(userEmail.getText().toString().equals("")) {
                    saveChanges.setClickable(false);
                    saveChanges.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
                    saveChanges.setTextColor(getResources().getColor(R.color.inactive_button_color));
                } else {
                    if(genderDropdown.getSelectedItem().toString().equals(getString(R.string.profile_hint_gender))) {
                        saveChanges.setClickable(false);
                        saveChanges.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
                        saveChanges.setTextColor(getResources().getColor(R.color.inactive_button_color));
                    } else {
                        if(dateOfBirth.getText().toString().equals(getString(R.string.profile_hint_birthday))) {
                            saveChanges.setClickable(false);
                            saveChanges.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_transparent_rounded_v4));
                            saveChanges.setTextColor(getResources().getColor(R.color.inactive_button_color));
                        } else {
                            saveChanges.setClickable(true);
                            saveChanges.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vyda_rounded_v4));
                            saveChanges.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        }
    }
}
