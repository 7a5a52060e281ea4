/*
 * Feeds a sticky-header list with one row per movie item: a poster circle, the title, up to four
 * show times after a day label, the genres, a like count, a release line and an attend marker.
 * getView inflates or recycles a row through the ViewHolder, resets per-row state and fills it
 * from the item at that position. It uses calculateDate, getPlayDay (built on getTimeInDay) and
 * preparePoster for text and the poster URL. The item list is the caller's own list, so add and
 * clear change it directly. Tapping a row opens the detail fragment for that item, and every row
 * shares one empty header.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.Movie;
import com.melravik.client.fragments.MovieDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MovieListingAdapter_v4 extends BaseAdapter implements StickyListHeadersAdapter {
	
	/**
	 * The caller's list itself, not a copy.
	 */
	final private List<Movie.Item> itemList;
	private final LayoutInflater inflater;


	public MovieListingAdapter_v4(Context cntx, List<Movie.Item> itemList) {
		inflater = LayoutInflater.from(cntx);
		
		this.itemList = itemList;
	}
	
	/**
	 * Appends without notifying the list view; the caller must call notifyDataSetChanged for the
	 * new row to appear.
	 */
	public void add(Movie.Item item) {
		itemList.add(item);
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Movie.Item getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * super(v) hands the row to AdViewHolder, and ButterKnife.inject then fills the annotated
	 * fields through the generated injector.
	 */
	class ViewHolder extends AdViewHolder{
		
		@InjectView(R.id.movie_listing_item_title) TextView movieTitle;
		
		@InjectView(R.id.movie_listing_item_date_time) TextView movieDateAndTime;
		
		@InjectView(R.id.movie_listing_item_categories) TextView movieCategories;
		
		@InjectView(R.id.movie_listing_item_likes_count) TextView movieLikesCount;
		
		@InjectView(R.id.movie_listing_item_friends_count) TextView movieFriendsCount;
		
		@InjectView(R.id.movie_listing_top_indicator) TextView topIndicator;
		
		@InjectView(R.id.movie_listing_item_release_date) TextView releaseDate;
		
		@InjectView(R.id.movie_listing_item_circle) RoundedImageView circle;
		
		@InjectView(R.id.movie_listing_attend_indicator) ImageView attendIndicator;
		
		@InjectView(R.id.movie_listing_item_friends_photos_container) RelativeLayout friendsPhotoContainer;
		
		/**
		 * Not injected; getView fills it with the four friend circles right after creating the
		 * holder.
		 */
		ArrayList<RoundedImageView> friendsCircles;
		
		@InjectView(R.id.movie_listing_item_divider) View cellDivider;
		
		@InjectView(R.id.movie_listing_item_normal) LinearLayout cellContent;
		
		@InjectView(R.id.movie_listing_row) LinearLayout row;
		
		@InjectView(R.id.movie_listing_item_release_date_text_view) View view;
		
	ViewHolder(View v) {
		super(v);
		ButterKnife.inject(this, v);
	}
	   }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Context cntx = parent.getContext();
		final ViewHolder holder;
		
		// A null convertView means no recycled row, so one is inflated and its holder stored as
		// the tag; a recycled row gives its holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_details_listing_item_v4, parent, false);
			
			holder = new ViewHolder(convertView);
			
			// initialize list of circles with images
			holder.friendsCircles = new ArrayList<RoundedImageView>();
			holder.friendsCircles.add((RoundedImageView) convertView.findViewById(R.id.movie_listing_item_friend1));
			holder.friendsCircles.add((RoundedImageView) convertView.findViewById(R.id.movie_listing_item_friend2));
			holder.friendsCircles.add((RoundedImageView) convertView.findViewById(R.id.movie_listing_item_friend3));
			holder.friendsCircles.add((RoundedImageView) convertView.findViewById(R.id.movie_listing_item_friend4));
			
			convertView.setTag(holder);
			
		}else {
		holder = (ViewHolder) convertView.getTag();

	}
		
	// Recycled rows keep whatever the last item left, so the background and click listener are set
	// again on every bind, with the listener capturing this position.
	holder.row.setBackgroundColor(cntx.getResources().getColor(R.color.transparent));
	setOnListClick(cntx, holder.cellContent, position);
	
	final Movie.Item item = itemList.get(position);
	
	// Any exception while building the poster URL, such as a missing poster, falls back to the
	// placeholder drawable.
	try {
		ImageLoader.getInstance().displayImage(preparePoster(item.getPoster().getUriTemplate()), holder.circle);
	}catch (Exception e) {
		holder.circle.setImageDrawable(cntx.getResources().getDrawable(R.drawable.icon_vyda_placeholder));
	}
		
		holder.movieTitle.setText(item.getTitle());
		
		String timesString = "";
		// Shows at most four times; for a play time shaped yyyy-MM-ddTHH:mm..., substring(11,16)
		// keeps HH:mm, and three times give "HH:mm, HH:mm, HH:mm" with no trailing separator.
		int numberOfShown = 4;
		
		if(item.getPlayTimes().size() < 4)
			numberOfShown = item.getPlayTimes().size();
			
		for(int i=0; i < numberOfShown; i++){
			
			String parsedString = item.getPlayTimes().get(i).substring(11,16);
			timesString += parsedString + (i == (numberOfShown - 1) ? "" : ", ");
		}
		// No play times leaves timesString empty, which hides the whole line including the day
		// label.
		if(timesString.length() > 0){
			holder.movieDateAndTime.setText(getPlayDay(cntx, item) + " " + timesString);
			holder.movieDateAndTime.setVisibility(View.VISIBLE);
		}else{
			holder.movieDateAndTime.setVisibility(View.GONE);
		}
		
		String genreList = "";
	    if(item.getGenres() != null){
		for(int i=0; i< item.getGenres().size(); i++){
			genreList += item.getGenres().get(i) + (i == (item.getGenres().size() - 1) ? "" : ", ");
		}
	   }
		holder.movieCategories.setText(genreList);
		// Always shown as zero, whatever the item holds.
		holder.movieFriendsCount.setText("0");

		// Zero likes hides the label; larger counts are shortened by Functions.numberAbbrevation.
		if(item.getCounts().getLikes() > 0) {
			holder.movieLikesCount.setVisibility(View.VISIBLE);
			holder.movieLikesCount.setText(Functions.numberAbbrevation(cntx, item.getCounts().getLikes()));
		}  else  {
			holder.movieLikesCount.setVisibility(View.GONE);
		}
		
        // The GONE given to view in the else branch is decided again just below: view shows only
        // when the item has both a release date and a positive like count.
        if(item.getReleaseDate() != null){
        	holder.releaseDate.setText(calculateDate(cntx, item.getReleaseDate()));
        	holder.releaseDate.setVisibility(View.VISIBLE);
		}else{
			holder.view.setVisibility(View.GONE);
        	holder.releaseDate.setVisibility(View.GONE);
		}
        if(item.getReleaseDate() != null && item.getCounts().getLikes() > 0){
			holder.view.setVisibility(View.VISIBLE);
		}else{
			holder.view.setVisibility(View.GONE);
		}
        
        // INVISIBLE keeps the marker's space in the layout whether or not the item is liked.
        if(item.isLiked())
        	holder.attendIndicator.setVisibility(View.VISIBLE);
        else
        	holder.attendIndicator.setVisibility(View.INVISIBLE);
			
        NativeAds.fillView(holder, position, true);
				
		return convertView;
	}
	
	/**
	 * The date must be yyyy-MM-dd and is parsed as local midnight, then compared with the current
	 * time. A date still ahead is reprinted as dd.MM.yyyy between two string resources, while
	 * today or earlier goes to Functions.getWeeksFromPremiere3. If parsing fails, the input string
	 * is returned unchanged.
	 */
	private String calculateDate(Context cntx, String date) {
		String date2 = date;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate;
			mDate = formatter.parse(date);
			Calendar calobj = Calendar.getInstance();
			long curentDateTime = calobj.getTimeInMillis();
			long releasedateDateTime = mDate.getTime();
			long diff = 	curentDateTime - releasedateDateTime;
			
			if(diff < 0){
				 // Splitting on "-" gives year, month and day, so indexes 2, 1, 0 print
				 // day.month.year.
				 String[] dateRelease = date.split("-");
				 date2 = cntx.getResources().getString(R.string.In_Cinemas_on_start)+" "+dateRelease[2]+"."+dateRelease[1]+"."+dateRelease[0]+" "+cntx.getResources().getString(R.string.In_Cinemas_on_end);
			}else{
		    date2 = Functions.getWeeksFromPremiere3(cntx, date);
			}
			
		} catch (ParseException e) {
		
		}
		return date2;
	}
	
	/**
	 * The context must be a VydaActivity, since the handler casts it to reach the fragment manager
	 * and container; the item is read at click time using the position captured at bind.
	 */
	private void setOnListClick(final Context cntx, final View view, final int position){
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			
			final VydaActivity activity = (VydaActivity) cntx;
			final Movie.Item item = itemList.get(position);
			
			String posterUrl = "";
			
			// A missing poster throws NullPointerException, which is caught so the detail fragment
			// still opens with an empty poster URL.
			try { 
				posterUrl = item.getPoster().getUriTemplate();
				  }catch (NullPointerException e){
				}
			MovieDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), item.getId(), posterUrl, item.getTitle(), position);	
	}
	});
	}
	
	/**
	 * Fills the size placeholder of the poster URL with the thumbnail size
	 */
	private String preparePoster(String posterURL) {
		if (posterURL == null|| posterURL.isEmpty()) {
			return "";
		}
		// Every occurrence is replaced, so a template ending in /{size}/poster.jpg becomes
		// /w154/poster.jpg.
		return posterURL.replace("{size}", "w154");
	}
	
	public void clear() {
		// A null or empty list skips both the clear and the notification.
		if (itemList != null && itemList.size() > 0) {
			itemList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The header is an empty View, and getHeaderId returns 0 for all rows, so every row shares
		// this one header.
		View v = new View(parent.getContext());
		return v;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}
	
	/**
	 * Only the first play time counts. A day difference below one gives today, including the -1
	 * that getTimeInDay returns on a parse failure; exactly one gives tomorrow, and more picks a
	 * weekday name. No play times gives an empty label.
	 */
	private String getPlayDay(Context cntx, Movie.Item mi)
	{
		String day = "";

		if(mi.getPlayTimes().size() > 0)
		{
			int daysBetween = getTimeInDay(mi.getPlayTimes().get(0));

			if(daysBetween < 1)
				day = cntx.getResources().getString(R.string.today);
			else if(daysBetween == 1)
				day = cntx.getResources().getString(R.string.tomorrow);
			else{
				Time today = new Time();
				today.setToNow();
				String[] daysName = cntx.getResources().getStringArray(R.array.dayName);
				// Time.weekDay counts from 0; weekDay 3 with daysBetween 2 gives index (2 + 2) % 7
				// = 4, and since daysBetween is at least 2 here the index is never negative.
				day = daysName[((today.weekDay - 1) + daysBetween) % 7];
			}
		}

		return day;
	}
	
	/**
	 * Both dates are built as midnight with the same fixed +0200 offset, so only the calendar
	 * dates matter; returns -1 if either fails to parse.
	 */
	private int getTimeInDay(String dateString){
		
		int daysBetween=-1;
		
		try {
			ISO8601 iso8601 = new ISO8601();
			String date[] = dateString.split("T");
			Date today = new Date();
			
			Time timeNow = new Time();
			timeNow.set(today.getTime());
			
			// Time.month counts from 0, hence the +1; month and day are written without zero
			// padding.
			String timeNowS = timeNow.year + "-" + (timeNow.month+1) + "-" + timeNow.monthDay + "T00:00:00+0200";
			Date dateObj = iso8601.toJavaDate(date[0] + "T00:00:00+0200", true);
			Date today1 = iso8601.toJavaDate(timeNowS, true);

			// Integer division truncates; a play date two days ahead gives 172,800,000 /
			// 86,400,000 = 2.
			daysBetween = (int) ((dateObj.getTime() - today1.getTime()) / (60 * 60 * 1000 * 24)); 

		} catch (ParseException e) {
		}

		return daysBetween;
	}
	
	
}
