/*
 * Lists filter options as rows with a name and a check dot, keeping one checked flag per option.
 * Flags start from the genres held by the FilmListingFilter, matched to option names ignoring
 * case. checkCircle and setArrayCircle change them from outside, and updateList recomputes them
 * from the filter last passed to updateFiltr. getView only reads the flags to pick the dot image.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.model.FilmListingFilter;
import com.melravik.client.backend.model.Movie;
import com.melravik.client.backend.model.SortItem;

import java.util.ArrayList;

public class MovieListingFilterCategoriesAdapter_v4 extends BaseAdapter {
	
	private final LayoutInflater 			inflater;
    private final ArrayList<SortItem> 		itemList;
    /**
     * Parallel to itemList and sized from it once, so it matches positions only while the list
     * keeps its construction-time size.
     */
    private final boolean[] 				clickedArray;
  
    private FilmListingFilter filter;
	
	public MovieListingFilterCategoriesAdapter_v4(Context cntx, ArrayList<SortItem> itemList, FilmListingFilter filter) {
		this.itemList = itemList;
		this.filter = filter;
		// itemList and filter are assigned before this point because clearFiltercategory reads
		// both.
		clickedArray = new boolean[this.itemList.size()];
		clearFiltercategory();
		inflater = LayoutInflater.from(cntx);
	}
	
	private void clearFiltercategory() {
		for(int i = 0; i < clickedArray.length; i++) {
			clickedArray[i] = findOnList(itemList.get(i).getOptionName());
		}
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filter_list_item, parent, false);
			
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(itemList.get(position).getOptionName());
		
		// The last row hides its divider with INVISIBLE, which keeps its space.
		if(position == itemList.size() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		if(clickedArray[position]) {
			holder.circle.setImageResource(R.drawable.icon_reddotorangestroke);
		} else {
			holder.circle.setImageResource(R.drawable.icon_emptydot);
		}
		
		return convertView;
	}
	
	/**
	 * Checks only the given position and clears the rest without notifying, so the caller must
	 * refresh the list; a position outside the array clears every flag.
	 */
	public void checkCircle(int position) {
		for(int i = 0; i < clickedArray.length; i++) {
			if(i == position)
				clickedArray[i] = true;
			else
				clickedArray[i] = false;
		}
	}
	
	public void setArrayCircle(int position, boolean tmp) {
		clickedArray[position] = tmp;
		notifyDataSetChanged();
	}
	
	public boolean getArrayCircle(int position) {
		return clickedArray[position];
	}

	public void updateList() {
		for(int i = 0; i < clickedArray.length; i++) {
			clickedArray[i] = findOnList(itemList.get(i).getOptionName());
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Only stores the filter; updateList must follow for the flags to change.
	 */
	public void updateFiltr(FilmListingFilter filter) {
		this.filter = filter;
	}
	
	/**
	 * A null filter, genre list or label raises NullPointerException, which counts as no match.
	 */
	private boolean findOnList(String searchname) {
		try {
			for(int i = 0; i < filter.getGenre().size(); i++) {
				if(((Movie.Genre) filter.getGenre().get(i)).getLabel().equalsIgnoreCase(searchname))
					return true;
			}
			return false;
		} catch (NullPointerException e) {
			return false;
		}
		
	}
	
	class ViewHolder {
		
		@InjectView(R.id.filter_list_item_name) TextView name;		
		@InjectView(R.id.filter_list_item_check) ImageView circle;		
		@InjectView(R.id.filter_list_item_custom_divider) View divider;
		
		
		ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}

}
