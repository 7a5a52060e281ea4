/*
 * Binds the views of an inflated layout to the matching fields of a MyClueListFriendsFragment, and
 * clears those fields again. inject looks up each id through the ButterKnife Finder on the given
 * source and treats every view as required. It then casts each view to the type of its field.
 * reset sets the same nine fields back to null, so the fragment holds no views once they are torn
 * down.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.ListView_v4;

public class MyClueListFriendsFragment$$ViewInjector<T extends MyClueListFriendsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup and cast carries a field description. A layout that lacks one of these ids, or
   * holds a view of another type there, fails on that field instead of leaving it null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.my_vyda_facebook_button, "field 'fbButton'");
    target.fbButton = (RelativeLayout) finder.castView(view, R.id.my_vyda_facebook_button, "field 'fbButton'");
    view = (View) finder.findRequiredView(source, R.id.myClueListFriendsList, "field 'listView'");
    target.listView = (ListView_v4) finder.castView(view, R.id.myClueListFriendsList, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.my_cluelist_following_text_view_fragment, "field 'followingTextView'");
    target.followingTextView = (TextView) finder.castView(view, R.id.my_cluelist_following_text_view_fragment, "field 'followingTextView'");
    view = (View) finder.findRequiredView(source, R.id.my_cluelist_followers_text_view_fragment, "field 'followersTextView'");
    target.followersTextView = (TextView) finder.castView(view, R.id.my_cluelist_followers_text_view_fragment, "field 'followersTextView'");
    view = (View) finder.findRequiredView(source, R.id.empty_list_text_view, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty_list_text_view, "field 'emptyView'");
    view = (View) finder.findRequiredView(source, R.id.search_bar_layout, "field 'searchBarLayout'");
    target.searchBarLayout = (RelativeLayout) finder.castView(view, R.id.search_bar_layout, "field 'searchBarLayout'");
    view = (View) finder.findRequiredView(source, R.id.search_root, "field 'searchRoot'");
    target.searchRoot = (RelativeLayout) finder.castView(view, R.id.search_root, "field 'searchRoot'");
    view = (View) finder.findRequiredView(source, R.id.search_edit_text, "field 'searchInput'");
    target.searchInput = (EditText) finder.castView(view, R.id.search_edit_text, "field 'searchInput'");
    view = (View) finder.findRequiredView(source, R.id.search_icon_close, "field 'searchClose'");
    target.searchClose = (ImageView) finder.castView(view, R.id.search_icon_close, "field 'searchClose'");
  }

  /**
   * The fragment calls this through ButterKnife.reset from onDestroyView. It must null exactly the
   * fields that inject fills, so a field added there belongs here too.
   */
  @Override public void reset(T target) {
    target.fbButton = null;
    target.listView = null;
    target.followingTextView = null;
    target.followersTextView = null;
    target.emptyView = null;
    target.searchBarLayout = null;
    target.searchRoot = null;
    target.searchInput = null;
    target.searchClose = null;
  }
}
