/*
 * Lists event categories for a filter, each row showing a name, a check circle and a divider. One
 * boolean per position, all true at first, records each row's state: true shows the empty dot and
 * false shows the circle drawable given to setStyle. checkCircle flips one entry and repaints that
 * row directly, and getView repaints from the same array whenever rows are drawn or recycled. The
 * circle and both colors come from setStyle, so it must be called before rows appear.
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
import com.melravik.client.backend.model.CategoryModel_v4;

import java.util.ArrayList;

/**
 * Custom adapter used in Category Filter for Event Listing
 * <p/>
 */
public class FilterCategoriesAdapter_v4 extends BaseAdapter {

    private final ArrayList<CategoryModel_v4> categoriesList;

    /**
     * Sized once from the list at construction, with one entry per category indexed by position.
     */
    private final boolean checked[];

    private final LayoutInflater inflater;

    /**
     * Stays null, and both colors stay 0, until setStyle runs; a color of 0 draws fully
     * transparent.
     */
    private Drawable circle;

    private int textColor;

    private int dividerColor;

    /**
     * Constructor
     *
     * @param cntx         context used for inflating
     * @param categoryList category list
     */
    public FilterCategoriesAdapter_v4(Context cntx, ArrayList<CategoryModel_v4> categoryList) {
        this.categoriesList = categoryList;
        this.inflater = LayoutInflater.from(cntx);
        // The list must be non-null and must keep its size, because this array is never resized.
        this.checked = new boolean[categoryList.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = true;
        }
    }

    @Override
    public int getCount() {
        //returns list size
        return categoriesList.size();
    }

    @Override
    public Object getItem(int position) {
        //returns single category object
        return categoriesList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        Context cntx = viewGroup.getContext();

        // A holder is created once per inflated row; a recycled row reads its holder back from the
        // tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.filter_categories_list_item, viewGroup, false);

            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.categoryName.setText(categoriesList.get(position).getCategoryName());
        //set category text color
        holder.categoryName.setTextColor(textColor);

        //set divider
        holder.divider.setBackgroundColor(dividerColor);
        // Only the last row hides its divider. Every other row sets it visible again, because a
        // recycled view may have been the last row before.
        if (position == categoriesList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        //set circle state
        if (checked[position]) {
            // A true flag, which is the starting state, shows the empty dot, so an untouched list
            // shows an empty dot on every row.
            holder.circle.setImageDrawable(cntx.getResources().getDrawable(R.drawable.icon_emptydot));
        } else {
            holder.circle.setImageDrawable(circle);
        }

        return view;
    }

    /**
     * Toggles the circle for selected item
     *
     * @param cntx
     * @param view
     * @param index chosen item
     */
    public void checkCircle(Context cntx, View view, int index) {
        // Flips the state at index and repaints only the given row's icon, without
        // notifyDataSetChanged. The view must be the row for that index, and the index must be
        // below the number of categories.
        if (checked[index]) {
            ((ImageView) view.findViewById(R.id.filter_list_item_check)).setImageDrawable(circle);
            checked[index] = false;
        } else {
            ((ImageView) view.findViewById(R.id.filter_list_item_check)).setImageDrawable(cntx.getResources().getDrawable(R.drawable.icon_emptydot));
            checked[index] = true;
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

}
