/*
 * Shows an overlay that offers to register, to log in or to be dismissed. addDetailFragment adds
 * it to a container on the given manager's back stack; once its view exists, ButterKnife fills the
 * view fields and init wires the clicks. Register and login each post a sticky event and open
 * their activity. After that, each button and the background pop a back stack: the parent
 * fragment's child manager when there is a parent, and the activity's manager otherwise.
 */
package com.melravik.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.activity.SignUpScreenActivity_v4;
import com.melravik.client.events.LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent;

import de.greenrobot.event.EventBus;

public class RedirectFragment extends Fragment {

    @InjectView(R.id.redirect_register_btn)
    Button registerBtn;
    @InjectView(R.id.redirect_login_btn)
    Button loginBtn;
    @InjectView(R.id.redirect_close)
    ImageView close;
    @InjectView(R.id.redirect_main_layout)
    RelativeLayout mainLayout;

    private static RedirectFragment newInstance() {
        return new RedirectFragment();
    }

    /**
     * Adds the fragment with a fade and on the back stack, so a later pop removes it again;
     * commitAllowingStateLoss lets this run even after the activity has saved its state, though
     * the addition is then not restored with it.
     */
    public static void addDetailFragment(FragmentManager fragmentManager, int containerId) {
        FragmentTransaction trns = fragmentManager.beginTransaction();
        trns.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trns.add(containerId, RedirectFragment.newInstance(), "RedirectFragment");
        trns.addToBackStack(null);
        trns.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redirect_to_login_or_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are only set by inject, so init must come after it.
        ButterKnife.inject(this, view);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void init() {
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky, so the event stays on the default bus and also reaches
                // subscribers that register after this post.
                EventBus.getDefault().postSticky(new LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent(true));
                getActivity().startActivity(new Intent(getActivity(), SignUpScreenActivity_v4.class));
                try {
                    // When this fragment has no parent, getParentFragment returns null and the
                    // call throws; the catch then pops the activity's back stack instead.
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } catch (Exception ignore) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as register, except that the login screen is started before the
                // sticky event is posted.
                getActivity().startActivity(new Intent(getActivity(), LoginScreenActivity_v4.class));
                EventBus.getDefault().postSticky(new LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent(true));
                try {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } catch (Exception ignore) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } catch (Exception ignore) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
        
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } catch (Exception ignore) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }
}
