/*
 * Shows satellite pages in a ViewPager inflated into a caller-supplied container, and calls
 * sendRequest when an ad page has been shown for one second. The constructor counts the pages,
 * then addView inflates the layout and setViewPager builds the adapter and the page listener.
 * showPopup later jumps to a page, zooms it and starts the one-second timer. Page selections
 * restart or cancel that same timer, so swiping quickly from an ad page to another page drops its
 * impression.
 */
package com.melravik.client.ui;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.adapters.SatteliteAdapter_v4;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.SatelliteModel;

public class SatellitePopupPageAsView {

	private SatteliteAdapter_v4 adapter = null;
	private ViewPager viewPager;
	private final   ViewGroup view;
	private final   Activity context;
	private final   SatelliteModel satelliteData;
	/**
	 * Taken from the model once in the constructor and not updated if the model changes later.
	 */
	private int pageCount = 0;
	/**
	 * At most one countdown is live, because startRequestTimer cancels the previous one before
	 * creating the next.
	 */
	private CountDownTimer timer;
	private int	adPosition = 0;
	private int adID = 0;

	public SatellitePopupPageAsView(SatelliteModel _satelliteData, Activity context,ViewGroup _view,int current,int adPosition,int adID) {
		satelliteData = _satelliteData;
		view = _view;
		this.adPosition = adPosition;
		this.adID = adID;
		try
		{
			// Any null link in this chain leaves pageCount at 0.
			pageCount = satelliteData.getData().getData().size();
		}
		catch(NullPointerException e)
		{
			pageCount = 0;
		}
		// context must be assigned before addView, which inflates and builds the adapter through
		// it. adPosition and adID are set earlier for the same reason, since setViewPager passes
		// them to the adapter.
		this.context = context;
		addView(_view,current);
	}

	private void addView(final ViewGroup view,int current) {
		// Earlier content of the container is dropped, so a second instance built on the same
		// container replaces the first one's pager.
		view.removeAllViews();


		RelativeLayout mainLayout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.sattelite_view_pager_layout, null);

		setViewPager(mainLayout);
		if (viewPager != null) {
			// Overrides the middle item chosen in setViewPager with the caller's start page,
			// without animation.
			viewPager.setCurrentItem(current,false);
		}

		if (view.getChildCount() == 0) {
			view.addView(mainLayout);
		}
	}

	/**
	 * The host's hidePopUps(0) runs even when there is no pager, and the cast requires the context
	 * to be a SatteliteMainActivity_v4.
	 */
	public void showPopup(int page)
	{
		if(viewPager!=null)
		{
			// Maps page to the position near 500 with the same remainder modulo the item count,
			// since 500 - 500 % n is a multiple of n. With 7 items and page 2, 500 % 7 is 3,
			// giving 500 + 2 - 3 = 499, and 499 % 7 is 2.
			if(adapter!=null && adapter.getItemCount()>0)
				page = 500+page-500%adapter.getItemCount();

			viewPager.getAdapter().notifyDataSetChanged();
			viewPager.setCurrentItem(page,false);
			setEdgeSideZoom();
			startRequestTimer(page);


		}
		((SatteliteMainActivity_v4)context).hidePopUps(0);


	}
	/**
	 * Finds pages by the tag "viewPagerPage" plus their position, shrinks and dims both
	 * neighbours, then zooms the current page. If the current page has no view with that tag,
	 * startAnimation throws and the catch skips the animation.
	 */
	private void setEdgeSideZoom() {

		try {
			final View viewMain = viewPager.findViewWithTag("viewPagerPage"
					+ viewPager.getCurrentItem());
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.zoom_in_2);
			anim.setStartOffset(20);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			View view = viewPager.findViewWithTag("viewPagerPage"
					+ (viewPager.getCurrentItem() - 1));
			transformPage(view, 1f);

			view = viewPager.findViewWithTag("viewPagerPage"
					+ (viewPager.getCurrentItem() + 1));
			transformPage(view, 1f);

			viewMain.startAnimation(anim);

		} catch (NullPointerException e) {
		}
	}

	private void stopRequestTimer()
	{
		if(timer!=null)
			timer.cancel();
	}

	/**
	 * The 100 ms ticks do nothing. position is captured, so onFinish tests the page the timer was
	 * started for, not the pager's current item.
	 */
	private void startRequestTimer(final int position)
	{
		stopRequestTimer();
		timer = new CountDownTimer( 1000, 100 ) {

			public void onTick( final long millisUntilFinished )
			{

			}

			public void onFinish()
			{
				if (view != null && view.getVisibility() == View.VISIBLE)
					if (NativeAds.isAdAvailable() && adapter != null && isAdPage(position))
					{

						sendRequest();

					}


			}
		};

		timer.start();
	}

	/**
	 * The pages repeat every adapter.getItemCount() positions (they start near 500), and
	 * adPosition is a slot within one round.
	 */
	private boolean isAdPage(int position) {
		// With 7 items and adPosition 2, positions 499 and 506 are ad pages. A count of 0 returns
		// false before the modulo could divide by zero.
		return adapter.getItemCount() > 0 && position % adapter.getItemCount() == adPosition;
	}

	/**
	 * Reports the first beacon URL of the ad at index adID. Any exception, such as an index out of
	 * range or an empty beacon list, is swallowed and nothing is sent.
	 */
	private void sendRequest() {
		try {
			if (NativeAds.isAdAvailable() &&NativeAds.getAdsList().get(adID) != null && ((AdsModel.Ad) NativeAds.getAdsList().get(adID))
					.getBeacons() != null) {
				NativeAds.sendImpression(context, ((AdsModel.Beacon) ((AdsModel.Ad) NativeAds.getAdsList().get(adID)).getBeacons().get(0)).getUrl(),adID);
			}
		}
		catch (Exception ignored){

		}
	}

	/**
	 * Rounds to the nearest pixel: 35 dp at density 1.5 gives 52.5 + 0.5, truncated to 53 px.
	 */
	int getDP(float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float fpixels = metrics.density * dp;
		return (int) (fpixels + 0.5f);

	}

	private void setButtons(View layout) {
		LinearLayout sattelite_layout_left_button = (LinearLayout) layout
				.findViewById(R.id.sattelite_layout_left_button);
		sattelite_layout_left_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						previousViewPage();
					}
				});

		LinearLayout sattelite_layout_right_button = (LinearLayout) layout
				.findViewById(R.id.sattelite_layout_right_button);
		sattelite_layout_right_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						nextViewPage();
					}
				});
	}

	public void nextViewPage() {


		// The upper bound is pageCount, not the adapter's item count.
		if (viewPager.getCurrentItem() < pageCount) {
			int next = viewPager.getCurrentItem() + 1;
			viewPager.setCurrentItem(next, true);
		}

	}

	public void previousViewPage() {
		if (viewPager.getCurrentItem() > 0) {
			int prev = viewPager.getCurrentItem() - 1;
			viewPager.setCurrentItem(prev, true);
		}

	}

	/**
	 * On API 17 and above the view is dimmed to half opacity. For position in (-1, 1.2] it is
	 * scaled to 1.2 - |position|, clamped between 0.86 and 1. Position 1 gives a raw 0.2 that
	 * becomes 0.86, while 0.1 gives 1.1, capped at 1.
	 */
	public void transformPage(View view, float position) {
		if (view != null) {
			if (android.os.Build.VERSION.SDK_INT > 16)
				view.setAlpha(0.5f);

			if (position > (float) -1 && position <= 1.2) {
				float scaleFactor = Math.max((float) 0.86, (float) 1.2
						- Math.abs(position));

				if (scaleFactor > 1f) {
					view.setScaleX(1f);
					view.setScaleY(1f);
				} else {
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);

				}

			}
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	private void setViewPager(View layout) {
		viewPager = (ViewPager) layout
				.findViewById(R.id.sattelite_layout_ViewPager);
		adapter = new SatteliteAdapter_v4(context, satelliteData,adPosition,adID);
		viewPager.setAdapter(adapter);

		adapter.notifyDataSetChanged();


		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(adapter.getItemCount()/2, false);
		viewPager.setPadding(getDP(35), 0, getDP(35), 0);
		viewPager.setClipToPadding(false);
		viewPager.setPageMargin(0);
		viewPager.setPageTransformer(true, new PageViewChangeWithZoom());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				if (view != null && view.getVisibility() == View.VISIBLE)
					if (NativeAds.isAdAvailable() && adapter != null && isAdPage(position))
					{

						startRequestTimer(position);

					}
					else
						stopRequestTimer();


			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

}
