/*
 * Lists interests from a nested data model, with a selectable circle on each row that starts from
 * the interest's own selected flag. The checked array holds the live selection: true draws the
 * circle drawable set by setStyle and false draws the empty dot, the reverse of the category
 * filter adapter. checkCircle toggles one entry and repaints the tapped row, getView repaints from
 * the array, and getClicked reports the ids of every entry whose flag is true. Items are read as
 * InterestModel_v4.Datum through casts, so the inner list must hold only that type.
 */
package com.melravik.client.adapters;

import android.content.Context;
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
import com.melravik.client.backend.model.InterestModel_v4;

import java.util.ArrayList;

/**
 * Class for interests, finding venue adapter
 */
public class InterestsAdapter_v4 extends BaseAdapter {

    private final InterestModel_v4 categories;
    private final LayoutInflater inflater;
    private Drawable circle;
    private int dividerColor;
    private int textColor;
    /**
     * Copied from the model once at construction. Later toggles change only this array, not the
     * model's selected flags.
     */
    private final boolean[] checked;

    /**
     * Constructor
     */
    public InterestsAdapter_v4(Context cntx, InterestModel_v4 interests) {
        this.categories = interests;
        this.inflater = LayoutInflater.from(cntx);
        // The array length is fixed by the list size at construction, so the list must not grow
        // afterwards.
        this.checked = new boolean[categories.getData().getData().size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = ((InterestModel_v4.Datum) categories.getData().getData().get(i)).getSelected();
        }
    }

    @Override
    public int getCount() {
        //returns list size
        return categories.getData().getData().size();
    }

    @Override
    public Object getItem(int position) {
        //returns single category object
        return categories.getData().getData().get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        Context cntx = viewGroup.getContext();

        if (view == null) {
            view = this.inflater.inflate(R.layout.filter_categories_list_item, viewGroup, false);

            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        //set category name
        //hack cast
        holder.categoryName.setText(((InterestModel_v4.Datum) categories.getData().getData().get(position)).getName());
        //set category text color
        holder.categoryName.setTextColor(textColor);

        //set divider
        holder.divider.setBackgroundColor(dividerColor);
        // Only the last row hides its divider. Other rows set it visible again because a recycled
        // view may have been the last row.
        if (position == categories.getData().getData().size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        //set circle state
        if (!checked[position]) {
            // An unselected row shows the empty dot, and a selected row shows the styled circle.
            holder.circle.setImageDrawable(cntx.getResources().getDrawable(R.drawable.icon_emptydot));
        } else {
            holder.circle.setImageDrawable(circle);
        }

        return view;
    }

    /**
     * Checks the check box for selected item
     *
     * @param cntx
     * @param view
     * @param index chosen item
     */
    public void checkCircle(Context cntx, View view, int index) {
        // Flips the selection at index and repaints only the given row's icon, which must be the
        // row for that index.
        if (!checked[index]) {
            ((ImageView) view.findViewById(R.id.filter_list_item_check)).setImageDrawable(circle);
            checked[index] = true;
        } else {
            ((ImageView) view.findViewById(R.id.filter_list_item_check)).setImageDrawable(cntx.getResources().getDrawable(R.drawable.icon_emptydot));
            checked[index] = false;
        }
    }

    static class ViewHolder {

        @InjectView(R.id.filter_list_item_name)
        TextView categoryName;

        @InjectView(R.id.filter_list_item_check)
        ImageView circle;

        @InjectView(R.id.filter_list_item_custom_divider)
        View divider;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    /**
     * Styles the customfilterlayout
     *
     * @param circle
     * @param textColor
     * @param dividerColor
     */
    public void setStyle(Drawable circle, int textColor, int dividerColor) {
        this.circle = circle;
        this.textColor = textColor;
        this.dividerColor = dividerColor;
    }

    /**
     * Collects ids in list order and returns an empty list if nothing is selected. For example,
     * flags true, false, true give the ids of entries 0 and 2.
     */
    public ArrayList<String> getClicked() {
        ArrayList<String> stringsToReturn = new ArrayList<String>();

        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                //hack cast
                stringsToReturn.add(((InterestModel_v4.Datum) categories.getData().getData().get(i)).getId());
            }
        }

        return stringsToReturn;
    }
}
