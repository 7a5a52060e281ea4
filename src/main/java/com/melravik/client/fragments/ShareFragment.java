/*
 * Shows a panel of share icons and builds one share text for an event, movie, cinema or venue,
 * then hands that text to SharingUtils for email, Facebook, SMS, Twitter or WhatsApp.
 * addDetailFragment stores the type, title, website and FacebookHelper in static fields, creates a
 * fresh fragment and adds it, with a back-stack entry, to the given manager. When the view is
 * created, prepareSharing reads those static fields to build the text and then attaches the click
 * listeners. The close icon and the outer layout pop the parent fragment's child back stack.
 */
package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.SharingUtils;

public class ShareFragment extends Fragment {


    @InjectView(R.id.share_main_layout)
    RelativeLayout shareMainLayout;

    @InjectView(R.id.fragment_share_by_twitter_relative_layout)
    ImageView shareTwitterBtn;

    @InjectView(R.id.fragment_share_by_fb_relative_layout)
    ImageView shareFbBtn;

    @InjectView(R.id.fragment_share_by_sms_relative_layout)
    ImageView shareSmsBtn;

    @InjectView(R.id.fragment_share_by_email_relative_layout)
    ImageView shareEmailBtn;

    @InjectView(R.id.fragment_share_by_whatsapp_relative_layout)
    ImageView shareWhatsAppBtn;

    @InjectView(R.id.share_close)
    ImageView shareClose;

    /**
     * Static fields: the latest addDetailFragment call decides what any shown ShareFragment
     * shares.
     */
    private static ShareFragment instance;
    /**
     * Set on each addDetailFragment call and used only by the Facebook button.
     */
    private static FacebookHelper fbHelper;

    /**
     * May be null; the movie branch treats null and empty alike.
     */
    private static String sWebsite;
    private static String sTitle;
    private static String sTypeOf;
    private final String subject = "";
	/**
	 * Appended to every share text and also passed on its own to the Facebook share.
	 */
	private final String link ="http://share.example/app";
    /**
     * Null until prepareSharing runs in onViewCreated; getShareText returns null before that.
     */
    private String shareText;


    /**
     * The framework recreates fragments through the public empty constructor, and such an instance
     * takes its content from the static fields.
     */
    public ShareFragment() {
    }

    private static ShareFragment newInstance(String typeOf, String title, String website, FacebookHelper fbHelper) {
        // A new panel each time: one still added to an earlier screen's manager can't be added again.
        instance = new ShareFragment();
        ShareFragment.fbHelper = fbHelper;
        // A null type or title becomes "", while the website is stored exactly as given.
        if (typeOf != null)
            sTypeOf = typeOf;
        else
            sTypeOf = "";

        if (title != null)
            sTitle = title;
        else
            sTitle = "";
        sWebsite = website;
        return instance;
    }

    /**
     * The close handlers pop getParentFragment().getChildFragmentManager(), so fragmentManager is
     * expected to be a parent fragment's child manager, and container a view id inside that
     * parent's view. commitAllowingStateLoss lets the add go through even after the host's state
     * has been saved.
     */
    public static void addDetailFragment(FragmentManager fragmentManager, int container, String typeOf, String title, String website, FacebookHelper fbHelper) {
        ShareFragment frag = ShareFragment.newInstance(typeOf, title, website, fbHelper);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(container, frag,"ShareFragment");
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_share_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // prepareSharing runs after injection because the listeners it attaches need the bound
        // views.
        prepareSharing();

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    /**
     * The text is part 1, title, part 2 and link, chosen by type with case ignored. An unknown
     * type gives "". Any NullPointerException while building also gives "". Listeners are
     * attached only after the text is set.
     */
    private void prepareSharing() {
        try {
            if (sTypeOf == null)
                sTypeOf = "";
            // For type "Event" with title Gala, the result is event part 1, a space, Gala, a
            // space, event part 2, a space and the link.
            if (sTypeOf.equalsIgnoreCase("event")) {
                shareText = getActivity().getString(R.string.event_text_share_part_1) + " " + sTitle + " " + getActivity().getString(R.string.event_text_share_part_2)+" "+link;
            } else if (sTypeOf.equalsIgnoreCase("movie")) {
                // "{TIME STRING}" in part 2 becomes the website value, or a single space when it
                // is null or empty.
                if (sWebsite == null || sWebsite.equalsIgnoreCase(""))
                    shareText = getActivity().getString(R.string.movie_text_share_part_1) + " " + sTitle + " " + getActivity().getString(R.string.movie_text_share_part_2).replace("{TIME STRING}", " ")+" "+link;
                else
                    shareText = getActivity().getString(R.string.movie_text_share_part_1) + " " + sTitle + " " + getActivity().getString(R.string.movie_text_share_part_2).replace("{TIME STRING}", sWebsite)+" "+link;
            } else if (sTypeOf.equalsIgnoreCase("cinema")) {
                shareText = getActivity().getString(R.string.cinema_text_share_part_1) + " " + sTitle + " " + getActivity().getString(R.string.cinema_text_share_part_2)+" "+link;
            } else if (sTypeOf.equalsIgnoreCase("venue")) {
                shareText = getActivity().getString(R.string.venue_text_share_part_1) + " " + sTitle + " " + getActivity().getString(R.string.venue_text_share_part_2)+" "+link;
            } else shareText = "";
        } catch (NullPointerException ex) {
            shareText = "";
        }
        prepareListeners();

    }

    private void prepareListeners() {
        shareEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is sent with an empty subject and the built text as its body.
                SharingUtils.shareViaEmail(getActivity(), "", shareText);
            }
        });
        shareFbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The Facebook share gets the app name as its title, the built text, and the
                    // link as a separate argument.
                    SharingUtils.shareViaFB(fbHelper, getString(R.string.app_name), shareText, link);
            }
        });
        shareSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingUtils.shareViaSms(getActivity(), shareText);
            }
        });
        shareTwitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingUtils.shareViaTwitter(getActivity(), shareText);
            }
        });
        shareWhatsAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingUtils.shareViaWhatsApp(getActivity(), shareText);
            }
        });

        shareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top entry of the parent's child back stack, which is this panel's entry
                // as long as nothing was pushed after it.
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });

        // A tap on the outer layout itself closes the panel in the same way as the close icon.
        shareMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            }
        });

    }

    /**
     * Returns the text built for the current static values, or null if the view has not been
     * created yet.
     */
    public String getShareText() {
        return shareText;
    }
}
