/*
 * Finds each view by id in the source and stores it in the matching field of the target activity,
 * and sets those fields back to null again. inject has to run after the activity's layout exists,
 * because every lookup goes through the finder against source. reset undoes inject, nulling each
 * of the sixteen fields it filled so the target keeps no references to the views.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.BottomSnackbar;
import com.makeramen.RoundedImageView;

/**
 * Generic over T, so one binder serves the activity and any subclass of it. Fields are written
 * directly, so they must stay non-private in the target.
 */
public class SatteliteMainActivity_v4$$ViewInjector<T extends SatteliteMainActivity_v4> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup. Each found view is stored in its field before the
		// next lookup overwrites it.
		View view;
		// The scrim field is declared as a plain View, so the found view is stored without a cast.
		view = finder.findRequiredView(source, R.id.main_satellite_scrim_layout, "field 'mainSatteliteScrimLayout'");
		target.mainSatteliteScrimLayout = view;
		// castView turns the found view into the field's declared type, here RelativeLayout. The
		// same id and description are passed again so a failed cast names the field.
		view = finder.findRequiredView(source, R.id.main_satellite_relative_layout, "field 'mainSatteliteRelativeLayout'");
		target.mainSatteliteRelativeLayout = finder.castView(view, R.id.main_satellite_relative_layout, "field 'mainSatteliteRelativeLayout'");
		view = finder.findRequiredView(source, R.id.main_satellite_translate_layout, "field 'mainSatteliteToTranslateLayout'");
		target.mainSatteliteToTranslateLayout = finder.castView(view, R.id.main_satellite_translate_layout, "field 'mainSatteliteToTranslateLayout'");
		view = finder.findRequiredView(source, R.id.main_satellite_bottom_layout, "field 'mainSatteliteBottomLayout'");
		target.mainSatteliteBottomLayout = finder.castView(view, R.id.main_satellite_bottom_layout, "field 'mainSatteliteBottomLayout'");
		view = finder.findRequiredView(source, R.id.main_satellite_top_layout, "field 'mainSatteliteTopLayout'");
		target.mainSatteliteTopLayout = finder.castView(view, R.id.main_satellite_top_layout, "field 'mainSatteliteTopLayout'");
		view = finder.findRequiredView(source, R.id.main_satellite_popups, "field 'mainSattelitePopups'");
		target.mainSattelitePopups = finder.castView(view, R.id.main_satellite_popups, "field 'mainSattelitePopups'");
		view = finder.findRequiredView(source, R.id.main_satellite_fb_login_btn, "field 'mainSatteliteFbButton'");
		target.mainSatteliteFbButton = finder.castView(view, R.id.main_satellite_fb_login_btn, "field 'mainSatteliteFbButton'");
		view = finder.findRequiredView(source, R.id.main_satellite_empty_view, "field 'mainSatteliteEmptyView'");
		target.mainSatteliteEmptyView = finder.castView(view, R.id.main_satellite_empty_view, "field 'mainSatteliteEmptyView'");
		// Like the scrim, the loader background is typed View and is stored uncast.
		view = finder.findRequiredView(source, R.id.main_satellite_loader_bg, "field 'mainSatteliteLoaderBG'");
		target.mainSatteliteLoaderBG = view;
		view = finder.findRequiredView(source, R.id.main_satellite_loader, "field 'mainSatteliteLoader'");
		target.mainSatteliteLoader = finder.castView(view, R.id.main_satellite_loader, "field 'mainSatteliteLoader'");
		view = finder.findRequiredView(source, R.id.main_satellite_fragment_container, "field 'mainSatteliteFragmentContainer'");
		target.mainSatteliteFragmentContainer = finder.castView(view, R.id.main_satellite_fragment_container, "field 'mainSatteliteFragmentContainer'");
		// The center image is cast to the rounded image view type that the activity declares for
		// this field.
		view = finder.findRequiredView(source, R.id.main_satellite_center_image_view, "field 'mainSatteliteCenterImageView'");
		target.mainSatteliteCenterImageView = finder.castView(view, R.id.main_satellite_center_image_view, "field 'mainSatteliteCenterImageView'");
		view = finder.findRequiredView(source, R.id.main_satellite_city_name, "field 'mainSatteliteCityNameTextView'");
		target.mainSatteliteCityNameTextView = finder.castView(view, R.id.main_satellite_city_name, "field 'mainSatteliteCityNameTextView'");
		view = finder.findRequiredView(source, R.id.main_satellite_date, "field 'mainSatteliteDateTextView'");
		target.mainSatteliteDateTextView = finder.castView(view, R.id.main_satellite_date, "field 'mainSatteliteDateTextView'");
		view = finder.findRequiredView(source, R.id.main_satellite_all_events_text_view, "field 'mainSatteliteWhichEventsTextView'");
		target.mainSatteliteWhichEventsTextView = finder.castView(view, R.id.main_satellite_all_events_text_view, "field 'mainSatteliteWhichEventsTextView'");
		// Unlike the other ids, this one lacks the main_satellite prefix. The activity's onCreate
		// calls show on this field right after inject, so this binding must succeed before that
		// call.
		view = finder.findRequiredView(source, R.id.snackbar_stream, "field 'snackbar'");
		target.snackbar = finder.castView(view, R.id.snackbar_stream, "field 'snackbar'");
	}

	@Override
	public void reset(T target) {
		// Fields are cleared in the same order inject filled them. Afterwards the activity's own
		// null checks on these fields, as in onResume and onBackPressed, see them as unbound.
		target.mainSatteliteScrimLayout = null;
		target.mainSatteliteRelativeLayout = null;
		target.mainSatteliteToTranslateLayout = null;
		target.mainSatteliteBottomLayout = null;
		target.mainSatteliteTopLayout = null;
		target.mainSattelitePopups = null;
		target.mainSatteliteFbButton = null;
		target.mainSatteliteEmptyView = null;
		target.mainSatteliteLoaderBG = null;
		target.mainSatteliteLoader = null;
		target.mainSatteliteFragmentContainer = null;
		target.mainSatteliteCenterImageView = null;
		target.mainSatteliteCityNameTextView = null;
		target.mainSatteliteDateTextView = null;
		target.mainSatteliteWhichEventsTextView = null;
		target.snackbar = null;
	}
}
