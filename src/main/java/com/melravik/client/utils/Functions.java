/*
 * Static helpers for an Android client. They turn dates, times, counts and distances into display
 * strings, style and animate views, measure list rows, tint, overlay and blur images, and tear
 * down view trees. The class keeps no state, and most methods stand alone. The few links are
 * these: addFooterFill calls determineSize, setBackground passes bitmaps to blurRenderScript,
 * applyColorFilter calls applyFilter, and the 12-hour formatters use twelveHour. hideSoftInput and
 * setBackground cast their Context to Activity, so they need an Activity context. Time text
 * depends on the default locale's language, and Polish and German get 24-hour clocks.
 */
package com.melravik.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.data.PrefManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and there are no fields, so the methods can be called in any order.
 */
public class Functions {

    /** The hour on a 12-hour clock: Calendar.HOUR with 0 shown as 12. */
    private static int twelveHour(Calendar cal) {
        // Calendar.HOUR runs from 0 to 11, so midnight and noon both read 0 and both come out as
        // 12.
        return cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
    }

    /** The first of the categories, or "" when there is none. */
    public static String firstCategory(List<String> categories) {
        // An empty list gives the empty string instead of an exception from get(0), but a null
        // list throws.
        return categories.isEmpty() ? "" : categories.get(0);
    }

    /**
     * Fades the view in from fully transparent to opaque over 300 ms.
     */
    public static void showLayoutWithAnimation(final View layout) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        // setFillAfter keeps the last, opaque frame once the animation ends, so the view does not
        // snap back to alpha 0.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(layout != null) {
                    // This also sets the view's own alpha property to 1, so the view stays visible
                    // after the animation's transformation is gone, even if its alpha was lowered
                    // before the call.
                    layout.setAlpha(1.0f);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layout.startAnimation(alphaAnimation);
    }

    /**
     * Changes the given Spannable in place and returns the same object. Each URLSpan is swapped
     * for a URLSpanNoUnderline with the same URL over the same range.
     */
    public static Spannable removeUnderlines(Spannable p_Text) {
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for(URLSpan span:spans) {
            // Start and end are read before removeSpan, because a span that has been removed no
            // longer has a position.
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            // The new span goes back on the exact old range with flags 0.
            p_Text.setSpan(span, start, end, 0);
        }
        return p_Text;
    }

    /**
     * Hides the keyboard by using the window token of the activity's decor view. A Context that is
     * not an Activity makes the cast throw ClassCastException.
     */
    public static void hideSoftInput(Context cntx) {
        InputMethodManager imm = (InputMethodManager) cntx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity)cntx).getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Puts a two-color linear gradient on the TextView's paint as its shader, so the glyphs are
     * drawn with the gradient instead of the solid text color.
     */
    public static void setVydaGradientColor(final TextView tv, Resources res) {
        // The gradient runs from (0,0) to (width/2, 40) and is clamped beyond that point, so the
        // end color holds past the midpoint. For example, a view 300 px wide blends over its first
        // 150 px. getWidth() is 0 before layout.
        Shader textShader = new LinearGradient(0, 0, tv.getWidth() / 2, 40,
                new int[]{
                        res.getColor(R.color.vyda_gradient_start),
                        res.getColor(R.color.vyda_gradient_end),
                }, new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(textShader);
    }

    public static void clearVydaGradientColor(final TextView tv) {
        // Undoes setVydaGradientColor by removing the shader from the text paint.
        tv.getPaint().setShader(null);
    }

    /**
     * Adds up the natural measured height of every adapter item and leaves out divider heights and
     * list padding. For example, rows of 48, 60 and 48 px give 156.
     */
    public static int getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The null convertView forces a fresh view for each item, so the cost grows with the
            // item count.
            View mView = mAdapter.getView(i, null, listView);

            // UNSPECIFIED in both directions lets each row take its natural size without regard to
            // the list's real width.
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();

        }

        return totalHeight;
    }

    /**
     * Gives the footer's fill child a height of the list's measured height minus sizeUsed plus 400
     * px. For example, a 1200 px list with 900 px used gives a 700 px fill.
     */
    public static void addFooterFill(View footerView, int sizeUsed, ListView listView) {
        View fill = footerView.findViewById(R.id.fill);

        // The size class is worked out, but the switch has only a default branch, so every screen
        // size gets the same height.
        int screenLayout = Functions.determineSize(listView.getContext());

        switch (screenLayout) {
            default:
                // A list child needs AbsListView.LayoutParams. getMeasuredHeight() reads 0 until
                // the list has been measured.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        listView.getMeasuredHeight()-sizeUsed + 400);

                fill.setLayoutParams(params);

                break;
        }

    }

    /**
     * Paints a solid color resource over the lower part of a mutable RGB_565 copy and returns that
     * copy. The copy has no alpha channel, and the source bitmap is not changed.
     */
    public static Bitmap addPartialColorOverlay(Context cntx, Bitmap downloadedBmp, int color, double howHigh) {
        Bitmap bmp = downloadedBmp.copy(Bitmap.Config.RGB_565, true);
        Paint paint = new Paint();
        double offset = bmp.getHeight()*howHigh;
        // color is a resource id, not a color value, and it is resolved through the context's
        // resources.
        paint.setColor(cntx.getResources().getColor(color));
        Canvas canvas = new Canvas(bmp);
        // The rectangle starts at half the height plus howHigh times the height and runs to the
        // bottom. For example, a 400 px tall image with howHigh 0.25 is covered from y = 300 to y
        // = 400. A negative howHigh moves the top edge up.
        Rect rect = new Rect(0, bmp.getHeight()/2 + (int)offset,bmp.getWidth(), bmp.getHeight());
        canvas.drawRect(rect, paint);

        return bmp;
    }

    /**
     * Sets a blurred copy of the image at url as the view's background. On a disk-cache hit, the
     * file is decoded and blurred on the calling thread. On a miss, an asynchronous load starts,
     * and its result is copied, cropped, blurred and applied on the UI thread.
     */
    public static void setBackground(final Context cntx, String url, final View rootLayout) {
        try {
            File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());

            if (file != null) {
                // The cached file is decoded at full size and blurred without the thumbnail crop
                // that the download path uses.
                Bitmap bmp = blurRenderScript(cntx, BitmapFactory.decodeFile(file.getAbsolutePath()));

                BitmapDrawable bg = new BitmapDrawable(cntx.getResources(), bmp);

                if(rootLayout != null) {
                    rootLayout.setBackgroundDrawable(bg);
                }
            } else {
                // Load failures and cancellations do nothing, so the existing background stays in
                // place.
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                        try {
                            ((Activity) cntx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Copying to ARGB_8888 gives a mutable bitmap with four 8-bit
                                    // channels, which matches the U8_4 element that the blur uses.
                                    Bitmap bmp = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
                                    // extractThumbnail scales and center-crops to 225 by 400,
                                    // which limits the number of pixels the blur has to process.
                                    bmp = ThumbnailUtils.extractThumbnail(bmp, 225, 400);
                                    bmp = blurRenderScript(cntx, bmp);

                                    BitmapDrawable bg = new BitmapDrawable(cntx.getResources(), bmp);

                                    if (rootLayout != null) {
                                        rootLayout.setBackgroundDrawable(bg);
                                    }
                                }
                            });
                        } catch(NullPointerException npe) {
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } catch (NullPointerException e) {
            // A NullPointerException in the synchronous part is logged, and the call then does
            // nothing further.
            e.printStackTrace();
        }
    }

    /**
     * Returns the string unchanged unless it is empty. An empty string becomes today's date as
     * year-month-day in the default time zone, with month and day padded to two digits. For
     * example, day 5 becomes "05". A null argument throws.
     */
    public static String prepareDateForAPI(String dateString) {
        if(dateString.isEmpty()) {
            Calendar cal = Calendar.getInstance();

            String day;
            if(cal.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "0" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
            } else {
                day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
            }
            String month;
            // Calendar.MONTH counts from zero, so 1 is added before padding: January reads 0 and
            // becomes "01".
            if(cal.get(Calendar.MONTH) + 1 < 10) {
                month = "0" + Integer.toString(cal.get(Calendar.MONTH) + 1);
            } else {
                month = Integer.toString(cal.get(Calendar.MONTH) + 1);
            }
            String year = Integer.toString(cal.get(Calendar.YEAR));

            dateString = year + "-" + month + "-" + day;
        }

        return dateString;
    }

    /**
     * For each top-level fragment that is visible and has child back-stack entries, pops one
     * entry. Returns true if any fragment, visible or not, has such entries.
     */
    public static boolean onBackPressed(FragmentManager fm) {
        boolean whatToReturn = false;
        // getFragments() can return null when no fragment has been added, which is why that case
        // is checked first.
        if(fm.getFragments() != null && !fm.getFragments().isEmpty()) {
            for(Fragment f : fm.getFragments()) {
                if(f != null && f.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    if(f.isVisible()) {
                        // popBackStackImmediate runs the pop synchronously, so the child fragments
                        // have already changed when this loop goes on.
                        f.getChildFragmentManager().popBackStackImmediate();
                    }
                    // The flag is set for hidden fragments too, even though nothing is popped for
                    // them.
                    whatToReturn = true;
                }
            }
        }

        return whatToReturn;
    }

    /**
     * Asks the PackageManager about the package name. Only NameNotFoundException makes the result
     * false.
     */
    public static boolean isPackageInstalled(String storeId, Context context) {
        boolean whatToReturn = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(storeId, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            whatToReturn = false;
        }

        return whatToReturn;
    }

    public static boolean checkForInternetConnection(Context cntx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                cntx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True means some active network is reported. Its connected state and its reachability are
        // not checked.
        if (connectivityManager.getActiveNetworkInfo() != null)
            return true;
        else
            return false;
    }

    /**
     * Counts below 1000 are shown as they are. Counts below one million are shown in thousands,
     * and larger counts in millions, each with one decimal rounded half up and followed by a
     * localized suffix. Negative numbers take the first branch.
     */
    public static String numberAbbrevation(Context cntx, int number) {

        String s = null;

        if (number < 1000) {
            s = Integer.toString(number);
        } else if(number>=1000 && number<1000000){

            double doubleNumber = ((double)1.0 *(double)number) /1000.0;

            // new BigDecimal(double) takes the exact binary value, so 1150 gives 1.15 stored just
            // below 1.15 and rounds to 1.1, while 1250 gives exactly 1.25 and rounds to 1.3.
            BigDecimal bd = new BigDecimal(doubleNumber);
            bd = bd.setScale(1,BigDecimal.ROUND_HALF_UP);
            double doubleToDisplay=bd.doubleValue();
            // Double.toString keeps a trailing ".0", so 2000 prints "2.0". For 999999 the value
            // 999.999 rounds to 1000.0 and still gets the thousands suffix.
            s = Double.toString(doubleToDisplay) + " " + cntx.getString(R.string.thousands_abrv);

        } else {
            double doubleNumber = ((double)1.0 * (double)number) / 1000000.0;

            BigDecimal bd = new BigDecimal(doubleNumber);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            double doubleToDisplay = bd.doubleValue();

            s = Double.toString(doubleToDisplay) + " " + cntx.getString(R.string.milions_abrv);
        }

        return s;
    }

    /**
     * Polish and German get 24-hour "HH:mm". Other languages get the 12-hour HOUR field plus the
     * localized AM/PM name. HOUR 0 is shown as 12, so 12:30 PM prints as "12:30 PM".
     */
    public static String createTimeString(Date date) {
        // Only the language code is compared, so a Polish or German locale from any country takes
        // the 24-hour branch.
        String lang = Locale.getDefault().getLanguage();

        String stringToReturn = "";

        if(lang.equalsIgnoreCase("pl") || lang.equalsIgnoreCase("de")) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // HOUR_OF_DAY runs from 0 to 23, and both fields are padded to two digits. For
            // example, 9:05 in the evening prints "21:05" and in the morning "09:05".
            int hours = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            String minutesString;
            String hoursString;

            if(minutes < 10) {
                minutesString = "0" + Integer.toString(minutes);
            } else {
                minutesString = Integer.toString(minutes);
            }

            if(hours < 10) {
                hoursString = "0" + Integer.toString(hours);
            } else {
                hoursString = Integer.toString(hours);
            }

            stringToReturn = hoursString + ":" + minutesString;

        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int hours = twelveHour(cal);
            int minutes = cal.get(Calendar.MINUTE);
            String minutesString;
            String hoursString;

            // The AM/PM name comes from Calendar in the default locale, in its long form.
            String ampm = cal.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault());

            if(minutes < 10) {
                minutesString = "0" + Integer.toString(minutes);
            } else {
                minutesString = Integer.toString(minutes);
            }

            // The 12-hour value is padded too, so nine in the morning prints as "09:" followed by
            // the minutes and the marker.
            if(hours < 10) {
                hoursString = "0" + Integer.toString(hours);
            } else {
                hoursString = Integer.toString(hours);
            }

            stringToReturn = hoursString + ":" + minutesString + " " + ampm;
        }

        return stringToReturn;
    }

    /**
     * Builds the day, the short localized month name, two spaces and the time. Polish and German
     * get a 24-hour time, and other languages get a 12-hour time followed by the AM/PM name. For
     * example, day 7 at 14:03 in German gives "07", the month, two spaces and "14:03".
     */
    public static String createDateAndTimeString(Date date) {
        String lang = Locale.getDefault().getLanguage();

        String stringToReturn = "";

        if(lang.equalsIgnoreCase("pl") || lang.equalsIgnoreCase("de")) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int hours = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            int year = cal.get(Calendar.YEAR);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            String minutesString = Integer.toString(minutes);
            String hoursString = Integer.toString(hours);
            String dayString = Integer.toString(day);
            // Calendar.SHORT picks the abbreviated month name in the default locale.
            String monthString = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());

            if(minutes < 10) {
                minutesString = "0" + Integer.toString(minutes);
            }

            if(hours < 10) {
                hoursString = "0" + Integer.toString(hours);
            }

            if(day < 10) {
                dayString = "0" + Integer.toString(day);
            }

            stringToReturn = dayString + " " + monthString + "  " + hoursString + ":" + minutesString;

        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // The 12-hour branch uses twelveHour, so times between 12:00 and 12:59 show 12 and not
            // 0.
            int hours = twelveHour(cal);
            int minutes = cal.get(Calendar.MINUTE);
            int year = cal.get(Calendar.YEAR);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            String minutesString = Integer.toString(minutes);
            String hoursString = Integer.toString(hours);
            String dayString = Integer.toString(day);
            String monthString = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());

            String ampm = cal.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault());

            if(minutes < 10) {
                minutesString = "0" + Integer.toString(minutes);
            }

            if(hours < 10) {
                hoursString = "0" + Integer.toString(hours);
            }

            if(day < 10) {
                dayString = "0" + Integer.toString(day);
            }

            stringToReturn = dayString + " " + monthString + "  " + hoursString + ":" + minutesString + " " + ampm;
        }

        return stringToReturn;
    }

    /**
     * Maps the screen size class to a level: extra-large and large give 2, normal and undefined
     * give 1, and small gives 0.
     */
    public static int determineSize(Context cntx) {
        int screenLayout = 0;

        // Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits and drops the other flags
        // packed into screenLayout.
        if ((cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            screenLayout = 2;
        } else if ((cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            screenLayout = 2;
        } else if ((cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            screenLayout = 1;
        } else if ((cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            screenLayout = 0;
        } else {
            screenLayout = 1;
        }

        return screenLayout;
    }

    /**
     * Reads the first ten characters of releaseDate as year-month-day and returns fixed phrases.
     * Up to 11 weeks the week count is shown, from 12 to 47 weeks one phrase is used, and from 48
     * weeks on another. A null date gives the empty string.
     */
    public static String getWeeksFromPremiere(Context cntx,String releaseDate) {

        String finalSentence = "";
        if(releaseDate != null) {
            // A string shorter than ten characters makes substring throw, and a part that is not a
            // number makes parseInt throw.
            String[] dateSCut = releaseDate.substring(0,10).split("-");
            Calendar thatDay = Calendar.getInstance();
            // clear() resets the time fields so thatDay is midnight of the release day. today
            // keeps the current time, so part of today adds to the difference.
            thatDay.clear();
            thatDay.set(Integer.parseInt(dateSCut[0]), Integer.parseInt(dateSCut[1]) - 1, Integer.parseInt(dateSCut[2]));
            Calendar today = Calendar.getInstance();

            // Integer division counts whole weeks and the release week counts as week 1. For
            // example, 20 days gives 20/7 = 2, plus 1, so 3. A future date truncates toward zero,
            // so one up to six days ahead still reads as week 1.
            long diff = today.getTimeInMillis() - thatDay.getTimeInMillis();
            // number of weeks since the release date
            long finalResult = diff / (7L * 24 * 60 * 60 * 1000) + 1;

            if (finalResult < 12) {
                finalSentence = Long.toString(finalResult) + " Wochen im Kino";
            }
            else if (finalResult < 48) {
                finalSentence = "Seit 3 Monaten im Kinos";
            }
            else {
                finalSentence = "Seit uber ein Jahr im Kinos";
            }
        }
        return finalSentence;
    }

    /**
     * Says how long ago date was. The steps are seconds, then minutes, then hours, then a
     * "yesterday at" phrase with a 12-hour time, and after that the day, the long month name and a
     * 24-hour time. For Polish, counts of 2 to 4 in each unit use a separate plural string.
     */
    public static String getTimeFromAdded(Date date,Context cntx) {
        String finalSentence = "";
        if(date != null) {
            String loc = Locale.getDefault().getLanguage();

            Calendar added = Calendar.getInstance();
            added.setTime(date);
            Calendar today = Calendar.getInstance();

            long diff = today.getTimeInMillis() - added.getTimeInMillis();
            // Differences of zero or less, such as a date in the future, fall into the first
            // branch and read as one second.
            long finalResult = diff / 1000;
            if (finalResult <= 1) {
                finalSentence = "1 " + cntx.getResources().getString(R.string.second);
            } else {
                if (finalResult < 5 && loc.equals("pl")) {
                    finalSentence = finalResult + " " + cntx.getResources().getString(R.string.seconds1);
                } else {
                    if (finalResult < 60) {
                        finalSentence = finalResult + " " + cntx.getResources().getString(R.string.seconds2);
                    } else {
                        // Each step divides the already truncated value again, so units never
                        // round up: 119 s reads as 1 minute, and 3599 s reads as 59 minutes.
                        finalResult /= 60;
                        if (finalResult <= 1) {
                            finalSentence = "1 " + cntx.getResources().getString(R.string.minute);
                        } else {
                            if (finalResult < 5 && loc.equals("pl")) {
                                finalSentence = finalResult + " " + cntx.getResources().getString(R.string.minutes1);
                            } else {
                                if (finalResult < 60) {
                                    finalSentence = finalResult + " " + cntx.getResources().getString(R.string.minutes2);
                                } else {
                                    finalResult /= 60;
                                    if (finalResult <= 1) {
                                        finalSentence = "1 " + cntx.getResources().getString(R.string.hour);
                                    } else {
                                        if (finalResult < 5 && loc.equals("pl")) {
                                            finalSentence = finalResult + " " + cntx.getResources().getString(R.string.hours1);

                                        } else {
                                            if (finalResult < 24) {
                                                finalSentence = finalResult + " " + cntx.getResources().getString(R.string.hours2);
                                            } else {
                                                // This compares elapsed hours, not calendar days, so
                                                // 24 to 47 hours ago counts as yesterday whatever
                                                // the date was.
                                                if(finalResult < 48) {
                                                    String time = "";
                                                    if(added.get(Calendar.MINUTE) < 10) {
                                                        time = "0";
                                                    }
                                                    // The minutes are padded below 10, but the hour is
                                                    // not, so the result looks like "9:05".
                                                    time = twelveHour(added) + ":" + time + added.get(Calendar.MINUTE);

                                                    String Y_DAY = cntx.getResources().getString(R.string.yesterday_at);
                                                    finalSentence = Y_DAY + " " + time;
                                                } else {

                                                    String time = "";
                                                    if(added.get(Calendar.MINUTE) < 10) {
                                                        time = "0";
                                                    }
                                                    // This branch switches to the 24-hour HOUR_OF_DAY,
                                                    // such as "21:07", and does not pad the day of the
                                                    // month.
                                                    time = added.get(Calendar.HOUR_OF_DAY) + ":" + time + added.get(Calendar.MINUTE);

                                                    finalSentence = added.get(Calendar.DAY_OF_MONTH) + " " + added.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + cntx.getResources().getString(R.string.at) + " " + time;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return finalSentence;
    }

    /**
     * Splits dateS on dashes into year, month and day and returns a localized phrase. A future
     * date gives the in-cinemas-on sentence. Otherwise the phrase shows days under a week, then
     * whole weeks, then fixed phrases from 12 weeks and from 48 weeks. A null date gives the empty
     * string.
     */
    public static String getWeeksFromPremiere3(Context cntx,String dateS) {
        String finalSentence;
        if(dateS != null) {
            // The whole string is split, so the third part must hold only the day digits, or
            // parseInt throws.
            String[] dateSCut = dateS.split("-");
            Calendar thatDay = Calendar.getInstance();
            thatDay.clear();
            thatDay.set(Integer.parseInt(dateSCut[0]), Integer.parseInt(dateSCut[1]) - 1, Integer.parseInt(dateSCut[2]));
            Calendar today = Calendar.getInstance();

            long diff = today.getTimeInMillis() - thatDay.getTimeInMillis();
            // 24 * 60 * 60 * 1000 is 86,400,000 and still fits in an int. The release day counts
            // as day 1, so a film released today gives 1 and one released 15 days ago gives 16.
            long finalResult = diff / (24 * 60 * 60 * 1000) + 1;

            // The sign of the raw difference decides future dates, so any release day after today
            // takes this branch. The parts are printed as day.month.year, just as they were given.
            if(diff < 0) {
                //In cinemas on dateDisplay
                finalSentence = cntx.getResources().getString(R.string.In_Cinemas_on_start) + " " + dateSCut[2] + "." + dateSCut[1] +  "." + dateSCut[0] + " " + cntx.getResources().getString(R.string.In_Cinemas_on_end);
            }
             else {
                // A day count of 1 with a non-negative difference means the release is today.
                if (finalResult <= 1) {
                    finalSentence = cntx.getResources().getString(R.string.Since2) + " 1 " + cntx.getResources().getString(R.string.day2) + " " + cntx.getResources().getString(R.string.in_cinemas);
                } else {
                    // Weeks are the day count, with the release day included, divided by 7. A
                    // count of 7 to 13 gives 1 week, so six days after release already shows one
                    // week. Counts below 7 show days.
                    long weeks = finalResult / 7;
                    if (weeks > 0) {

                        if (weeks == 1) {
                            finalSentence = cntx.getResources().getString(R.string.Since2) + " 1 " + cntx.getResources().getString(R.string.week) + " " + cntx.getResources().getString(R.string.in_cinemas);
                        } else {
                            if (weeks < 12) {
                                finalSentence = cntx.getResources().getString(R.string.Since2) + " " + Long.toString(weeks) + " " + cntx.getResources().getString(R.string.weeks) + " " + cntx.getResources().getString(R.string.in_cinemas);
                            } else {
                                // From 12 to 47 weeks the text names a fixed three months,
                                // whatever the real span is.
                                if (weeks < 48) {
                                    finalSentence = cntx.getResources().getString(R.string.Since2) + " 3 " + cntx.getResources().getString(R.string.month_s) + " " + cntx.getResources().getString(R.string.in_cinemas);
                                } else {
                                    finalSentence = cntx.getResources().getString(R.string.More_than_year_in_cinema);
                                }
                            }
                        }
                    } else {
                        finalSentence = cntx.getResources().getString(R.string.Since2) + " " + Long.toString(finalResult) + " " + cntx.getResources().getString(R.string.days2) + " " + cntx.getResources().getString(R.string.in_cinemas);
                    }

                }
            }
        }
        else {
            finalSentence = "";
        }
        return finalSentence;
    }

    /**
     * Sets the screen-name field "&cd" on the EasyTracker and sends an app-view hit. Values set on
     * a tracker stay on it for its later hits.
     */
    public static void trackView(String view,Context cntx) {
        Tracker v3EasyTracker = EasyTracker.getInstance(cntx);
        v3EasyTracker.set("&cd", view);
        v3EasyTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Converts metres to kilometres with one decimal and uses a dot as the decimal separator.
     * Negative input gives the empty string. For example, 1234 m gives "1.2 km".
     */
    public static String getDistanceString(int distance) {
        String stringToReturn = "";
        if(distance>=0){
            float distFloat = distance / 1000.0f;
            // Above 100 km the value is rounded to whole kilometres first, so 123456 m becomes 123
            // and prints "123.0 km".
            if(distFloat > 100) {
                distFloat = Math.round(distFloat);
            }
            // String.format uses the default locale, which may write a comma, and replaceAll turns
            // it back into a dot.
            stringToReturn = String.format("%.1f km", (distFloat)).replaceAll(",", ".");
        }
        return stringToReturn;
    }

    /**
     * Blurs the bitmap in place with the RenderScript intrinsic blur and returns the same object.
     * Only API levels above 17 are blurred, and lower levels get the bitmap back untouched.
     */
    public static Bitmap blurRenderScript(Context cntx, Bitmap smallBitmap) {
        if(Build.VERSION.SDK_INT > 17) {
            RenderScript rs = RenderScript.create(cntx);

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            Allocation inAlloc = Allocation.createFromBitmap(rs, smallBitmap,Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

            // The output allocation is built from the same bitmap, and copyTo writes the result
            // back into it, so the blurred pixels replace the input's pixels.
            Allocation outAlloc = Allocation.createFromBitmap(rs, smallBitmap);

            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            script.setRadius(25f);
            script.setInput(inAlloc);

            script.forEach(outAlloc);
            outAlloc.copyTo(smallBitmap);

            // Each call creates its own RenderScript context, and it is destroyed here once the
            // pixels are copied back.
            rs.destroy();
        }

        return smallBitmap;
    }

    /**
     * Walks the view tree depth first. It detaches each background's callback, clears ImageView
     * bitmaps, and empties every group after its children have been handled. A
     * NullPointerException anywhere ends the walk without notice.
     */
    public static void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    unbindDrawables(viewGroup.getChildAt(i));
                }
                // AdapterView throws UnsupportedOperationException from removeAllViews, so its
                // children are unbound but left attached.
                if (!(view instanceof AdapterView)) {
                    viewGroup.removeAllViews();
                }
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Clears the color filter on ivToClear and tints each of the other views through applyFilter
     * with the grey resource read through getString.
     */
    public static void applyColorFilter(Context cntx, ImageView ivToClear, ImageView... imageViews) {
        ivToClear.clearColorFilter();

        for(ImageView iv : imageViews) {
            applyFilter(iv, cntx.getString(R.color.grey_for_text));
        }
    }

    /**
     *
     * @param res
     * @param image
     * @param color - R.color.name
     */
    public static void applyFilter(Resources res, ImageView image, int color) {
        if (image != null && image.getDrawable() != null) {
            // MULTIPLY multiplies each channel by the color, so white areas take the color and
            // black areas stay black. Null views or drawables are skipped.
            image.getDrawable().setColorFilter(res.getColor(color), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     *
     * @param image
     * @param color - "#------"
     */
    public static void applyFilter(ImageView image, String color) {
        if (image != null && image.getDrawable() != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            image.getDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
        }
    }

    public static void clearFilter(Context cntx, ImageView image) {
        if(image != null && image.getDrawable() != null) {
            // Removes whatever color filter either applyFilter overload set. Null views and null
            // drawables are skipped.
            image.getDrawable().clearColorFilter();
        }
    }

    public static void clearService(Context cntx) {
        // Resets three stored preference values: two strings become empty and one count becomes
        // zero.
        PrefManager.getInstance(cntx).setString("newestFriend","");
        PrefManager.getInstance(cntx).setString("newestWall","");
        PrefManager.getInstance(cntx).setInt("newNewsFeedCount",0);
    }


    public static float pxFromDp(final Context cntx, final float dp) {
        // Multiplies by the display density without rounding. For example, 16 dp at density 2.0
        // gives 32 px.
        return dp * cntx.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(final Context cntx, final float px) {
        // Reverses pxFromDp. For example, 48 px at density 3.0 gives 16 dp.
        return px / cntx.getResources().getDisplayMetrics().density;
    }
}
