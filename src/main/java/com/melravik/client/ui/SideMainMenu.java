/*
 * Fills the host activity's navigation drawer with a category list, server-supplied special links,
 * a settings button and a profile header. The header shows the user's name, picture and news
 * count, or a login prompt. Every view is found through the activity's findViewById, so the drawer
 * layout must already be in the activity's content when the constructor runs. The constructor
 * first starts the special-items request, whose rows are built later from the response. Listeners,
 * categories and the profile header are set up synchronously.
 */
package com.melravik.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.MyVydaActivity;
import com.melravik.client.activity.SettingsActivity_v4;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.adapters.CategoriesExpendableAdapter;
import com.melravik.client.backend.command.SpecialItemCommand;
import com.melravik.client.backend.model.SpecialItem;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import org.apache.http.Header;

public class SideMainMenu {
    private final Activity context;
    private final DrawerLayout drawer;
    /**
     * Asked to show login when a user without an access token taps the profile header. It may be
     * null, in which case that tap does nothing.
     */
    private final OnMustLoginListener callback;

    private ViewPager horizontalListView;
    private boolean showAnimation;
    private SpecialItem specialItems;
    private ImageView specialItemImage;
    private HorizontalScrollView scrollView;
    private int whichMenuClicked;
    private boolean shouldClose = true;
    /**
     * Created once by prepareListData and reused afterwards; refreshCategories and
     * setCityAndUserData skip it until it exists.
     */
    private CategoriesExpendableAdapter sideMenuAdapter;
    private ExpandableListView sideMenuExpandableListView;
    private GestureDetector gestureDetector;

    public SideMainMenu(Activity cntx, DrawerLayout drawer, OnMustLoginListener listener) {
        context = cntx;
        this.drawer = drawer;
        this.callback = listener;
        cntx.getLayoutInflater();

        getSpecialItems();

        setOnListeners();
        prepareListData();

        setCityAndUserData();
    }

    /**
     * Can be called again: the list view, the adapter and their binding are only created when
     * missing, after which the data is just re-notified. A NullPointerException, such as from a
     * layout without the list view or a config without categories, is swallowed and leaves the
     * list unset. collapseGroup(1) closes the second group.
     */
    private void prepareListData() {
        try {

        if(sideMenuExpandableListView == null)
            sideMenuExpandableListView = (ExpandableListView) context.findViewById(R.id.side_menu_expandable_list_view);
            sideMenuExpandableListView.setGroupIndicator(null);
            if(sideMenuAdapter == null)
                sideMenuAdapter = new CategoriesExpendableAdapter(context, DataContext.getInstance(context).getConfig().getData().getCategories(), drawer);
            if(sideMenuExpandableListView.getAdapter() == null)
                sideMenuExpandableListView.setAdapter(sideMenuAdapter);
            sideMenuAdapter.notifyDataSetChanged();
            sideMenuExpandableListView.collapseGroup(1);
        }
        catch (NullPointerException ignored) {}
    }

    private void setOnListeners() {
        //Settings Button Listener
        context.findViewById(R.id.side_menu_settings_main).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SettingsActivity_v4.class);
                context.startActivity(i);

                // The drawer is closed only when the host already is the settings screen;
                // elsewhere it is left as is while the new activity starts.
                if(context instanceof SettingsActivity_v4)
                    drawer.closeDrawer(Gravity.START);
            }
        });


        // My Needs and Username Listener
        context.findViewById(R.id.side_menu_top_part).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside My Vyda the tap returns to its root fragments instead of starting another
                // instance.
                if (context instanceof MyVydaActivity) {
                    ((MyVydaActivity) context).clearStackedFragments();
                    drawer.closeDrawer(Gravity.START);
                } else {
                    if (PrefManager.getInstance(context).getString("accesstoken") != null) {
                        // The counter is reset before opening, so the badge is cleared on the next
                        // refresh. New feed items open My Vyda on the news feed.
                        int news = PrefManager.getInstance(context).getInt("newNewsFeedCount", 0);
                        PrefManager.getInstance(context).setInt("newNewsFeedCount", 0);
                        Intent i = new Intent(context, MyVydaActivity.class);
                        if (news > 0)
                            i.putExtra(MyVydaActivity.EXTRA_VIEW, MyVydaActivity.NEWSFEED_VIEW);
                        context.startActivity(i);
                    }
                    else
                        openLoginOrRegisterFragment();

                }
            }
        });
    }

    /**
     * One row per special item, under the categories; the row's tag is its index for
     * setOnClickLister.
     */
    private void setSpecialItems() {
        // Clearing first keeps rows from doubling when a later response rebuilds the list.
        clearView();
        LinearLayout container = (LinearLayout) context.findViewById(R.id.side_menu_special_items);
        if (container == null || specialItems == null || specialItems.getData() == null)
            return;
        for (int i = 0; i < specialItems.getData().size(); i++) {
            // Inflated with the container as parent but not attached, so it gets the container's
            // layout params; addView attaches it.
            TextView item = (TextView) context.getLayoutInflater().inflate(R.layout.side_menu_special_item, container, false);
            item.setText(specialItems.getData().get(i).getLinkTitle());
            item.setTag(i);
            setOnClickLister(item);
            container.addView(item);
        }
    }

    private void setOnClickLister(View v) {
        v.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current specialItems at click time, so the tag index must match the
                // list the rows were built from. setSpecialItems rebuilds the rows whenever that
                // list is replaced.
                SpecialItem.Datum data = specialItems.getData().get((Integer) v.getTag());
                onClickAction(data.getTargetType(), data.getLinkTitle(), data.getTargetUrl());
            }
        });

    }

    /**
     * Matching is case-insensitive. "external" hands the URL to whatever app handles ACTION_VIEW,
     * "webview" opens it in WebViewActivity with an optional title, and any other type does
     * nothing. targetType must not be null.
     */
    private void onClickAction(String targetType, String title, String targetURL) {
        if (targetType.equalsIgnoreCase("external")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL));
            context.startActivity(browserIntent);
        } else if (targetType.equalsIgnoreCase("webview")) {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("webViewUrl", targetURL);
            if (title != null)
                i.putExtra("webViewTitle", title);
            context.startActivity(i);
        }

    }

    private void getSpecialItems() {
        // Rows are cleared before the request, so the menu shows no special links until a
        // successful response; on failure they stay empty.
        clearView();
        SpecialItemCommand.get(context,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // The parsed list replaces any previous one before the rows are rebuilt.
                        specialItems = (new Gson()).fromJson(responseString, SpecialItem.class);
                        setSpecialItems();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                    }
                });
    }

    private void clearView() {
        View container = context.findViewById(R.id.side_menu_special_items);
        // Hosts whose layout lacks the container are skipped.
        if (container != null)
            ((LinearLayout) container).removeAllViews();
    }

    public void refreshCategories() {
        if (sideMenuAdapter != null) {
            sideMenuAdapter.refreshCategories(context);
        }
    }

    /**
     * A non-empty access token selects the logged-in header. An empty or missing one shows the
     * login label and the default picture.
     */
    public void setCityAndUserData() {
        if (sideMenuAdapter != null) {
            sideMenuAdapter.setCityName(PrefManager.getInstance(context).getString("area_code_name", ""));
        }
        if (!PrefManager.getInstance(context).getString("accesstoken", "").equalsIgnoreCase("")) {
            int newActionsCount = PrefManager.getInstance(context).getInt("newNewsFeedCount", 0);
            // A NullPointerException below, from missing user data or a missing view, resets name
            // and picture, while the counter keeps its previous state.
            try {
                UserData.MyData data = DataContext.getInstance(context).getUserData().getMyData();
                if (data != null && data.firstname != null) // update firstName and profile pic if userData is not null
                {
                    String name = data.firstname;
                    // Names longer than 15 characters are cut to 14 plus an ellipsis, so a
                    // 20-character name shows as 17 characters.
                    if (name.length() > 15)
                        name = name.substring(0, 14).concat("...");
                    ((TextView) context.findViewById(R.id.side_menu_username)).setText(name);
                } else // reset firstName
                    ((TextView) context.findViewById(R.id.side_menu_username)).setText("");

                if (data != null && data.picture_large != null) {
                    // A picture already in the image loader's disk cache is decoded on this
                    // thread; otherwise ImageLoader fetches and sets it asynchronously.
                    File pic = DiskCacheUtils.findInCache(data.picture_large, ImageLoader.getInstance().getDiskCache());
                    if (pic != null) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(pic.getAbsolutePath());
                        ((ImageView) context.findViewById(R.id.side_menu_profile_pic)).setImageBitmap(myBitmap);
                    } else {
                        ImageLoader.getInstance().
                                displayImage(data.picture_large, (ImageView) context.findViewById(R.id.side_menu_profile_pic));
                    }
                } else {
                    ((ImageView) context.findViewById(R.id.side_menu_profile_pic)).setImageResource(R.drawable.profile_default_pic2);
                }

                TextView counter = ((TextView) context.findViewById(R.id.side_menu_notification_counter));
                // The badge shows the stored news count only when positive and is removed from
                // layout otherwise.
                if (newActionsCount > 0) {
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(Integer.toString(newActionsCount));
                } else {
                    counter.setVisibility(View.GONE);
                }
            } catch (NullPointerException ignored) { // reset all if userData is null
                ((TextView) context.findViewById(R.id.side_menu_username)).setText("");
                ((ImageView) context.findViewById(R.id.side_menu_profile_pic)).setImageResource(R.drawable.profile_default_pic2);
            }
        } else { // set login if token is empty
            ((TextView) context.findViewById(R.id.side_menu_username)).setText(context.getResources().getString(R.string.LOGIN_v4));
            ((ImageView) context.findViewById(R.id.side_menu_profile_pic)).setImageResource(R.drawable.profile_default_pic2);
        }
    }

    private void refreshSpecialItem() {
        getSpecialItems();
    }

    private void openLoginOrRegisterFragment() {
        // Without a listener the drawer stays open and nothing happens.
        if (callback != null) {
            drawer.closeDrawer(Gravity.START);
            callback.onPromptToLogin();
        }
    }

    /**
     * @return false if the menu should stay open after a click
     */
    public boolean isShouldClose() {
        return shouldClose;
    }

    /**
     * @param shouldClose set it to false when the menu should stay open after a click.
     */
    public void setShouldClose(boolean shouldClose) {
        this.shouldClose = shouldClose;
    }

    /**
     * Implemented by the host to show its login or registration screen.
     */
    public interface OnMustLoginListener {
        void onPromptToLogin ();
    }

}
