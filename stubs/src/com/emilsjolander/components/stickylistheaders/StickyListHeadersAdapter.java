// Stand-in for the StickyListHeaders library's
// com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter: a list adapter whose
// items fall into sections, each with a header view and an id.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header of the section that holds the item at position. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The same id for every item of one section. */
    long getHeaderId(int position);
}
