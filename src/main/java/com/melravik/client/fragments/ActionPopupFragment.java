package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melravik.client.R;
import com.melravik.client.adapters.ActionsAdapter;

/**
 * The event's action menu over the details: share (0), add to calendar (1) and report (2). A tap
 * on an action closes the menu and then reports the action, so a fragment the listener adds is
 * not popped with the menu. A tap beside the list only closes it. The host adds it to its child
 * fragment manager with a back-stack entry.
 */
public class ActionPopupFragment extends Fragment {

    public interface OnActionChosenListener {
        void onAction(int action);
    }

    private OnActionChosenListener listener;

    public ActionPopupFragment() {
    }

    public static Fragment newInstance(OnActionChosenListener listener) {
        ActionPopupFragment fragment = new ActionPopupFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A re-created fragment has lost its listener; the parent fragment is the usual one.
        if (listener == null && getParentFragment() instanceof OnActionChosenListener) {
            listener = (OnActionChosenListener) getParentFragment();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        ListView list = (ListView) view.findViewById(R.id.action_popup_list);
        list.setAdapter(new ActionsAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                OnActionChosenListener chosen = listener;
                close();
                if (chosen != null)
                    chosen.onAction(position);
            }
        });
    }

    /**
     * Pops this menu's entry off the manager that holds it (the host's child manager).
     */
    private void close() {
        if (isAdded())
            getFragmentManager().popBackStackImmediate();
    }
}
