/*
 * Supplies a fixed three-row action list of share, add to calendar and report, each row showing a
 * label and an icon. Each inflated row keeps a ViewHolder in its tag so that a recycled view skips
 * new lookups. Row content depends only on position.
 */
package com.melravik.client.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.utils.Functions;

public class ActionsAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// The count is fixed, so getView only ever sees positions 0, 1 and 2.
		return 3;
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.action_list_item, parent, false);
			holder = new ViewHolder(convertView);

			// The tag is what the cast in the else branch reads back, so every convertView passed
			// in must have been inflated and tagged here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.name.setText(parent.getContext().getString(R.string.share));
			// mutate() separates this drawable's state from other drawables loaded from the same
			// resource before Functions.applyFilter changes the icon.
			Drawable drawable = parent.getResources().getDrawable(R.drawable.icon_headersharing)
					.mutate();
			holder.ico.setImageDrawable(drawable);
			Functions.applyFilter(parent.getResources(), holder.ico, R.color.black);
		} else if (position == 1) {
			holder.name.setText(parent.getContext().getString(R.string.actions_add_to_calendar));
			Drawable drawable = parent.getResources().getDrawable(R.drawable.icon_calendar)
					.mutate();
			holder.ico.setImageDrawable(drawable);
			Functions.applyFilter(parent.getResources(), holder.ico, R.color.black);
		} else {
			holder.name.setText(parent.getContext().getString(R.string.actions_report));
			holder.ico.setImageResource(R.drawable.icon_report);
		}

		return convertView;
	}


	/**
	 * Holds one row's icon and label, filled by ButterKnife.inject from the annotated ids.
	 */
	static class ViewHolder {
		@InjectView(R.id.action_item_icon)
		ImageView ico;
		@InjectView(R.id.action_item_name)
		TextView name;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

}
