/*
 * Click callback that receives a view id and an ID string.
 */
package com.melravik.client.interfaces;

public interface SuperMenuItemClickListener {
    public void onItemClick(int viewId, String ID);
}
