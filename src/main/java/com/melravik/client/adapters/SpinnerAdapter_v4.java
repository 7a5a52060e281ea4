package com.melravik.client.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melravik.client.R;

import java.util.ArrayList;

/**
 * Spinner adapter whose last entry is a hint. The hint is left out of the count, so it never
 * appears in the drop-down, but callers can still show it with setSelection(getCount()). The row
 * layout must hold a TextView with the id drop_down_item.
 */
public class SpinnerAdapter_v4 extends ArrayAdapter<String> {

    public SpinnerAdapter_v4(Context cntx, int rowLayout, ArrayList<String> items) {
        super(cntx, rowLayout, R.id.drop_down_item, items);
    }

    /**
     * One less than the number of entries: the last entry is the hint. An empty list counts as 0.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : 0;
    }
}
