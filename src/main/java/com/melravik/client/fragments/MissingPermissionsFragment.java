/*
 * Shows a form that asks for an email and a birthday and hands both to a listener. newInstance
 * puts a list of strings into the arguments and the listener into a field, and addDetailsFragment
 * adds the fragment to a container on the back stack. Once the view exists, the fields are bound
 * and the title gets the joined strings. The email watcher and the date callback each store a
 * string and call setSendButtonState, which makes send clickable only when both strings are
 * non-empty. Send, the close icon and a tap on the main layout all pop the back stack.
 */
package com.melravik.client.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.utils.PopupManager;

import java.util.ArrayList;
import java.util.Calendar;

public class MissingPermissionsFragment extends Fragment
{

    @InjectView(R.id.missing_permissions_send)
    Button                              sendBtn;
    @InjectView(R.id.missing_permissions_close)
    ImageView                           close;
    @InjectView(R.id.missing_permissions_main_layout)
    RelativeLayout                      mainLayout;
    @InjectView(R.id.missing_permissions_title)
    TextView                            title;
    @InjectView(R.id.missing_permissions_email)
    EditText                            emailEdit;
    @InjectView(R.id.missing_permissions_dropdown)
    RelativeLayout                      birthdayDropdown;

    private ArrayList<String>           missingPermissions;
    /**
     * Both strings start empty, and setSendButtonState treats an empty string as "not given yet".
     */
    private String                      emailToApiString     = "";
    private String                      birthdayToApiString  = "";

    /**
     * The listener is set only by newInstance and is not kept in the arguments. A fragment created
     * any other way has none, and send then does nothing.
     */
    private MissingPermissionsDataGivenListener listener;

    public static MissingPermissionsFragment newInstance(ArrayList<String> missingPermissions, MissingPermissionsDataGivenListener listener)
    {
        MissingPermissionsFragment frag = new MissingPermissionsFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("missingPermissions", missingPermissions);
        frag.setArguments(bundle);
        frag.setListener(listener);
        return frag;
    }

    /**
     * The transaction goes on the back stack so that the popBackStackImmediate calls remove the
     * form again. commitAllowingStateLoss lets the commit run even after the activity has saved
     * its state, but this add may then be lost on restore.
     */
    public static void addDetailsFragment(FragmentManager fragmentManager, int containerId, ArrayList<String> missingPermissions, MissingPermissionsDataGivenListener listener)
    {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(containerId, newInstance(missingPermissions, listener), "PermissionsFragment");
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_missing_permissions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because init and the prepare methods all use the bound fields.
        ButterKnife.inject(this, view);

        init();
        prepareTitle();
        prepareEditTexts();
        prepareSendButton();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void init()
    {
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Popping the back stack undoes the add made in addDetailsFragment, so the screen
                // beneath shows again.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
    }

    private void prepareTitle()
    {
        missingPermissions = getArguments().getStringArrayList("missingPermissions");

        StringBuilder builder = new StringBuilder();

        for(String s : missingPermissions)
        {
            builder.append(s);
            builder.append(", ");
        }

        // Cuts off the ", " left after the last item, so ["a", "b"] builds "a, b, " and becomes
        // "a, b".
        String permissionsString = builder.toString().substring(0, builder.toString().length()-2);

        // The title text comes from the layout, and only its "{Facebook permissions}" placeholder
        // is replaced.
        title.setText(title.getText().toString().replace("{Facebook permissions}", permissionsString));
    }

    private void prepareEditTexts()
    {
        emailEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every edit, so the stored email always matches the field. Clearing the
                // field empties it again and disables send.
                emailToApiString = s.toString();
                setSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        birthdayDropdown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hands the current date and birthCallback to PopupManager, and the picked date
                // comes back through onDateSet.
                Calendar cal = Calendar.getInstance();
                PopupManager.addBirthdayPopup(getActivity(), cal, birthCallback);
            }
        });
    }

    private void prepareSendButton()
    {
        sendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    // The form closes once its data is handed on to the registration.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    // The birthday goes first and the email second, in the order of the
                    // interface's parameters.
                    listener.onDataGiven(birthdayToApiString, emailToApiString);
                }
            }
        });
        // setOnClickListener makes a view clickable. This call has to come after it, so the button
        // starts unclickable while both strings are still empty.
        setSendButtonState();
    }

    private void setListener(MissingPermissionsDataGivenListener listener)
    {
        this.listener = listener;
    }

    /**
     * Formats the picked date as day/month/year with two-digit day and month, stores it for the
     * listener and shows it on the dropdown's first child.
     */
    private final DatePickerDialog.OnDateSetListener birthCallback = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            String dayS, monthS;

            if(dayOfMonth < 10)
                dayS = "0" + Integer.toString(dayOfMonth);
            else
                dayS = Integer.toString(dayOfMonth);

            // DatePicker months count from 0. For example, year 1990, month 2 and day 5 give day
            // "05", month 3 and then "03", so the string is "05/03/1990".
            monthOfYear += 1;
            if (monthOfYear < 10)
                monthS = "0" + Integer.toString(monthOfYear);
            else
                monthS = Integer.toString(monthOfYear);

            String datestr = dayS + "/" + monthS + "/" + year;
            birthdayToApiString = datestr;

            ((Button)birthdayDropdown.getChildAt(0)).setText(datestr);
            ((Button)birthdayDropdown.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

            // Picking a date can complete the form, so the button state is checked again.
            setSendButtonState();
        }
    };

    /**
     * An empty email is checked first and then an empty birthday. Either one gives the inactive
     * background, the inactive text colour and an unclickable button. Only when both are filled
     * does the button become clickable and active.
     */
    private void setSendButtonState()
    {
        if(emailToApiString.equalsIgnoreCase(""))
        {
            sendBtn.setClickable(false);
            sendBtn.setBackgroundResource(R.drawable.button_vyda_transparent_rounded_v4);
            sendBtn.setTextColor(getResources().getColor(R.color.inactive_button_color));
        }
        else if (birthdayToApiString.equalsIgnoreCase(""))
        {
            sendBtn.setClickable(false);
            sendBtn.setBackgroundResource(R.drawable.button_vyda_transparent_rounded_v4);
            sendBtn.setTextColor(getResources().getColor(R.color.inactive_button_color));
        }
        else
        {
            sendBtn.setClickable(true);
            sendBtn.setBackgroundResource(R.drawable.button_vyda_rounded_v4);
            sendBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Receives the "dd/MM/yyyy" birthday string and the raw email text when send is pressed.
     */
    public interface MissingPermissionsDataGivenListener
    {
        void onDataGiven(String birthday, String email);
    }

}
