/*
 * Shows categories in a grid, each cell an icon and a name, and reports the category the user taps
 * to a pick listener. getView binds a cell from the item list and installs a touch listener on it.
 * On press that listener highlights the cell, and on release it clears the highlight and fires the
 * callback. The one prevSelection field, shared by all cells, holds the highlighted view, so
 * pressing a new cell first clears the old one.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.utils.Functions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategorySatelliteGridAdapter extends BaseAdapter {
    private static final int SMALL = 0;
    private static final int NORMAL = 1;
    private static final int BIG = 2;
    private LayoutInflater linf;
    /**
     * Kept with one entry per item, parallel to itemList; the context constructor and add grow the
     * two lists together.
     */
    private final List<Boolean> selected;
    private final List<ConfigModel.Datum__> itemList;
    /**
     * The highlighted cell view, or null; set by setItemSelection and cleared by
     * clearItemSelection.
     */
    private View prevSelection;
    private SatelitteCategoryPickListener callback;

    /**
     * Leaves the inflater and listener null; getView inflates new cells through linf, so cells can
     * only be built by an adapter made with the context constructor.
     */
    public CategorySatelliteGridAdapter() {
        itemList = new ArrayList<ConfigModel.Datum__>();
        selected = new ArrayList<Boolean>();
    }

    public CategorySatelliteGridAdapter(final Context cntx, List<ConfigModel.Datum__> itemList,
                                        SatelitteCategoryPickListener listener) {
        linf = (LayoutInflater) cntx.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        // Copies the caller's items into a new list and starts every item unselected.
        this.itemList = new ArrayList<ConfigModel.Datum__>();
        this.itemList.addAll(itemList);
        selected = new ArrayList<Boolean>();
        for (int i = 0; i < itemList.size(); i++) {
            selected.add(false);
        }
        this.callback = listener;
    }

    public void add(ConfigModel.Datum__ item) {
        itemList.add(item);
        selected.add(false);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup par) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = linf.inflate(R.layout.categories_satellite_grid_item, par, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is captured final so the touch listener, replaced on each bind, reports the
        // item this recycled cell now shows.
        final ConfigModel.Datum__ item = (ConfigModel.Datum__) itemList.get(position);
        holder.categoryId = item.getId();
        loadAppropriateImageSize(SMALL, item, holder.image);
        holder.title.setText(item.getName());
        convertView.setClickable(true);
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Press: move the highlight to this cell.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (prevSelection != null) {
                        clearItemSelection(par.getContext(), prevSelection);
                    }
                    setItemSelection(par.getContext(), view, item.getColor());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // prevSelection is non-null only while a highlight is still up, so a gesture
                    // whose highlight was already cleared, for example by a cancel, fires no
                    // callback.
                    if (prevSelection != null) {
                        ViewHolder p = ((ViewHolder) prevSelection.getTag());
                        clearItemSelection(par.getContext(), prevSelection);
                        if (callback != null)
                            callback.onCategoryChosen(item);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    // Any other action, such as a cancel, drops the highlight without choosing;
                    // moves keep it unchanged.
                    if (prevSelection != null) {
                        clearItemSelection(par.getContext(), prevSelection);
                    }
                }
                // Returning true consumes every event, so the view's own touch and click handling
                // never sees them.
                return true;
            }
        });
        return convertView;
    }

    /**
     * SMALL picks the default URL, NORMAL the 2x URL, and any other size the 3x URL.
     */
    private void loadAppropriateImageSize(int size, ConfigModel.Datum__ item, ImageView iv) {
        String url = "";
        if (size == SMALL) {
            url = item.getIcon().getDefaultUrl();
        } else if (size == NORMAL) {
            url = item.getIcon().getDefault2xUrl();
        } else {
            url = item.getIcon().getDefault3xUrl();
        }
        // A disk-cache hit is decoded synchronously on the calling thread; a miss falls back to
        // the image loader's asynchronous display.
        File p = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        if (p != null) {
            iv.setImageBitmap(BitmapFactory.decodeFile(p.getPath()));
        } else {
            ImageLoader.getInstance().displayImage(url, iv);
        }
    }

    /**
     * Tints the pressed cell with the selection color and records it as prevSelection.
     */
    private void setItemSelection(Context cntx, View v, String color) {
        ViewHolder holder = (ViewHolder) v.getTag();
        v.setBackgroundColor(cntx.getResources().getColor(R.color.transparent_selection));
        prevSelection = v;
    }

    private void clearItemSelection(Context cntx, View v) {
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // prevSelection is reset only when the cleared view is the highlighted one, so
            // clearing another view keeps the record.
            if (v.equals(prevSelection))
                prevSelection = null;
            // Restores the unselected look: no background, the icon's filter removed and white
            // title text.
            v.setBackgroundDrawable(null);
            Functions.clearFilter(cntx, holder.image);
            holder.title.setTextColor(cntx.getResources().getColor(R.color.white));
        }
    }

    static class ViewHolder {
        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

        @InjectView(R.id.category_icon)
        ImageView image;
        @InjectView(R.id.category_name)
        TextView title;
        /**
         * Set on every bind to the shown item's id.
         */
        String categoryId;
    }

    /**
     * Called on release of a press, with the item of the released cell.
     */
    public interface SatelitteCategoryPickListener {
        public void onCategoryChosen(ConfigModel.Datum__ chosenCategory);
    }
}
