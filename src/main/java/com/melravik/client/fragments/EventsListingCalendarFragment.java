/*
 * Shows a CalendarView as an overlay, preset from a "year-month-day" string in its arguments. Each
 * newly picked day is reported as a zero-padded "yyyy-MM-dd" string. onAttach takes the host
 * activity as the listener. onViewCreated parses the preset, limits the range to start one day
 * before now, forces a redraw, and records the shown date. The change listener then compares each
 * event against that date, stores the formatted string in DataContext and passes it to the host. A
 * tap on the root layout pops the activity's back stack.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.data.DataContext;
import com.melravik.client.interfaces.OnDateChangedListener;

import java.util.Calendar;

/**
 * Events Listing Calendar Fragment
 * <p/>
 */
public class EventsListingCalendarFragment extends Fragment {

    @InjectView(R.id.event_listing_calendar_view)
    CalendarView calendar;

    @InjectView(R.id.event_listing_calendar_main_layout)
    RelativeLayout mainLay;
    /**
     * Set from the host activity in onAttach; the change listener calls it without a null check,
     * so the host must implement OnDateChangedListener.
     */
    private OnDateChangedListener callback;
    /**
     * Preset date as "year-month-day" with a 1-based month; an empty value means no preset.
     */
    private String currentFilterDate = "";
    /**
     * Millis of the last selected date; the listener uses it to ignore events that do not move the
     * date.
     */
    private long date;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static EventsListingCalendarFragment newInstance(String filterDate, String aParam2) {
        EventsListingCalendarFragment frg = new EventsListingCalendarFragment();
        Bundle args = new Bundle();
        args.putString("calendarDate", filterDate);
        frg.setArguments(args);
        return frg;
    }

    public EventsListingCalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_listing_calendar, container, false);
        return view;
    }

    /**
     * Splits on '-' and converts the 1-based month to Calendar's 0-based MONTH, so a month part
     * "03" sets MONTH 2; the time of day stays the current time. Fewer than three parts, or a part
     * that is not numeric, throws.
     */
    private Calendar parseDate() {
        Calendar cal;
        if (currentFilterDate != null && !currentFilterDate.equalsIgnoreCase("")) {
            String[] parts = currentFilterDate.split("-");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);

            cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
        } else {
            cal = Calendar.getInstance();
        }
        return cal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // The default makes an absent key read as empty rather than null.
        currentFilterDate = getArguments().getString("calendarDate", "");

        if (currentFilterDate != null && !currentFilterDate.equalsIgnoreCase("")) {
            calendar.setDate(parseDate().getTimeInMillis());
        }

        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        try {
            long time = System.currentTimeMillis();
            // The minimum is one day (86,400,000 ms) before now, so today stays selectable.
            // setDate before the minimum throws IllegalArgumentException, which the catch handles
            // by selecting now, so a past preset is not shown.
            calendar.setMinDate(time - (24 * 60 * 60 * 1000L));
            if (currentFilterDate != null && !currentFilterDate.equalsIgnoreCase("")) {
                calendar.setDate(parseDate().getTimeInMillis());
            } else {
                // With no preset, the calendar selects ten seconds before now, which is still
                // inside the allowed range.
                calendar.setDate(time - 10000);
            }
        } catch (IllegalArgumentException ex) {
            calendar.setDate(System.currentTimeMillis());
        }

        Calendar shownDate = Calendar.getInstance();
        shownDate.setTimeInMillis(calendar.getDate());
        fixUpDatePickerCalendarView(shownDate);
        // The date is captured after the redraw, so a listener event for the day already shown is
        // ignored.
        date = calendar.getDate();

        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // Acts only when the selected millis change, so events that repeat the same date
                // are skipped.
                if (date != view.getDate()) {
                    date = view.getDate();

                    // Adds 1 to Calendar's 0-based month and zero-pads month and day, so month 8
                    // and day 3 become "09" and "03".
                    String monthOfYear = "";
                    if (month + 1 < 10) {
                        monthOfYear = "0" + (month + 1);
                    } else {
                        monthOfYear = Integer.toString(month + 1);
                    }
                    String dayOfMonthStr = "";
                    if (dayOfMonth < 10) {
                        dayOfMonthStr = "0" + dayOfMonth;
                    } else {
                        dayOfMonthStr = Integer.toString(dayOfMonth);
                    }

                    String buffer = year + "-" + monthOfYear + "-" + dayOfMonthStr;
                    // The chosen date is saved in DataContext before the host is notified.
                    DataContext.setChosenDate(buffer);
                    callback.onNewDate(buffer);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Runs only on API 11 and later and only once the calendar is injected. The Calendar passed in
     * is changed, then set back to its original time.
     */
    private void fixUpDatePickerCalendarView(Calendar date) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && calendar != null) {
            // Move two months ahead and back again to force the calendar to redraw. The original
            // time is restored, since 31 December plus and minus two months is 28 December.
            long originalMillis = date.getTimeInMillis();
            date.add(Calendar.MONTH, 2);
            // The arguments are animate false and center true, so the jump is instant and centres
            // the target month.
            calendar.setDate(date.getTimeInMillis(), false, true);

            date.setTimeInMillis(originalMillis);
            calendar.setDate(date.getTimeInMillis(), false, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // If the cast fails, callback stays null.
            callback = (OnDateChangedListener) activity;
        } catch (ClassCastException e) {
            // Host activity does not implement OnDateChangedListener
        }
        super.onAttach(activity);
    }
}
