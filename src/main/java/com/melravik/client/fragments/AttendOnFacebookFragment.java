/*
 * Overlay asking the user to confirm attending or leaving a Facebook event, placed in a parent
 * fragment's child fragment manager. newInstance stores the event id and the attend or unattend
 * choice. onViewCreated binds the views, sets the prompt text from that choice and wires the
 * clicks. The backdrop and close icon only dismiss the overlay. The main button calls
 * FacebookHelper with the stored id and then dismisses it the same way.
 */
package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.utils.FacebookHelper;

public class AttendOnFacebookFragment extends Fragment {

    /**
     * All three are static, so every instance shares them and the most recent newInstance call
     * decides the id and the mode that any live instance uses.
     */
    private static AttendOnFacebookFragment instance;
    private static String id;
    private static boolean attends;

    @InjectView(R.id.attend_on_fb_main_layout)
    RelativeLayout attendMainLayout;
    @InjectView(R.id.attend_on_fb_button)
    RelativeLayout attendButton;
    @InjectView(R.id.attend_on_fb_close)
    ImageView closeBtn;
    @InjectView(R.id.attend_on_fb_main_text)
    TextView mainText;

    public static AttendOnFacebookFragment newInstance(String vId, boolean vAttends) {
        instance = new AttendOnFacebookFragment();
        id = vId;
        attends = vAttends;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attend_on_fb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        init();
        prepareListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void init() {
        // true shows the attend prompt and false the unattend prompt; the same flag picks the
        // action in the button's listener below.
        if (attends) {
            mainText.setText(getString(R.string.attend_main_text));
        } else {
            mainText.setText(getString(R.string.attend_main_unattend));
        }
    }

    private void prepareListeners() {
        attendMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses by popping the parent fragment's child back stack, so this fragment
                // only works when added as a child of another fragment.
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });

        attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the attend or unattend request for the stored id, then pops the overlay at
                // once without waiting for any result.
                if (attends) {
                    FacebookHelper.attendAnEvent(getActivity(), id);
                } else {
                    FacebookHelper.unattendAnEvent(getActivity(), id);
                }
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });
    }
}
