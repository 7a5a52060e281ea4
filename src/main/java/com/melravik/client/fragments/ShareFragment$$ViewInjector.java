/*
 * Binds the share panel's seven views by id into ShareFragment's fields and clears them again.
 * castView converts each found view to the field's declared type, so every id here, including
 * those ending in relative_layout, must resolve to a view of the declared type or inject throws.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class ShareFragment$$ViewInjector<T extends com.melravik.client.fragments.ShareFragment> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required. A missing or mistyped view stops inject with an exception that uses
     * the description string to name the field, and any fields listed after it are not set.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.share_main_layout, "field 'shareMainLayout'");
        target.shareMainLayout = finder.castView(view, R.id.share_main_layout, "field 'shareMainLayout'");
        view = finder.findRequiredView(source, R.id.fragment_share_by_twitter_relative_layout, "field 'shareTwitterBtn'");
        target.shareTwitterBtn = finder.castView(view, R.id.fragment_share_by_twitter_relative_layout, "field 'shareTwitterBtn'");
        view = finder.findRequiredView(source, R.id.fragment_share_by_fb_relative_layout, "field 'shareFbBtn'");
        target.shareFbBtn = finder.castView(view, R.id.fragment_share_by_fb_relative_layout, "field 'shareFbBtn'");
        view = finder.findRequiredView(source, R.id.fragment_share_by_sms_relative_layout, "field 'shareSmsBtn'");
        target.shareSmsBtn = finder.castView(view, R.id.fragment_share_by_sms_relative_layout, "field 'shareSmsBtn'");
        view = finder.findRequiredView(source, R.id.fragment_share_by_email_relative_layout, "field 'shareEmailBtn'");
        target.shareEmailBtn = finder.castView(view, R.id.fragment_share_by_email_relative_layout, "field 'shareEmailBtn'");
        view = finder.findRequiredView(source, R.id.fragment_share_by_whatsapp_relative_layout, "field 'shareWhatsAppBtn'");
        target.shareWhatsAppBtn = finder.castView(view, R.id.fragment_share_by_whatsapp_relative_layout, "field 'shareWhatsAppBtn'");
        view = finder.findRequiredView(source, R.id.share_close, "field 'shareClose'");
        target.shareClose = finder.castView(view, R.id.share_close, "field 'shareClose'");
    }

    /**
     * Called through ButterKnife.reset in onDestroyView; it nulls all seven fields, so the
     * fragment holds no views after its view is gone.
     */
    @Override public void reset(T target) {
        target.shareMainLayout = null;
        target.shareTwitterBtn = null;
        target.shareFbBtn = null;
        target.shareSmsBtn = null;
        target.shareEmailBtn = null;
        target.shareWhatsAppBtn = null;
        target.shareClose = null;
    }
}
