/*
 * Shows a paged list of the people the user follows or of their followers, with a tab to switch
 * between the two, a debounced search box, and a Facebook button when the list is empty. Requests
 * go out through FriendsCommand. Their JSON answers come back as EventBus events, are parsed with
 * Gson into models kept in static fields, and refreshList hands the open tab's model to the
 * adapter. Paging moves a static string offset in steps of 15 whenever the list is scrolled to its
 * end, and flagLoading blocks a second request until refreshList runs. Search mode replaces the
 * list with the query's results instead of appending to it, and closeSearch leaves search mode by
 * reloading the open tab from its start.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.adapters.MyClueListFriendsAdapter;
import com.melravik.client.backend.command.FriendsCommand;
import com.melravik.client.backend.model.FriendModelReal_v4;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class MyClueListFriendsFragment extends Fragment {

    /**
     * newInstance sets this to the newest fragment. Being static, it and the three lists below
     * outlive any one fragment and are shared by every instance.
     */
    private static MyClueListFriendsFragment instance = null;
    private CountDownTimer adTimer;
    private CountDownTimer timer;
    private String query = "";
    private boolean searching = false;
    /**
     * Milliseconds the search box must stay unchanged before a query is sent.
     */
    private int searchDelay = 750;

    private Activity activityRef;
    private MyClueListFriendsAdapter adapter = null;
    /**
     * Points at whichever of following or followers belongs to the open tab; refreshList reassigns
     * it on each call.
     */
    private static FriendModelReal_v4 friends;
    private static FriendModelReal_v4 following;
    private static FriendModelReal_v4 followers;

    @InjectView(R.id.myClueListFriendsList)
    ListView_v4 listView;
    @InjectView(R.id.my_cluelist_following_text_view_fragment)
    TextView followingTextView;
    @InjectView(R.id.my_cluelist_followers_text_view_fragment)
    TextView followersTextView;
    @InjectView(R.id.empty_list_text_view)
    TextView emptyView;
    @InjectView(R.id.search_bar_layout)
    RelativeLayout searchBarLayout;
    @InjectView(R.id.search_root)
    RelativeLayout searchRoot;
    @InjectView(R.id.search_edit_text)
    EditText searchInput;
    @InjectView(R.id.search_icon_close)
    ImageView searchClose;

    @InjectView(R.id.my_vyda_facebook_button)
    RelativeLayout fbButton;

    /**
     * True while a page request is in flight; the scroll listener starts a load only when this is
     * false.
     */
    private boolean flagLoading = false;

    /**
     * Start index of the next page, kept as a decimal string. Each scroll-triggered load parses it
     * and adds 15, and newInstance and closeSearch reset it to "0".
     */
    private static String offset = "0";
    private View footerView;
    /**
     * Selects the tab: true for the people followed, false for followers. getFriends, refreshList
     * and the search timer all branch on it.
     */
    private boolean isFollowing = true;
    private SearchOpenListener searchOpenListener;

    /**
     * Creates a fresh fragment, stores it in the static instance and resets the shared offset so
     * paging starts from the first item.
     */
    public static MyClueListFriendsFragment newInstance(SearchOpenListener searchOpenListener, String followingString, String followersString) {
        instance = new MyClueListFriendsFragment();
        instance.setSearchOpenListener(searchOpenListener);
        offset = "0";
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, the invite toast and the search progress popup.
        activityRef = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycluelist_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because every step below reads the bound views.
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        // Progress row used as the list footer while more pages may follow; setScrollLister adds
        // it and clearScroll removes it.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once connected with Facebook, the same button invites Facebook friends.
                if (PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false)) {
                    FacebookHelper.sendRequest(getActivity(), new FacebookHelper.OnRequestFinishedListener() {
                        @Override
                        public void onRequestFinished() {
                            Toast.makeText(activityRef, R.string.invite_facebook_friends_sent, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    FacebookHelper fbHelper = new FacebookHelper(getActivity());
                    fbHelper.registerOrLoginWithFb(getActivity());
                }
            }
        });
        emptyView.setText(getString(R.string.empty_list_no_friends));

        isFollowing = true;
        // Order matters here. The search widgets, tabs and list are wired up before closeSearch,
        // which reads searchInput and ends by requesting the first page of the following tab.
        prepareSearch();
        initSwitcher();
        initList();
        listView.setTag(0);
        setScrollLister();
        closeSearch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, which runs again for a new view.
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending debounced search from firing after the views are released.
        if (timer != null) {
            timer.cancel();
        }
        ButterKnife.reset(this);
    }

    /**
     * Receives the followers JSON and hides the progress popup that a search shows.
     */
    public void onEvent(Event.MyVydaFollowersSuccess event) {
        setFollowersContent(event.response);
        PopupManager.hideProgress();
    }

    public void onEvent(Event.MyVydaFollowingSuccess event) {
        setFollowingContent(event.response);
        PopupManager.hideProgress();
    }

    public void onEvent(Event.OnBackPressed event) {
    }


    private void initSwitcher() {
        // Child 1 of each tab's parent is used as that tab's underline, and only the selected
        // tab's underline is visible.
        final View lineFollowers = ((ViewGroup) followersTextView.getParent()).getChildAt(1);
        final View linesFollowing = ((ViewGroup) followingTextView.getParent()).getChildAt(1);

        // Each tab keeps its own paging offset in its tag; both tags start from the current shared
        // offset.
        followersTextView.setTag(offset);
        followingTextView.setTag(offset);
        // Upper-cases the first character of each tab label; for example "following" becomes
        // "Following".
        followingTextView.setText(followingTextView.getText().toString().substring(0, 1).toUpperCase() + followingTextView.getText().toString().substring(1, followingTextView.getText().toString().length()));
        followersTextView.setText(followersTextView.getText().toString().substring(0, 1).toUpperCase() + followersTextView.getText().toString().substring(1, followersTextView.getText().toString().length()));
        ((View) followersTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when leaving the following tab, so tapping the tab that is already
                // active does nothing.
                if (isFollowing) {
                    followingTextView.setTextColor(getResources().getColor(R.color.white_60_transparent));
                    followersTextView.setTextColor(getResources().getColor(R.color.white));
                    lineFollowers.setVisibility(View.VISIBLE);
                    linesFollowing.setVisibility(View.INVISIBLE);
                    isFollowing = false;
                    flagLoading = false;
                    // Saves the following tab's offset in its tag and restores the one saved for
                    // followers. closeSearch then sets offset back to "0", clears the followers
                    // list and requests its first page.
                    followingTextView.setTag(offset);
                    offset = (String) followersTextView.getTag();
                    closeSearch();
                    refreshList();
                    Functions.trackView("myvyda.followers", getActivity());
                }
            }
        });
        ((View) followingTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the followers handler, for returning to the following tab.
                if (!isFollowing) {
                    followingTextView.setTextColor(getResources().getColor(R.color.white));
                    followersTextView.setTextColor(getResources().getColor(R.color.white_60_transparent));
                    lineFollowers.setVisibility(View.INVISIBLE);
                    linesFollowing.setVisibility(View.VISIBLE);
                    isFollowing = true;
                    flagLoading = false;
                    followersTextView.setTag(offset);
                    offset = (String) followingTextView.getTag();
                    closeSearch();
                    refreshList();
                    Functions.trackView("myvyda.following", getActivity());
                }
            }
        });

    }

    /**
     * Inicializuje listview
     */
    private void initList() {
        refreshList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the adapter's count belong to the footer progress row,
                // which has no item behind it.
                if (adapter == null || position >= adapter.getCount()) {
                    return;
                }
                FriendModelReal_v4.Datum item = adapter.getItem(position);
                String url = "";
                // A missing avatar leaves the URL empty instead of aborting the click.
                try {
                    url = item.getAvatar().getDefaultUrl();
                } catch (NullPointerException e) {
                }
                String name = "";
                try {
                    // Friends are shown with first and last name, others by first name only. A
                    // NullPointerException along the way leaves the name empty.
                    if (item.getFriend()) {
                        name = item.getFirstName() + " " + item.getLastName();
                    } else {
                        name = item.getFirstName();
                    }
                } catch (NullPointerException e) {
                }
                // Casts the host to VydaActivity; its fragment container receives the detail
                // fragment.
                VydaActivity activity = (VydaActivity) getActivity();
                FriendDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), item.getId(), item.getObject(), name, url, item.getFollowed(), false, null);
            }
        });
    }

    /**
     * Volanie zoznamu priatelov
     */
    private void getFriends() {
        // Requests the open tab's page starting at the shared offset, with no search query. The
        // answer arrives later as an EventBus event.
        if (isFollowing) {
            FriendsCommand.getFollowing(this.getActivity(), "", offset, "");
        } else {
            FriendsCommand.getFollowers(this.getActivity(), "", offset, "");
        }
    }

    /**
     * Shows the open tab's cached list and chooses between the list, the empty text and the
     * Facebook button. It runs after each page arrives and on each tab switch.
     */
    private void refreshList() {
        if (isFollowing) {
            friends = following;
        } else {
            friends = followers;
        }
        if (friends != null && friends.getData() != null) {
            // A new adapter is made when none exists or while searching, so search results replace
            // the list. Otherwise the existing adapter is updated in place with the grown list.
            if (adapter == null || searching) {
                adapter = new MyClueListFriendsAdapter(activityRef, friends);
                listView.setAdapter(adapter);
            }
            if (!searching) {
                adapter.update(friends);
            }
        }
        // With nothing to show, users not logged in with Facebook see the Facebook button, others
        // the empty-list text and the button inviting their Facebook friends.
        if (adapter == null || adapter.getCount() == 0) {
            if (!PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false)) {
                fbButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                ((TextView) fbButton.getChildAt(0)).setText(R.string.invite_facebook_friends);
                fbButton.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            fbButton.setVisibility(View.GONE);
        }
        // Clears the in-flight flag so the next scroll to the end may load another page. After the
        // last page, the scroll listener has already been replaced by one that does nothing.
        flagLoading = false;
    }

    private void paginationEnabled(FriendModelReal_v4 f) {
        // A page shorter than the server's limit is the last one. For example, with a limit of 15,
        // a page of 9 items removes the footer and stops scroll loading, while 15 items keep both.
        if (f.getData().getData().size() < f.getData().getMeta().getLimit()) {
            clearScroll();
            flagLoading = true;
        } else {
            setScrollLister();
        }
    }

    public void setFollowersContent(String followersContent) {
        // Pagination is decided from this page alone, before the page is merged into the cached
        // list.
        FriendModelReal_v4 f = new Gson().fromJson(followersContent, FriendModelReal_v4.class);
        paginationEnabled(f);
        // Outside search, a new page is appended to the cached list. During search, or with
        // nothing cached, it replaces the list.
        if (followers != null && !searching) {
            followers = concatFriends(followers, f);
        } else {
            followers = f;
        }
        // The activity may hand in content before the view exists; the view shows it once made.
        if (listView != null) {
            refreshList();
        }
    }

    /**
     * Same flow as setFollowersContent, applied to the following list.
     */
    public void setFollowingContent(String followingContent) {
        FriendModelReal_v4 f = new Gson().fromJson(followingContent, FriendModelReal_v4.class);
        paginationEnabled(f);
        if (following != null && !searching) {
            following = concatFriends(following, f);
        } else {
            following = f;
        }
        if (listView != null) {
            refreshList();
        }
    }

    /**
     * Prida scroll listener ak treba
     */
    private void setScrollLister() {
        if (listView != null) {
            // The footer is added only once, however often this runs.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row, footer included, is visible; for example, rows 10
                    // to 14 of 15 give 10 + 5 = 15. No paging happens while searching or when the
                    // list is empty.
                    if (!searching && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (!flagLoading) {
                            flagLoading = true;
                            // An offset of "15" becomes "30", and flagLoading stays true until
                            // refreshList runs after the answer arrives.
                            int off = Integer.parseInt(offset);
                            offset = Integer.toString(off + 15);
                            getFriends();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the bound list view, which is null before injection and after reset.
     */
    public ListView_v4 getList() {
        return listView;
    }

    /**
     * Failures while removing the footer are ignored. The scroll listener is swapped for one that
     * does nothing, so no further pages are requested.
     */
    private void clearScroll() {
        if (listView != null) {
            if (listView.getFooterViewsCount() > 0) {
                try {
                    listView.removeFooterView(footerView);
                } catch (Exception ignored) {
                }
            }
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    private void prepareSearch() {
        searchBarLayout.setVisibility(View.VISIBLE);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each text change restarts a 750 ms countdown, so only a pause in typing sends a
                // query; the 100 ms ticks do nothing.
                if (timer != null) {
                    timer.cancel();
                }

                timer = new CountDownTimer(searchDelay, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        // The text cleared by closeSearch also starts this timer. By the time it
                        // ends, searching is already false unless the box has regained focus, so
                        // no request goes out.
                        if (searching) {
                            PopupManager.showProgress(activityRef);
                            query = s.toString();
                            if (isFollowing) {
                                // Search requests pass an empty offset together with the query,
                                // and the reply replaces the tab's list.
                                FriendsCommand.getFollowing(getActivity(), "", "", query);
                            } else {
                                FriendsCommand.getFollowers(getActivity(), "", "", query);
                            }
                        }
                    }
                }.start();
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the box enters search mode and notifies the listener; only closeSearch
                // leaves search mode.
                if (hasFocus) {
                    if (searchOpenListener != null) {
                        searchOpenListener.onSearchOpen(true);
                    }
                    searching = true;
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
    }

    /**
     * Metoda vypne search a vyresetuje vstupne polia
     */
    private void closeSearch() {
        // Leaves search mode and drops only the open tab's cached list, so getFriends reloads that
        // tab from offset "0" while the other tab's list is kept.
        searchInput.clearFocus();
        searchInput.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searching = false;
        query = "";
        offset = "0";
        if (isFollowing) {
            following = null;
        } else {
            followers = null;
        }
        getFriends();
    }

    /**
     * Appends in place: the first model's list grows and that same model is returned, so the
     * cached static list is the one changed.
     */
    private FriendModelReal_v4 concatFriends(FriendModelReal_v4 friends, FriendModelReal_v4 additional) {
        for (FriendModelReal_v4.Datum d : additional.getData().getData()) {
            friends.getData().getData().add(d);
        }
        return friends;
    }

    public void setSearchOpenListener(SearchOpenListener searchOpenListener) {
        this.searchOpenListener = searchOpenListener;
    }

    /**
     * Receives true when the search box gains focus.
     */
    public interface SearchOpenListener {
        void onSearchOpen(Boolean open);
    }

}
