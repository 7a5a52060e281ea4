/*
 * Shows a list of options, each row with a capitalised name and a circle icon that is filled when
 * the option is selected. Selection is held in clickedArray, one flag per item by index. The
 * constructor sets it from currentOption, and the checkCircle overloads and setArrayCircle change
 * it afterwards. None of these setters redraws the list, so the caller must notify the adapter
 * after changing a flag.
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
import com.melravik.client.backend.model.SortItem;

import java.util.ArrayList;

public class SortAdapter_v4 extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<SortItem> itemList;
	/**
	 * Sized once from the list at construction, so the list must keep its length afterwards.
	 */
	private final boolean[] clickedArray;
	private final boolean realSorting;

	public SortAdapter_v4(Context cntx, ArrayList<SortItem> list, String currentOption, boolean realSorting) {
		itemList = list;

		clickedArray = new boolean[itemList.size()];

		inflater = LayoutInflater.from(cntx);

		this.realSorting = realSorting;

		// An empty currentOption leaves every flag false. Otherwise every option whose code
		// matches, ignoring case, is selected, and if none matches the first option is selected;
		// for example, codes [date, price] with "Rating" select index 0.
		if (!currentOption.equalsIgnoreCase("")) {
			boolean findFilter = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getOptionCode().equalsIgnoreCase(currentOption)) {
					clickedArray[i] = true;
					findFilter = true;
				}
			}
			if (!findFilter) {
				clickedArray[0] = true;
			}
		}

	}

	public int getCount() {
		return itemList.size();
	}

	public SortItem getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filter_list_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Upper-cases only the first character, so "price" becomes "Price"; substring(0, 1)
		// requires a non-empty name.
		viewHolder.name.setText(itemList.get(position).getOptionName().substring(0, 1).toUpperCase() + itemList.get(position).getOptionName().substring(1));

		viewHolder.divider.setVisibility(View.GONE);

		if (clickedArray[position]) {
			// realSorting picks between the two filled icons, and unselected rows always get the
			// empty dot.
			if (realSorting) {
				viewHolder.circle.setImageResource(R.drawable.icon_orange_circle);
			} else {
				viewHolder.circle.setImageResource(R.drawable.icon_reddotorangestroke);
			}
			clickedArray[position] = true;
		} else {
			viewHolder.circle.setImageResource(R.drawable.icon_emptydot);
		}

		return convertView;
	}

	/**
	 * Single choice: selects position and clears every other flag.
	 */
	public void checkCircle(View view, int position) {
		for (int i = 0; i < clickedArray.length; i++) {
			if (i == position) {
				clickedArray[i] = true;
			} else {
				clickedArray[i] = false;
			}
		}
	}

	/**
	 * Toggles one flag, allowing several selections at once.
	 */
	public void checkCircle(int position) {
		clickedArray[position] = !clickedArray[position];
	}

	/**
	 * Sets the first two flags directly, so the list needs at least two items.
	 */
	public void checkCircle(boolean isIMAX, boolean is3D) {
		clickedArray[0] = isIMAX;
		clickedArray[1] = is3D;
	}

	public void setArrayCircle(int position, boolean value) {
		clickedArray[position] = value;
	}

	public boolean getArrayCircle(int position) {
		return clickedArray[position];
	}

	class ViewHolder {
		@InjectView(R.id.filter_list_item_name)
		TextView name;
		@InjectView(R.id.filter_list_item_check)
		ImageView circle;
		@InjectView(R.id.filter_list_item_custom_divider)
		View divider;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
