package com.melravik.client.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melravik.client.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Tutorial pages: each pair is an image URL (first) and the text shown over it (second). With more
 * than one item the pages wrap: page 0 repeats the last item and page n+1 the first, and
 * TutorialPagerView_v4 jumps from those copies to the real pages.
 */
public class TutorialPagerAdapter_v4 extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<Pair<String, String>> itemList;

    public TutorialPagerAdapter_v4(Activity activity, ArrayList<Pair<String, String>> itemList) {
        this.activity = activity;
        this.itemList = itemList != null ? itemList : new ArrayList<Pair<String, String>>();
    }

    @Override
    public int getCount() {
        int size = itemList.size();
        return size > 1 ? size + 2 : size;
    }

    /**
     * The item a page shows. For 3 items: page 0 gives 2, pages 1 to 3 give 0 to 2, page 4 gives 0.
     */
    private int itemIndex(int page) {
        int size = itemList.size();
        if (size <= 1)
            return page;
        if (page == 0)
            return size - 1;
        if (page == size + 1)
            return 0;
        return page - 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.tutorial_page_item, container, false);
        Pair<String, String> item = itemList.get(itemIndex(position));

        ImageView image = (ImageView) page.findViewById(R.id.tutorial_page_image);
        if (item.first != null && !item.first.isEmpty())
            ImageLoader.getInstance().displayImage(item.first, image);

        TextView text = (TextView) page.findViewById(R.id.tutorial_page_text);
        text.setText(item.second);
        text.setVisibility(item.second == null || item.second.isEmpty() ? View.GONE : View.VISIBLE);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
