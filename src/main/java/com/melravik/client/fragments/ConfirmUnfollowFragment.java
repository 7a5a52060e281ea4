/*
 * Shows an overlay asking the user to confirm an action for a name passed in its arguments.
 * addFragment creates the fragment, stores the listener and fragment manager on it, and adds it to
 * a container as a back stack entry. After the view is injected, init fills the {NAME} placeholder
 * in the title and wires three taps. The confirm button calls the listener and then pops the back
 * stack. The close icon and the root layout only pop it, which removes the overlay.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;

/**
 * Confirm Unfollow fragment
 *
 */
public class ConfirmUnfollowFragment extends Fragment {

    @InjectView(R.id.confirm_unfollow_close)
    ImageView close;

    @InjectView(R.id.confirm_unfollow_title)
    TextView title;

    @InjectView(R.id.confirm_unfollow_confirm)
    Button yesBtn;

    @InjectView(R.id.confirm_unfollow_main_layout)
    RelativeLayout mainLayout;

    /**
     * Set only by addFragment and not kept in the arguments, so if the system recreates the
     * fragment the listener is null and the confirm tap does nothing.
     */
    private UnfollowListener listener;
    /**
     * Manager whose back stack holds this fragment's add transaction; popping it removes the
     * overlay. If it is unset, init falls back to getFragmentManager().
     */
    private FragmentManager parentFragmentManager;

    /**
     * Adds the fragment to the given container and back stack.
     */
    public static void addFragment(FragmentManager manager, int container, String name, UnfollowListener listener) {
        // The name goes into the arguments Bundle, but the listener and manager are plain fields
        // and must be set before commit.
        ConfirmUnfollowFragment frag = ConfirmUnfollowFragment.newInstance(name);
        frag.setListener(listener);
        frag.setParentFragmentManager(manager);

        FragmentTransaction trans = manager.beginTransaction();
        // Tagged with FragmentTags.UNFOLLOW_TAG so the manager can find this fragment by tag.
        trans.add(container, frag, FragmentTags.UNFOLLOW_TAG);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Recording the add on the back stack is what lets every dismiss path, and the Back key,
        // undo it with a pop.
        trans.addToBackStack(null);
        trans.commit();
    }

    private static ConfirmUnfollowFragment newInstance(String name) {
        ConfirmUnfollowFragment frag = new ConfirmUnfollowFragment();
        Bundle bundle = new Bundle();
        // init reads the name back under this same "name" key.
        bundle.putString("name", name);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_unfollow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection must come before init, because init dereferences all four bound views.
        ButterKnife.inject(this, view);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
    }

    private void init() {
        // Replaces the placeholder in the layout's title text, so "Unfollow {NAME}?" with name
        // "Jazz Club" becomes "Unfollow Jazz Club?". The name must not be null, because
        // String.replace throws on a null replacement.
        title.setText(title.getText().toString().replace("{NAME}", getArguments().getString("name")));
        if (parentFragmentManager == null) {
            parentFragmentManager = getFragmentManager();
        }
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, the tap neither confirms nor closes the overlay.
                if (listener != null) {
                    listener.onConfirm();
                    // The pop runs after the callback, so the listener is called while this
                    // fragment is still attached.
                    parentFragmentManager.popBackStackImmediate();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentFragmentManager.popBackStackImmediate();
            }
        });
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root layout dismisses without confirming, just like the close icon.
                parentFragmentManager.popBackStackImmediate();
            }
        });
    }

    private void setListener(UnfollowListener listener) {
        this.listener = listener;
    }

    private void setParentFragmentManager(FragmentManager parentFragmentManager) {
        this.parentFragmentManager = parentFragmentManager;
    }

    /**
     * Callback that runs when the user confirms, just before the overlay is popped.
     */
    public interface UnfollowListener {
        void onConfirm();
    }
}
