/*
 * Builds a filter panel fragment that edits sort order, start time, IMAX/3D, genres, distance and
 * a show-from-today toggle, and reports each change through FilterListener. addFragment creates it
 * with newInstance, which stores the scalar filter state in the arguments, then hands over the
 * listener and genre list by setters before committing a back-stack transaction. onViewCreated
 * binds the views, reads the arguments in initVariables, and then lets each prepare method wire
 * one section. Which sections and sort options appear depends on the
 * isFilmsListing/isEventsListing pair and the setlocation_selected preference. The time slider
 * position and the checked genre codes are saved in PrefManager under lastProgress and
 * previousGenres and restored the next time the panel opens.
 */
package com.melravik.client.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.SortAdapter_v4;
import com.melravik.client.backend.model.Movie;
import com.melravik.client.backend.model.SortItem;
import com.melravik.client.data.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment {

    /**
     * These callbacks fire only from user clicks or slider releases, never during setup. They
     * deliver a sort option code such as "name:asc", a time string like "12:30" or "", a distance
     * of at least 1, comma-joined genre codes or "", the two IMAX/3D row states, and the new
     * show-from-today value.
     */
    public interface FilterListener {
        void onSortChanged(String code);

        void onTimeChanged(String progressString);

        void onDistanceChanged(int progress);

        void onGenresChanged(String s);

        void onImaxOr3dChanged(boolean justImax, boolean just3d);

        void onShowFromTodayChanged(boolean showFromToday);
    }

    /**
     * ButterKnife.inject fills these fields in onViewCreated, and ButterKnife.reset nulls them in
     * onDestroyView. They must stay non-private so the injector class can write them.
     */
    @InjectView(R.id.filter_main_layout)
    RelativeLayout mainLayout;
    @InjectView(R.id.filter_sorting_button)
    RelativeLayout sortingBtn;
    @InjectView(R.id.filter_sorting_dropdown)
    ImageView sortingDropdown;
    @InjectView(R.id.filter_sorting_listview)
    ListView sortingListView;

    @InjectView(R.id.filter_time_button)
    RelativeLayout timeBtn;
    @InjectView(R.id.filter_time_seek_container)
    RelativeLayout timeSeekBarContainer;
    @InjectView(R.id.filter_time_dropdown)
    ImageView timeDropdown;
    @InjectView(R.id.filter_time_indicator)
    TextView timeIndicator;
    @InjectView(R.id.filter_time)
    TextView timeBtnTextView;
    @InjectView(R.id.filter_time_seekbar)
    SeekBar timeSeekBar;

    @InjectView(R.id.filter_3d_or_imax_button)
    RelativeLayout imaxOr3dBtn;
    @InjectView(R.id.filter_3d_or_imax_dropdown)
    ImageView imaxOr3dDropdown;
    @InjectView(R.id.filter_3d_or_imax_listview)
    ListView imaxOr3dListView;

    @InjectView(R.id.filter_genres_button)
    RelativeLayout genresBtn;
    @InjectView(R.id.filter_genres_dropdown)
    ImageView genresDropdown;
    @InjectView(R.id.filter_genres_listview)
    ListView genresListView;
    @InjectView(R.id.filter_genres)
    TextView genresIndicator;

    @InjectView(R.id.filter_distance_button)
    RelativeLayout distanceBtn;
    @InjectView(R.id.filter_distance_dropdown)
    ImageView distanceDropDown;
    @InjectView(R.id.filter_distance_container)
    LinearLayout distanceContainer;
    @InjectView(R.id.filter_distance_indicator)
    TextView distanceIndicator;
    @InjectView(R.id.filter_distance_seekbar)
    SeekBar distanceSeekBar;

    @InjectView(R.id.filter_show_from_today)
    RelativeLayout showFromTodayLayout;
    @InjectView(R.id.filter_show_from_today_btn)
    ImageView showFromTodayBtn;

    /**
     * initVariables reads this state from the arguments. Together, isEventsListing and
     * isFilmsListing decide which sections are shown and which sort options are offered.
     */
    private boolean isEventsListing;
    private boolean isFilmsListing;
    private String currentSort;
    private boolean just3d;
    private boolean justImax;
    /**
     * Starting distance slider value, taken from currentDistance, with 25 if that key is absent.
     */
    private int defValue;
    /**
     * genres and listener are not in the arguments and are set only through the setters. If the
     * system recreates the fragment from its arguments alone, both are null: no callbacks fire,
     * and prepareGenres leaves the genre list without an adapter.
     */
    private List<Movie.Genre> genres;
    private FilterListener listener;
    /**
     * Current toggle state. Each tap flips it, and the flipped value is what the listener
     * receives.
     */
    private boolean showFromToday;

    /**
     * Every key written here is read back under the same name in initVariables. If one side is
     * renamed, the read quietly falls back to its default value.
     */
    public static FilterFragment newInstance(boolean events, boolean films,
                                             String sort, boolean just3d,
                                             boolean justIMAX, int distance,
                                             boolean showFromToday) {
        FilterFragment fragment = new FilterFragment();

        Bundle args = new Bundle();
        args.putBoolean("isEventsListing", events);
        args.putBoolean("isFilmsListing", films);

        args.putBoolean("just3d", just3d);
        args.putBoolean("justImax", justIMAX);

        args.putBoolean("fromToday", showFromToday);

        args.putInt("currentDistance", distance);

        args.putString("currentSort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener and genres must be set before the transaction runs, because onViewCreated reads
     * genres once to build the genre list. addToBackStack lets the back button, or a tap on
     * mainLayout, remove the panel again.
     */
    public static void addFragment(FragmentManager fragmentManager, int containerId, final boolean isEventsListing, final boolean isFilmsListing, final String currentSort, final boolean just3d, final boolean justIMAX, final int distance, final List<Movie.Genre> genres, final boolean showFromToday, final FilterListener listener) {
        FilterFragment fragment = newInstance(isEventsListing, isFilmsListing, currentSort, just3d, justIMAX, distance, showFromToday);
        fragment.setListener(listener);
        fragment.setGenres(genres);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.add(containerId, fragment, "FilterFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first and initVariables next, because every prepare method reads both
        // the injected views and the flags that initVariables fills.
        ButterKnife.inject(this, view);

        initVariables();
        prepareSorting();
        prepareTime();
        prepare3dOrImax();
        prepareGenres();
        prepareDistance();
        prepareShowFromToday();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setGenres(List<Movie.Genre> genres) {
        this.genres = genres;
    }

    private void initVariables() {
        isEventsListing = getArguments().getBoolean("isEventsListing", false);
        isFilmsListing = getArguments().getBoolean("isFilmsListing", false);
        currentSort = getArguments().getString("currentSort", "");
        just3d = getArguments().getBoolean("just3d", false);
        justImax = getArguments().getBoolean("justImax", false);
        defValue = getArguments().getInt("currentDistance", 25);
        showFromToday = getArguments().getBoolean("fromToday", false);

        // Tapping the background pops the back-stack entry that addFragment added, which closes
        // the panel.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        // mutate gives this drawable its own state, so the black tint does not reach other users
        // of icon_dropdown. The single tinted instance is then shared by all five arrows; each
        // arrow's rotation is set on its ImageView, not on the drawable.
        Drawable dropdownDrawable = getResources().getDrawable(R.drawable.icon_dropdown).mutate();
        dropdownDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        timeDropdown.setImageDrawable(dropdownDrawable);
        imaxOr3dDropdown.setImageDrawable(dropdownDrawable);
        genresDropdown.setImageDrawable(dropdownDrawable);
        sortingDropdown.setImageDrawable(dropdownDrawable);
        distanceDropDown.setImageDrawable(dropdownDrawable);
        // When both flags are set, every expandable part starts collapsed. The toggle handlers
        // below depend on this, since they expand a section only when its view is GONE. For other
        // flag pairs, the layout's own visibility applies.
        if (isFilmsListing && isEventsListing) {
            sortingListView.setVisibility(View.GONE);
            timeSeekBarContainer.setVisibility(View.GONE);
            imaxOr3dListView.setVisibility(View.GONE);
            genresListView.setVisibility(View.GONE);
            distanceContainer.setVisibility(View.GONE);
        }
    }

    private void prepareSorting() {
        sortingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each section button acts as a toggle. GONE means closed, so a tap opens the list
                // and turns the arrow 180 degrees; any other visibility closes the list and resets
                // the arrow.
                if(sortingListView.getVisibility() == View.GONE){
                    sortingListView.setVisibility(View.VISIBLE);
                    sortingDropdown.setRotation(180);
                }else{
                    sortingDropdown.setRotation(0);
                    sortingListView.setVisibility(View.GONE);
                }
            }
        });

        // Films only gets name and distance. Films plus events gets name and release date. Neither
        // flag gets name, geo and like. Events only gets name, geo, rsvp, like and time. The
        // distance or geo entry is left out whenever setlocation_selected is true.
        ArrayList<SortItem> list = new ArrayList<>();
        if (isFilmsListing) {
            if (!isEventsListing) {
                list.add(new SortItem(getString(R.string.sorting_name), "name:asc"));
                if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false))
                    list.add(new SortItem(getString(R.string.sorting_geo), "distance:asc"));
            } else {
                list.add(new SortItem(getString(R.string.sorting_name), "name:asc"));
                list.add(new SortItem(getString(R.string.sorting_release_date), "release:desc"));
            }
        } else {
            if (!isEventsListing) {
                list.add(new SortItem(getString(R.string.sorting_name), "name:asc"));
                if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false))
                    list.add(new SortItem(getString(R.string.sorting_geo), "geo:asc"));
                list.add(new SortItem(getString(R.string.sorting_like), "like:desc"));
            } else {
                list.add(new SortItem(getString(R.string.sorting_name), "name:asc"));
                if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false))
                    list.add(new SortItem(getString(R.string.sorting_geo), "geo:asc"));
                list.add(new SortItem(getString(R.string.sorting_rsvp), "rsvp:desc"));
                list.add(new SortItem(getString(R.string.sorting_like), "like:desc"));
                list.add(new SortItem(getString(R.string.sorting_time), "time,name:asc"));
            }
        }

        final SortAdapter_v4 adapter = new SortAdapter_v4(getActivity(), list, currentSort, true);
        sortingListView.setAdapter(adapter);
        sortingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The clicked row is marked in the adapter before the listener runs. The callback
                // receives that item's option code, for example "release:desc".
                adapter.checkCircle(view, position);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSortChanged(((SortItem) parent.getItemAtPosition(position)).getOptionCode());
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void prepareTime() {
        // This section is shown only when both flags are true. Otherwise the whole button is
        // hidden and nothing else here is wired.
        if (!isEventsListing || !isFilmsListing) {
            timeBtn.setVisibility(View.GONE);
            return;
        }

        timeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (timeSeekBarContainer.getVisibility() == View.GONE) {
                    timeSeekBarContainer.setVisibility(View.VISIBLE);
                    timeDropdown.setRotation(180);
                } else {
                    timeSeekBarContainer.setVisibility(View.GONE);
                    timeDropdown.setRotation(0);
                }
            }
        });
        // getCompoundDrawables returns four slots, with null for any side that has no drawable,
        // hence the null check.
        for (Drawable d : timeBtnTextView.getCompoundDrawables()) {
            if (d != null)
                d.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }

        // lastProgress holds the raw slider value saved on release, before the offset of 44 is
        // added, so it is restored here unchanged. setProgress runs before the listener is
        // attached, so the label is set by hand on the next line.
        int previousProgress = PrefManager.getInstance(getActivity()).getInt("lastProgress", 0);
        timeSeekBar.setProgress(previousProgress);
        setTimeIndicator(timeIndicator, previousProgress);
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                // The value is saved before the offset is added, so the next opening can put it
                // straight back on the slider.
                PrefManager.getInstance(getActivity()).setInt("lastProgress", currentProgress);
                // Progress counts quarter hours starting at 11:00; 44 means no time filter
                currentProgress += 44;

                String progressString;
                if (currentProgress == 44) {
                    progressString = "";
                } else {
                    // Progress 6 gives 50: 50 / 4 = 12 hours and 50 % 4 = 2 quarters, or 30
                    // minutes, so "12:30" is sent. Progress 4 gives 48 and "12:00".
                    int hours = currentProgress / 4;
                    int minutes = (currentProgress % 4) * 15;

                    String hoursAsString = Integer.toString(hours);
                    // Only 0 needs padding, because the other possible minute values are 15, 30
                    // and 45.
                    String minutesAsString = minutes == 0 ? "00" : Integer.toString(minutes);

                    progressString = hoursAsString + ":" + minutesAsString;
                }

                if (listener != null) {
                    listener.onTimeChanged(progressString);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs on every step while dragging, so the label follows the thumb. The
                // listener hears only the value at release.
                setTimeIndicator(timeIndicator, progress);
            }
        });
    }

    /**
     * Uses the same +44 quarter-hour mapping as the release handler. Progress 0 becomes the
     * side_all text, and progress 1 becomes 45, shown as 11:15 between the side_at and side_hours
     * strings.
     */
    private void setTimeIndicator(final TextView timeIndicator, final int progress) {
        int progressTemp = progress + 44;
        if (progressTemp == 44) {
            timeIndicator.setText(getResources().getString(R.string.side_all));
        } else {
            int hours = progressTemp / 4;
            int minutes = (progressTemp % 4) * 15;

            String hoursAsString = Integer.toString(hours);
            String minutesAsString = minutes == 0 ? "00" : Integer.toString(minutes);
            timeIndicator.setText(getResources().getString(R.string.side_at) + " " +
                    hoursAsString + ":" + minutesAsString + " " +
                    getResources().getString(R.string.side_hours));
        }
    }

    private void prepare3dOrImax() {
        // Like the time and genre sections, this one appears only when both flags are true.
        if (!isFilmsListing || !isEventsListing) {
            imaxOr3dBtn.setVisibility(View.GONE);
            return;
        }

        imaxOr3dBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (imaxOr3dListView.getVisibility() == View.GONE) {
                    imaxOr3dListView.setVisibility(View.VISIBLE);
                    imaxOr3dDropdown.setRotation(180);
                } else {
                    imaxOr3dListView.setVisibility(View.GONE);
                    imaxOr3dDropdown.setRotation(0);
                }
            }
        });

        ArrayList<SortItem> list = new ArrayList<>();
        // Row 0 is IMAX and row 1 is 3D. Their empty codes are never sent, because the callback
        // reports row states by index instead.
        list.add(new SortItem(getString(R.string.just_IMAX), ""));
        list.add(new SortItem(getString(R.string.just_3D), ""));
        final SortAdapter_v4 typeAdapter = new SortAdapter_v4(getActivity(), list, "", true);
        // Initial check states come from the arguments, in the same IMAX-then-3D order as the
        // rows.
        typeAdapter.checkCircle(justImax, just3d);
        imaxOr3dListView.setAdapter(typeAdapter);
        imaxOr3dListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                typeAdapter.checkCircle(position);
                typeAdapter.getView(position, view, parent);
                if (listener != null) {
                    // Arguments follow the listener's order: row 0 as justImax first, then row 1
                    // as just3d.
                    listener.onImaxOr3dChanged(typeAdapter.getArrayCircle(0), typeAdapter.getArrayCircle(1));
                }
            }
        });
        typeAdapter.notifyDataSetChanged();
    }

    private void prepareGenres() {
        if (!isFilmsListing || !isEventsListing) {
            genresBtn.setVisibility(View.GONE);
            return;
        }

        genresBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (genresListView.getVisibility() == View.GONE) {
                    genresListView.setVisibility(View.VISIBLE);
                    genresDropdown.setRotation(180);
                } else {
                    genresListView.setVisibility(View.GONE);
                    genresDropdown.setRotation(0);
                }
            }
        });

        ArrayList<SortItem> list = new ArrayList<>();
        // The toggle above is already wired, so with no genres the button still opens a list that
        // has no adapter.
        if (genres == null) return;
        for (int i = 0; i < genres.size(); i++) {
            list.add(new SortItem(genres.get(i).getLabel(), genres.get(i).getCode()));
        }

        final SortAdapter_v4 adapter = new SortAdapter_v4(getActivity(), list, "", true);
        genresListView.setAdapter(adapter);
        // Previously saved codes are restored before the click handler is attached, and the count
        // they return sets the header text.
        int howMany = checkPreviousGenres(adapter, genresListView);
        setGenresIndicator(howMany);
        adapter.notifyDataSetChanged();
        genresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                adapter.checkCircle(position);
                adapter.getView(position, view, parent);
                if (listener != null) {
                    int counter = 0;
                    StringBuilder builder = new StringBuilder();
                    // Collects the code of every checked row in list order, each followed by a
                    // comma. For checked codes x and y the builder holds "x,y,", and the trailing
                    // comma is cut to give "x,y".
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getArrayCircle(i)) {
                            builder.append(adapter.getItem(i).getOptionCode() + ",");
                            counter++;
                        }
                    }
                    setGenresIndicator(counter);
                    // With nothing checked "" is sent, which drops the genre filter.
                    String codes = counter == 0 ? "" : builder.substring(0, builder.length() - 1);
                    listener.onGenresChanged(codes);
                    // Saved under previousGenres so checkPreviousGenres can restore it next time.
                    // Like the indicator update, this happens only while a listener is set.
                    PrefManager.getInstance(getActivity()).setString("previousGenres", codes);
                }
            }
        });
    }

    /**
     * With 3 checked genres, the text is the filter_genres string followed by " (3 ", the
     * how_many_categories string and ")". Zero or fewer shows the plain label.
     */
    private void setGenresIndicator(final int howMany) {
        if (howMany > 0)
            genresIndicator.setText(getString(R.string.filter_genres) + " (" + howMany + " " + getString(R.string.how_many_categories) + ")");
        else
            genresIndicator.setText(getString(R.string.filter_genres));
    }

    /**
     * Splits the saved comma-joined codes and checks every adapter row whose code matches one of
     * them, ignoring case. Returns the number of matches, or 0 when nothing is saved or the
     * adapter is null.
     */
    private int checkPreviousGenres(final SortAdapter_v4 adapter, final ListView listView) {
        int counter = 0;
        String prev = PrefManager.getInstance(getActivity()).getString("previousGenres", "");
        if (prev.equalsIgnoreCase("") || adapter == null) return counter;
        String[] prevGenres = prev.split(",");
        for (int i = 0; i < adapter.getCount(); i++) {
            for (String genreCode : prevGenres) {
                if (genreCode.equalsIgnoreCase(adapter.getItem(i).getOptionCode())) {
                    adapter.checkCircle(i);
                    adapter.getView(i, null, listView);
                    counter++;
                }
            }
        }
        return counter;
    }

    private void prepareDistance() {
        // Hidden for the films-plus-events pair, and whenever setlocation_selected is true, which
        // also drops the distance and geo sort options.
        if ((isEventsListing && isFilmsListing) || PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false)) {
            distanceBtn.setVisibility(View.GONE);
            return;
        }

        distanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distanceContainer.getVisibility() == View.GONE) {
                    distanceContainer.setVisibility(View.VISIBLE);
                    distanceDropDown.setRotation(180);
                } else {
                    distanceContainer.setVisibility(View.GONE);
                    distanceDropDown.setRotation(0);
                }
            }
        });

        // setProgress runs before the listener is attached, so the label is written here directly
        // from defValue.
        distanceIndicator.setText(Integer.toString(defValue) + " " + getResources().getString(R.string.km_first_letters));
        distanceSeekBar.setProgress(defValue);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider can reach 0, but the smallest distance shown is 1. So 0 displays as
                // 1, and any other value displays as itself.
                if (progress == 0) {
                    distanceIndicator.setText(Integer.toString(progress + 1) + " " + getResources().getString(R.string.km_first_letters));
                } else {
                    distanceIndicator.setText(Integer.toString(progress) + " " + getResources().getString(R.string.km_first_letters));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The same floor applies on release: progress 0 sends 1, and progress 30 sends 30.
                if (seekBar.getProgress() == 0) {
                    if (listener != null) {
                        listener.onDistanceChanged(seekBar.getProgress() + 1);
                    }
                } else {
                    if (listener != null) {
                        listener.onDistanceChanged(seekBar.getProgress());
                    }
                }
            }
        });
    }

    private void prepareShowFromToday() {
        // Shown only when isEventsListing is true and isFilmsListing is false.
        if (!isEventsListing || isFilmsListing) {
            showFromTodayLayout.setVisibility(View.GONE);
            return;
        }

        // One handler serves both the icon and its row, so a tap on either flips the state. The
        // listener receives the new value before the icon changes.
        View.OnClickListener onShowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromToday = !showFromToday;
                if (listener != null) {
                    listener.onShowFromTodayChanged(showFromToday);
                }
                // ButterKnife.reset nulls this field in onDestroyView, hence the check.
                if (showFromTodayBtn != null) {
                    if (showFromToday) {
                        showFromTodayBtn.setImageResource(R.drawable.icon_orange_circle);
                    } else {
                        showFromTodayBtn.setImageResource(R.drawable.icon_emptydot);
                    }
                }
            }
        };
        // The initial icon reflects the fromToday argument: an orange circle when on, an empty dot
        // when off.
        if (showFromToday) {
            showFromTodayBtn.setImageResource(R.drawable.icon_orange_circle);
        } else {
            showFromTodayBtn.setImageResource(R.drawable.icon_emptydot);
        }
        showFromTodayBtn.setOnClickListener(onShowListener);
        showFromTodayLayout.setOnClickListener(onShowListener);
    }

}
