/*
 * Shows a calendar for choosing a filter date, starting at a year-month-day string passed in, and
 * reports each newly picked day to the host activity. newInstance stores the string in the
 * arguments, and onCreate reads it back into currentFilterDate. onViewCreated sets the minimum
 * date and the start date, moves the view two months ahead and back, installs the change listener,
 * and recolours the month title by reflection. A picked day is formatted as a zero-padded
 * year-month-day string, passed to DataContext.setChosenDate and then to the OnDateChangedListener
 * that the activity must implement.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.adapters.FilterCategoriesAdapter_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.interfaces.OnDateChangedListener;
import com.melravik.client.utils.Functions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SatteliteFilterFragment_v4 extends Fragment {

    @InjectView(R.id.fragment_satellite_calendar_view)
    CalendarView calendar;

    @InjectView(R.id.fragment_satellite_filter_main_layout)
    LinearLayout filterOutLayout;

    /**
     * The last calendar value in milliseconds seen by the change listener; seeded in
     * onCalendarClick so that the initial date is not reported.
     */
    private long date;

    private OnDateChangedListener callback;

    private List<String> categoriesFilter = new ArrayList<String>();
    private String dateFilter = "";

    private FilterCategoriesAdapter_v4 adapter;

    /**
     * The start date as given to newInstance; empty means today.
     */
    private String currentFilterDate = "";

    private boolean filterChange = false;

    public static SatteliteFilterFragment_v4 newInstance(String calendarDate) {
        SatteliteFilterFragment_v4 frg = new SatteliteFilterFragment_v4();
        Bundle args = new Bundle();
        args.putString("calendarDate", calendarDate);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (OnDateChangedListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Depends on the arguments set by newInstance; a missing key falls back to the empty
        // string, which means today.
        currentFilterDate = getArguments().getString("calendarDate", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sattelite_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        //attach to the Calendar View.

        try {
            // The minimum is the current moment, so earlier days can't be chosen. A string that
            // fails to parse, or any other exception thrown here, falls into the catch block,
            // which sets both the minimum and the date to now.
            calendar.setMinDate(currentDate().getTimeInMillis());
            if (currentFilterDate != null && !currentFilterDate.equalsIgnoreCase(""))
                calendar.setDate(parseDate().getTimeInMillis());
            else
                calendar.setDate(currentDate().getTimeInMillis());
        } catch (Exception ex) {
            calendar.setMinDate(currentDate().getTimeInMillis());
            calendar.setDate(currentDate().getTimeInMillis());
        }

        // parseDate builds a fresh Calendar here, so the two-month shift inside fixUpCalendarView
        // does not affect the value set above.
        fixUpCalendarView(parseDate());

        // The listener is installed after the date is set, and it seeds its last-seen value from
        // the calendar, so the start date is not reported as a change.
        onCalendarClick();
        prepareCalendarView();


        // A tap on the outer layout calls setVisible on the host activity, which must be a
        // SatteliteMainActivity_v4 or the cast throws.
        filterOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SatteliteMainActivity_v4) getActivity()).setVisible();

            }
        });
        Functions.trackView("satellite.filter", getActivity());
    }

    /**
     * Splits the string on '-' into year, month and day. A month part of 3 becomes Calendar.MONTH
     * 2, because Calendar months start at zero. The time of day stays at the current time. An
     * empty or null string gives the current moment.
     */
    private Calendar parseDate() {
        Calendar cal;
        if (currentFilterDate != null && !currentFilterDate.equalsIgnoreCase("")) {
            String[] split = currentFilterDate.split("-");
            int y = Integer.parseInt(split[0]);
            int m = Integer.parseInt(split[1]);
            int d = Integer.parseInt(split[2]);
            cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, y);
            cal.set(Calendar.MONTH, m-1);
            cal.set(Calendar.DAY_OF_MONTH, d);
        } else
            cal = Calendar.getInstance();


        return cal;
    }

    /**
     * Adding zero to each field leaves the instant unchanged, so the result is the current moment
     * with its time of day.
     */
    private Calendar currentDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 0);
        c.add(Calendar.MINUTE, 0);
        c.add(Calendar.SECOND, 0);
        c.add(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * On API 11 and above, with a bound calendar, sets the view two months past the given date and
     * then back to it, both times without animation and centred.
     */
    private void fixUpCalendarView(Calendar date) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (calendar != null) {
                    // The original time is restored after the forward add, so the caller's
                    // Calendar ends on its original date.
                    long originalMillis = date.getTimeInMillis();
                    date.add(Calendar.MONTH, 2);
                    calendar.setDate(date.getTimeInMillis(), false, true);
                    date.setTimeInMillis(originalMillis);
                    calendar.setDate(date.getTimeInMillis(), false, true);
                }
            }
        } catch (IllegalArgumentException ex) {
            // If either setDate call rejects its value with IllegalArgumentException, the calendar
            // is set to the current time instead.
            calendar.setDate(Calendar.getInstance().getTime().getTime(), false, true);
        }


    }

    /**
     * Reads the calendar's private mMonthName field by reflection and makes that TextView black.
     * If the field is absent on the runtime class, or can't be read, the stack trace is printed
     * and the title keeps its default colour.
     */
    private void prepareCalendarView() {
        Field mMonthName = null;
        try {
            mMonthName = calendar.getClass().getDeclaredField("mMonthName");
            mMonthName.setAccessible(true);

            TextView textview = null;
            try {
                textview = (TextView) mMonthName.get(calendar);
                textview.setTextColor(Color.BLACK);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void onCalendarClick() {
        if (calendar != null) {
            date = calendar.getDate();

            calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // Callbacks where the calendar's value equals the last one seen are ignored.
                    if (date != view.getDate()) {
                        date = view.getDate();
                        String m = "";
                        String d = "";
                        // The month argument is zero-based, so it is incremented, and both month
                        // and day are padded to two digits: month 0 and day 5 give year-01-05.
                        if (month + 1 < 10)
                            m = "0" + (month + 1);
                        else
                            m = Integer.toString(month + 1);
                        if (dayOfMonth < 10)
                            d = "0" + dayOfMonth;
                        else
                            d = Integer.toString(dayOfMonth);

                        String newDate = year + "-" + m + "-" + d;
                        // The new date goes to DataContext before the host's callback runs.
                        DataContext.setChosenDate(newDate);

                        callback.onNewDate(newDate);

                    }
                }
            });
        }
    }


}
