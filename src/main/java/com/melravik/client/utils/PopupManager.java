/*
 * Static helpers that show the app's dialogs: a network error alert whose OK button opens a given
 * URL, a date picker capped at today, one shared progress dialog, and error messages shown as a
 * toast or an alert. Two static fields carry state between calls. progressdialog is the dialog
 * that hideProgress cancels. errorPopupAlreadyShown lets the three-argument showError drop a new
 * alert while another alert from that path is still open.
 */
package com.melravik.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melravik.client.R;

import java.util.Calendar;

public class PopupManager {

    public static interface EditTextPopupCallBack {
        abstract public void onTextEntered(String text);
    }

    public static interface BirthDayCallBack {
        abstract public void onDateSelected(String text);
    }

    /**
     * Each show method stores its dialog here, and hideProgress cancels only the one stored last.
     * Only showProgress(Context) reuses the stored dialog, and only while it is still showing.
     */
    private static ProgressDialog progressdialog;
    /**
     * Set once an alert from the four-argument showError is shown, and cleared by its OK button or
     * its dismissal; the three-argument showError returns early while it is true. Toasts never set
     * it.
     */
    private static boolean errorPopupAlreadyShown = false;

    public static void addNSE(final Activity activity, final String url) {

        // Initialize the Alert Dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(activity.getString(R.string.message_server_or_network_error));
        // Not cancelable, so Back cannot close the dialog; the user must pick OK or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Any exception from parsing or launching the URL, such as no app that can
                        // view it, is swallowed, so OK then just closes the dialog.
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(browserIntent);
                        } catch (Exception ignored) {
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Show alert dialog with respective option
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void addBirthdayPopup(Activity a, Calendar oldCal,
                                        DatePickerDialog.OnDateSetListener callback) {
        // The picker opens on oldCal's date, and the chosen date goes straight to the caller's
        // listener.
        DatePickerDialog datePicker = new DatePickerDialog(a, callback,
                oldCal.get(Calendar.YEAR), oldCal.get(Calendar.MONTH),
                oldCal.get(Calendar.DAY_OF_MONTH));
        // Capping the range at the current time stops dates in the future from being chosen.
        datePicker.getDatePicker().setMaxDate(
                Calendar.getInstance().getTimeInMillis());
        datePicker.show();
    }

    /**
     * Method to show progress dialog
     *
     * @param context
     */
    public static void showProgress(Context context, String text) {
        try {
            // Always builds a new dialog and stores it, replacing any earlier one. The text
            // argument is never shown, because the content view is swapped for the layout below.
            progressdialog = ProgressDialog.show(context, null, null, true,
                    false);
            progressdialog.setContentView(R.layout.progress_layout);
            // Not cancelable, so only hideProgress can close this variant.
            progressdialog.setCancelable(false);
            progressdialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Method to show progress dialog
     *
     * @param context
     */
    public static void showProgress(Context context) {
        try {
            // Reuses the stored dialog while it is showing, so repeated calls do not stack several
            // dialogs.
            if (progressdialog == null || !progressdialog.isShowing())
                progressdialog = ProgressDialog.show(context, null, null, true,
                        false);
            progressdialog.setContentView(R.layout.progress_layout);
            // Back closes this variant, but a touch outside the dialog does not.
            progressdialog.setCancelable(true);
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void showProgressSatellite(Context context) {
        try {
            // Same as the cancelable showProgress, except that it always builds a new dialog and
            // uses the satellite layout.
            progressdialog = ProgressDialog.show(context, null, null, true,
                    false);
            progressdialog.setContentView(R.layout.progress_layout_satellite);
            progressdialog.setCancelable(true);
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Method to hide progress dialog
     */
    public static void hideProgress() {
        try {
            // The null check covers a call made before any show method has run.
            if (progressdialog != null)
                progressdialog.cancel();
        } catch (Exception ex) {
        }
    }

    /**
     * Method to show error message in toast or alert dialog box
     *
     * @param context
     * @param type
     */
    public static void showError(Context context, String text, int type) {
        // The context must be an Activity, or the cast throws. Messages are dropped while the
        // activity is finishing or another guarded alert is open, and toasts shown here are always
        // short.
        if (((Activity) context).isFinishing() || errorPopupAlreadyShown)
            return;
        else
            showError(context, text, type, false);
    }

    /**
     * This overload does no guard check itself, so a direct call can open an alert even while
     * another one is up, and it still sets the flag.
     */
    public static void showError(Context context, String text, int type,
                                 boolean isLong) {
        // type 1 shows a toast, anything else an alert dialog
        if (type == 1)
            Toast.makeText(context, text,
                    isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        else {
            final AlertDialog alertDialog = new AlertDialog.Builder(context,
                    AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.setMessage(text);
            // The button sits in the negative slot but is labelled OK.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                            errorPopupAlreadyShown = false;
                        }
                    });
            // Closed with Back instead of OK, later errors must still show.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    errorPopupAlreadyShown = false;
                }
            });
            alertDialog.show();
            // The flag is set only after show, so a show that throws leaves it false.
            errorPopupAlreadyShown = true;
        }
    }

    /**
     * Alerts from this overload run the caller's listener and never read or set
     * errorPopupAlreadyShown, so they neither block other alerts nor are blocked by them.
     */
    public static void showError(Context context, String text, int type,
                                 boolean isLong, DialogInterface.OnClickListener callback) {
        if (type == 1)
            Toast.makeText(context, text,
                    isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        else {
            final AlertDialog alertDialog = new AlertDialog.Builder(context,
                    AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.setMessage(text);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", callback);
            alertDialog.show();
        }
    }
}
