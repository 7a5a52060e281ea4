/*
 * Shows a form for reporting an event for one of three reasons and sends the report through
 * FeedbackCommand. addDetailsFragment puts it on a back stack with the event's name, id, date,
 * city and coordinates as arguments. Once the view exists, the fields are bound, then the close
 * handlers, the spinner and the send button are set up in that order. Picking an item stores its
 * index in reason. The send handler reads reason to build a text report of the event and device
 * details. On success the form fades out and a thank-you text fades in.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.SpinnerAdapter_v4;
import com.melravik.client.backend.command.FeedbackCommand;
import com.melravik.client.backend.model.EventDetails_v4Model;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.PopupManager;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class ReportFragment extends Fragment {

    @InjectView(R.id.report_reason_dropdown_spinner)
    Spinner dropdown;
    @InjectView(R.id.report_send)
    Button sendBtn;
    @InjectView(R.id.report_close)
    ImageView closeBtn;
    @InjectView(R.id.report_main_layout)
    RelativeLayout mainLayout;
    @InjectView(R.id.report_thank_you_text)
    TextView thankYouText;
    /**
     * True until the first onItemSelected call; that first call only clears it, so the text colour
     * changes from the second selection on.
     */
    private boolean falseSelect = true;
    /**
     * Index of the chosen reason in the spinner's list, 0 to 2, or -1 while the title entry or
     * nothing is chosen; send refuses to run on -1.
     */
    private int reason = -1;

    public static ReportFragment newInstance(String eventName, String eventId,
                                             String eventDate, String eventCity, EventDetails_v4Model.Position eventPosition) {
        // The coordinates are joined as "first,second" from the position's list, so 13.4 and 52.5
        // give "13.4,52.5"; a list with fewer than two entries throws here.
        String eventCoords = String.valueOf(eventPosition.getCoordinates().get(0)) + "," + String.valueOf(eventPosition.getCoordinates().get(1));
        ReportFragment frag = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventName", eventName);
        bundle.putString("eventId", eventId);
        bundle.putString("eventDate", eventDate);
        bundle.putString("eventCity", eventCity);
        bundle.putString("eventCoords", eventCoords);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Unlike RedirectFragment it uses commit, which throws if called after the activity has saved
     * its state.
     */
    public static void addDetailsFragment(FragmentManager fragmentManager, int containerId,
                                          String eventName, String eventId, String eventDate,
                                          String eventCity, EventDetails_v4Model.Position eventPosition) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(containerId, newInstance(eventName, eventId, eventDate, eventCity, eventPosition), "ReportFragment");
        trans.addToBackStack(null);
        trans.commit();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // These three methods read the injected fields, so they must follow inject.
        prepareLayoutElements();
        prepareSpinner();
        prepareSendButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void prepareLayoutElements() {
        // One listener serves both the close icon and the background; with no parent fragment,
        // getParentFragment is null and the catch pops the activity's back stack instead.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } catch (Exception ignore) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        };
        closeBtn.setOnClickListener(listener);
        mainLayout.setOnClickListener(listener);
    }

    private void prepareSpinner() {
        // The three reasons sit at positions 0 to 2, matching the values stored in reason, and the
        // title string comes last so it can act as the hint.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.report_reason_private));
        list.add(getString(R.string.report_reason_spam));
        list.add(getString(R.string.report_reason_adult));
        list.add(getString(R.string.report_spinner_title));

        final SpinnerAdapter_v4 adapter = new SpinnerAdapter_v4(getActivity(), R.layout.report_dropdown_item, list);

        dropdown.setAdapter(adapter);
        dropdown.setSelection(adapter.getCount()); //display hint

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the item text view inside the spinner itself, which holds the displayed
                // selection.
                TextView chosen = (TextView) parent.findViewById(R.id.drop_down_item);
                if (!falseSelect) chosen.setTextColor(Color.WHITE);
                falseSelect = false;
                // Any other position, such as 3 for the title entry, resets reason to -1, so
                // choosing the hint again blocks sending.
                if (position == 0) reason = 0;
                else if (position == 1) reason = 1;
                else if (position == 2) reason = 2;
                else reason = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void prepareSendButton() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reason chosen, the title string is shown as a prompt and nothing is
                // sent.
                if (reason == -1) {
                    Toast.makeText(getActivity(), getString(R.string.report_spinner_title), Toast.LENGTH_LONG).show();
                } else {
                    PopupManager.showProgress(getActivity());
                    // The report text comes from the fragment arguments, the label of the chosen
                    // reason read back from the adapter at index reason, and device build fields;
                    // reason 1, for example, puts the second list entry, the spam label, on the
                    // "Report reason" line.
                    final String message = "Event id: "
                            + getArguments().getString("eventId")
                            + "\nEvent name: "
                            + getArguments().getString("eventName")
                            + "\nEvent date: "
                            + getArguments().getString("eventDate")
                            + "\nEvent city: "
                            + getArguments().getString("eventCity")
                            + "\nEvent coords: "
                            + getArguments().getString("eventCoords")
                            + "\nReport reason: "
                            + ((SpinnerAdapter_v4) dropdown.getAdapter()).getItem(reason)
                            + "\n\nos.version: "
                            + Build.VERSION.RELEASE
                            + "\nmodel: "
                            + Build.MODEL
                            + "\nproduct: "
                            + Build.PRODUCT
                            + "\nsdk: "
                            + Build.DISPLAY
                            + "\nuser: "
                            + Build.USER
                            + "\nmanufacturer: "
                            + Build.MANUFACTURER
                            + "\ndevice: "
                            + Build.DEVICE
                            + "\nbrand: "
                            + Build.BRAND
                            + "\napp.version: 2.0.0\n";
                    String email = "unknown@mail.example";
                    String name = "Unknown";
                    // A non-empty access token in preferences is taken as signed in. The sender is
                    // then the user's email, with the first and last names joined with no space
                    // between them. Otherwise the defaults above are sent.
                    if (!PrefManager.getInstance(getActivity()).getString("accesstoken", "").equalsIgnoreCase("")) {
                        email = DataContext.getInstance(getActivity()).getUserData().getMyData().email;
                        name = DataContext.getInstance(getActivity()).getUserData().getMyData().firstname + DataContext.getInstance(getActivity()).getUserData().getMyData().lastname;
                    }
                    // The answer may come after the report is closed, when the fragment has no
                    // activity any more; the error is then shown on the one that sent it.
                    final Activity activity = getActivity();
                    // Both callbacks of the handler hide the progress popup shown above, so it is
                    // closed on either outcome.
                    FeedbackCommand.post(activity, email, name, message, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(
                                int statusCode, Header[] headers,
                                String responseString, Throwable throwable
                        ) {
                            PopupManager.hideProgress();
                            PopupManager.showError(activity, activity.getString(R.string.message_server_or_network_error), 0);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            PopupManager.hideProgress();
                            // Both fades last 400 ms and keep their end state, so the send button
                            // and spinner container stay hidden and the thank-you text stays
                            // shown.
                            int duration = 400;
                            final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                            final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                            fadeIn.setDuration(duration);
                            fadeOut.setDuration(duration);
                            fadeIn.setFillAfter(true);
                            fadeOut.setFillAfter(true);
                            // If the view was destroyed before the answer came, the injected
                            // fields are null after reset. The first call then throws, and the
                            // catch skips the rest, including the ReportConfirmed event.
                            try {
                                sendBtn.startAnimation(fadeOut);
                                ((View) dropdown.getParent()).startAnimation(fadeOut);
                                // The layout starts it invisible; an animation alone does not show it.
                                thankYouText.setVisibility(View.VISIBLE);
                                thankYouText.startAnimation(fadeIn);
                                EventBus.getDefault().post(new Event.ReportConfirmed());
                            } catch (NullPointerException ignore) {
                            }
                        }
                    });
                }
            }
        });
    }
}
