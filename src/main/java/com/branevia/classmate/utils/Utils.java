package com.branevia.classmate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ActivityVerifyProfile;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.CareerExplorerDetailsActivity;
import com.branevia.classmate.activities.ConverterCategoryActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.ExamSchedule;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.activities.HolidaysActivity;
import com.branevia.classmate.activities.MyTimetableActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.activities.ReminderActivity;
import com.branevia.classmate.activities.SchedulerActivity;
import com.branevia.classmate.activities.StudySchedule;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableSelfieDetails;
import com.branevia.classmate.database.TableVuDetails;
import com.branevia.classmate.database.TableWTCDetails;
import com.branevia.classmate.fragments.DashboardFragment;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.interfaces.IDynamicLink;
import com.branevia.classmate.interfaces.IUnCoverListner;
import com.branevia.classmate.models.CareerExplorerDataModel;
import com.branevia.classmate.models.ImageGallaryDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.models.TableWTCDetailsModel;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;
import com.branevia.classmate.vuforia.util.VuTargetsModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static helpers shared by the whole app: navigation and transitions, progress bar and alert
 * dialogs, date and time conversion, validation, sharing, notifications and the UnCover/Vuforia
 * file downloads.
 * Stored dates are "M/d/yyyy", stored times "HH:mm"; screens show dates as "dd/MM/yyyy" and
 * times as "hh:mm a".
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    private static final String FORMAT_STORED_DATE = "M/d/yyyy";
    private static final String FORMAT_DISPLAY_DATE = "dd/MM/yyyy";
    private static final String FORMAT_DATE_WITH_YEAR = "dd MMM yyyy";
    private static final String FORMAT_ENCODED_DATE = "yyyyMMdd";
    private static final String FORMAT_24_HOUR = "HH:mm";
    private static final String FORMAT_12_HOUR = "hh:mm a";
    private static final String FORMAT_SERVER_DOB = "yyyy-MM-dd";
    private static final String FORMAT_DISPLAY_DOB = "dd/MM/yyyy";

    /**
     * Longest exam schedule, in days between its first and last date.
     */
    private static final int MAX_EXAM_SCHEDULE_DAYS = 30;

    private static final String AUTH_DENIED = "Authorization has been denied for this request.";
    private static final String NOTIFICATION_CHANNEL_ID = "classmate_notifications";

    // Scheduler alarm codes, as CreateAlarmNotification sets them.
    private static final int CODE_REMINDER = 1023;
    private static final int CODE_HOLIDAY = 1045;
    private static final int CODE_EXAM = 1067;
    private static final int CODE_STUDY = 1089;

    /**
     * The single progress bar of showProgressBar, and the one of the Async variants, which
     * Downloader and WSRequest completions (calling dismissProgressBar) leave alone.
     */
    private static Dialog mProgressDialog;
    private static Dialog mProgressDialogAsync;
    private static Dialog mVerifyProfileDialog;

    private Utils() {
    }

    /*------------------------------------------------------------------------------------------
     * Navigation and screen
     *----------------------------------------------------------------------------------------*/

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * The logo view a Toolbar creates for setLogo, found through a temporary content
     * description. Null when no logo is set.
     */
    public static ImageView getToolbarLogoIcon(Toolbar toolbar) {
        CharSequence previous = toolbar.getLogoDescription();
        String marker = "toolbar_logo_" + System.identityHashCode(toolbar);
        toolbar.setLogoDescription(marker);
        ArrayList<View> views = new ArrayList<>();
        toolbar.findViewsWithText(views, marker, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toolbar.setLogoDescription(previous);
        for (View view : views) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }

    /**
     * Both drawables side by side, gap pixels apart and centred vertically.
     */
    public static Drawable getMergeBitmap(Context context, int leftDrawable, int rightDrawable, int gap) {
        Bitmap left = getBitmapFromDrawable(context, leftDrawable);
        Bitmap right = getBitmapFromDrawable(context, rightDrawable);
        int height = Math.max(left.getHeight(), right.getHeight());
        Bitmap merged = Bitmap.createBitmap(left.getWidth() + gap + right.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(left, 0, (height - left.getHeight()) / 2f, null);
        canvas.drawBitmap(right, left.getWidth() + gap, (height - right.getHeight()) / 2f, null);
        return new BitmapDrawable(context.getResources(), merged);
    }

    /**
     * Transition for going back: the old screen leaves to the right.
     */
    public static void animLeftToRight(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Transition for going forward: the new screen comes in from the right.
     */
    public static void animRightToLeft(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public static void navigateToHome(Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        animLeftToRight(activity);
    }

    /**
     * Dashboard as the root of a fresh task; every other screen is closed.
     */
    public static void navigateToHomeNewTask(Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        animLeftToRight(activity);
    }

    public static void navigateToGallary(Activity activity, Class<?> gallaryClass) {
        activity.startActivity(new Intent(activity, gallaryClass));
        animRightToLeft(activity);
    }

    /**
     * Replaces the container's fragment and records the step under tag. The commit is not
     * executed at once.
     */
    public static void navigateFragmentMenu(int containerId, FragmentManager fragmentManager, Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds fragment over the container. Tag is the simple class name; the back-stack entry is
     * named by the canonical class name, as the screens pop it.
     */
    public static void addFragmentToNextPage(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getCanonicalName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * As addFragmentToNextPage, but replacing the container's current fragment.
     */
    public static void replaceFragmentToNextPage(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getCanonicalName());
        }
        transaction.commitAllowingStateLoss();
    }

    public static void hideDefaultKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        if (imm != null && focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Full-screen help picture over the current screen; a tap anywhere closes it.
     */
    public static void showHelpBannerOverLay(Context context, int drawableRes) {
        Activity activity = getActivity(context);
        if (!isUsable(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void browserURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.errLog(TAG, "browserURL: " + e.getMessage());
        }
    }

    /**
     * Opens this app's store page, in the store app when present, otherwise in the browser.
     */
    public static void callPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            browserURL(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /*------------------------------------------------------------------------------------------
     * Progress bar
     *----------------------------------------------------------------------------------------*/

    /**
     * Shows the app's single progress bar on the caller's screen. loaderType names the module
     * asking (-1 default); every type shows the same spinner. Nothing is shown for a context
     * that is not an activity.
     */
    public static void showProgressBar(Context context, boolean cancelable, int loaderType) {
        showProgressBar(context, cancelable, loaderType, null);
    }

    public static void showProgressBar(Context context, boolean cancelable, int loaderType, DialogInterface.OnKeyListener onKeyListener) {
        mProgressDialog = showLoader(mProgressDialog, context, cancelable, onKeyListener);
    }

    public static void dismissProgressBar() {
        dismissDialog(mProgressDialog);
        mProgressDialog = null;
    }

    /**
     * Same as showProgressBar but posted to the main thread, on its own dialog, which only
     * dismissProgressBarAsync closes.
     */
    public static void showProgressBarAsync(Context context, boolean cancelable, int loaderType) {
        showProgressBarAsync(context, cancelable, loaderType, null);
    }

    public static void showProgressBarAsync(final Context context, final boolean cancelable, int loaderType,
                                            final DialogInterface.OnKeyListener onKeyListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialogAsync = showLoader(mProgressDialogAsync, context, cancelable, onKeyListener);
            }
        });
    }

    public static void dismissProgressBarAsync() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog(mProgressDialogAsync);
                mProgressDialogAsync = null;
            }
        });
    }

    /**
     * Keeps a loader already showing on the same screen, otherwise replaces it.
     */
    private static Dialog showLoader(Dialog current, Context context, boolean cancelable,
                                     DialogInterface.OnKeyListener onKeyListener) {
        Activity activity = getActivity(context);
        if (!isUsable(activity)) {
            return current;
        }
        if (current != null && current.isShowing() && getActivity(current.getContext()) == activity) {
            current.setCancelable(cancelable);
            current.setOnKeyListener(onKeyListener);
            return current;
        }
        dismissDialog(current);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frame = new FrameLayout(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frame);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        try {
            dialog.show();
        } catch (Exception e) {
            AppLog.errLog(TAG, "showLoader: " + e.getMessage());
            return null;
        }
        return dialog;
    }

    private static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window may already be gone with its activity.
                AppLog.errLog(TAG, "dismissDialog: " + e.getMessage());
            }
        }
    }

    /*------------------------------------------------------------------------------------------
     * Alert dialogs
     *----------------------------------------------------------------------------------------*/

    /**
     * Tells the user the session token was refused. The NEUTRAL button means "verify"; only one
     * such dialog is shown at a time.
     */
    public static void displayVerifyProfileDialog(Context context, DialogInterface.OnClickListener listener) {
        Activity activity = getActivity(context);
        if (!isUsable(activity)) {
            return;
        }
        if (mVerifyProfileDialog != null && mVerifyProfileDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.msg_verify_profile);
        builder.setCancelable(true);
        builder.setNeutralButton(R.string.verify_profile, listener);
        mVerifyProfileDialog = builder.create();
        mVerifyProfileDialog.show();
    }

    /**
     * Opens the OTP re-verification screen; it gets the screen to return to as "ActivityName".
     */
    public static void verifyAuthToken(Context context, Class<?> returnTo) {
        Intent intent = new Intent(context, ActivityVerifyProfile.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ActivityName", returnTo);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showSchedulerDeleteAlert(Context context, AlertActionCallback callback, String message) {
        showConfirmAlert(context, callback, context.getString(R.string.title_sheduler), message);
    }

    /**
     * Asks before leaving an edited schedule; positive means leave without saving.
     */
    public static void showSchedulerUnsavedAlert(Context context, AlertActionCallback callback) {
        showConfirmAlert(context, callback, context.getString(R.string.title_sheduler),
                context.getString(R.string.msg_unsaved_changes));
    }

    public static void showDeleteAlert(Context context, AlertActionCallback callback, String title, String message) {
        showConfirmAlert(context, callback, title, message);
    }

    private static void showConfirmAlert(Context context, final AlertActionCallback callback, String title, String message) {
        Activity activity = getActivity(context);
        if (!isUsable(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.positive();
                }
            }
        });
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.negative();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Backup reminder; OK opens the Drive backup screen.
     */
    public static void showBackupAlert(final Context context, String message) {
        final Activity activity = getActivity(context);
        if (!isUsable(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(R.string.title_backup);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, GoogleDriveBackActivity.class));
                animRightToLeft(activity);
            }
        });
        builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void showDisclaimerAlert(Activity activity, String message) {
        if (!isUsable(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /*------------------------------------------------------------------------------------------
     * Dates and times
     *----------------------------------------------------------------------------------------*/

    /**
     * "M/d/yyyy" to the "dd/MM/yyyy" shown on screen; unparsable text comes back unchanged.
     */
    public static String formatDateInDMY(String storedDate) {
        return convert(storedDate, FORMAT_STORED_DATE, FORMAT_DISPLAY_DATE);
    }

    /**
     * The shown "dd/MM/yyyy" back to the stored "M/d/yyyy".
     */
    public static String formatDateInDDMMYYYY(String displayDate) {
        return convert(displayDate, FORMAT_DISPLAY_DATE, FORMAT_STORED_DATE);
    }

    /**
     * "M/d/yyyy" to "dd MMM yyyy", e.g. "05 Mar 2021".
     */
    public static String formatDateWithYear(String storedDate) {
        return convert(storedDate, FORMAT_STORED_DATE, FORMAT_DATE_WITH_YEAR);
    }

    /**
     * "M/d/yyyy" to "yyyyMMdd", which sorts and compares in date order.
     */
    public static String encodeDateFormat(String storedDate) {
        return convert(storedDate, FORMAT_STORED_DATE, FORMAT_ENCODED_DATE);
    }

    /**
     * "HH:mm" to "hh:mm a". Null gives ""; other text that is not a time (a placeholder, or an
     * already 12-hour time) comes back unchanged.
     */
    public static String get12HourFormatDate(String time24) {
        if (time24 == null) {
            return "";
        }
        return convert(time24, FORMAT_24_HOUR, FORMAT_12_HOUR);
    }

    /**
     * "hh:mm a" to "HH:mm". Text that is not a 12-hour time comes back unchanged (so "14:30"
     * and placeholders pass through).
     */
    public static String get24HourFormatDate(String time12) {
        return convert(time12, FORMAT_12_HOUR, FORMAT_24_HOUR);
    }

    /**
     * Minutes from "HH:mm" time b to time a (a - b): 0 or more means a is not before b. 0 when
     * either is not a time.
     */
    public static int getTimeDifference(String timeA, String timeB) {
        int a = minutesOfDay(timeA);
        int b = minutesOfDay(timeB);
        if (a < 0 || b < 0) {
            return 0;
        }
        return a - b;
    }

    /**
     * "HH:mm" as a Date on the epoch day; null when it is not a time.
     */
    public static Date parseDate(String time24) {
        return parse(time24, FORMAT_24_HOUR);
    }

    /**
     * Days from stored date "from" to stored date "to" (to - from); -1 when either is unreadable.
     */
    public static int findDayValidForEvent(String fromDate, String toDate) {
        Date from = parseUtc(fromDate, FORMAT_STORED_DATE);
        Date to = parseUtc(toDate, FORMAT_STORED_DATE);
        if (from == null || to == null) {
            return -1;
        }
        return (int) ((to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * True when an exam schedule from start to end stays within the allowed length.
     */
    public static boolean findDayDifference(String startDate, String endDate) {
        int days = findDayValidForEvent(startDate, endDate);
        return days >= 0 && days <= MAX_EXAM_SCHEDULE_DAYS;
    }

    /**
     * True when the period at position overlaps another period of the list. Rows without both
     * times are skipped; a row being edited that has no end yet is checked by its start only.
     */
    public static boolean isDateCollapse(Context context, ArrayList<TableTimeTableDataModel> list, int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return false;
        }
        int start = minutesOfDay(list.get(position).getStartTime());
        int end = minutesOfDay(list.get(position).getEndTime());
        if (start < 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                continue;
            }
            int otherStart = minutesOfDay(list.get(i).getStartTime());
            int otherEnd = minutesOfDay(list.get(i).getEndTime());
            if (otherStart < 0 || otherEnd < 0) {
                continue;
            }
            if (end < 0) {
                if (start >= otherStart && start < otherEnd) {
                    return true;
                }
            } else if (start < otherEnd && otherStart < end) {
                return true;
            }
        }
        return false;
    }

    /**
     * "st", "nd", "rd" or "th" for a day of the month.
     */
    public static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * The shown DOB "dd/MM/yyyy" to the server's "yyyy-MM-dd"; other text comes back unchanged.
     */
    public static String getDOBForProfile(String displayDob) {
        return convert(displayDob, FORMAT_DISPLAY_DOB, FORMAT_SERVER_DOB);
    }

    /**
     * The server's DOB (its first ten characters, "yyyy-MM-dd") to the shown "dd/MM/yyyy".
     */
    public static String setDOBForProfile(String serverDob) {
        if (serverDob == null) {
            return null;
        }
        String datePart = serverDob.length() > 10 ? serverDob.substring(0, 10) : serverDob;
        Date date = parse(datePart, FORMAT_SERVER_DOB);
        return date == null ? serverDob : format(date, FORMAT_DISPLAY_DOB);
    }

    public static String getDateFromMillisec(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String getDateFromDate(Date date, String pattern) {
        return date == null ? "" : format(date, pattern);
    }

    /**
     * True when the saved time falls on another calendar day than today.
     */
    public static boolean isDateChanged(long savedMillis) {
        return !format(new Date(savedMillis), FORMAT_ENCODED_DATE).equals(format(new Date(), FORMAT_ENCODED_DATE));
    }

    /**
     * True when newDate (from the server) is later than oldDate (stored), or when nothing is
     * stored yet. Dates that cannot be read are compared as text.
     */
    public static boolean isModified(String newDate, String oldDate) {
        if (newDate == null) {
            return false;
        }
        if (oldDate == null) {
            return true;
        }
        Date newer = parseServerDate(newDate);
        Date older = parseServerDate(oldDate);
        if (newer != null && older != null) {
            return newer.after(older);
        }
        return !newDate.trim().equals(oldDate.trim());
    }

    /*------------------------------------------------------------------------------------------
     * Validation
     *----------------------------------------------------------------------------------------*/

    /**
     * True when text holds at least one letter or digit; otherwise message is shown as a toast.
     */
    public static boolean isTextContainsAlphaNumric(Context context, String message, String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    return true;
                }
            }
        }
        if (message != null) {
            Toast.makeText(message, false);
        }
        return false;
    }

    /**
     * True (reject) when text holds no letter at all, e.g. only digits or symbols.
     */
    public static boolean isTextProper(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /*------------------------------------------------------------------------------------------
     * Images
     *----------------------------------------------------------------------------------------*/

    /**
     * Loads url into imageView; a null or empty url clears it.
     */
    public static void setImage(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            Picasso.with(context).load((String) null).into(imageView);
        } else {
            Picasso.with(context).load(url.trim()).into(imageView);
        }
    }

    public static Drawable getImage(Context context, byte[] image) {
        if (image == null || image.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap getBitmapFromDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return drawToBitmap(drawable);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableRes) {
        return drawToBitmap(ContextCompat.getDrawable(context, drawableRes));
    }

    private static Bitmap drawToBitmap(Drawable drawable) {
        int width = (drawable != null && drawable.getIntrinsicWidth() > 0) ? drawable.getIntrinsicWidth() : 1;
        int height = (drawable != null && drawable.getIntrinsicHeight() > 0) ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Circular picture cut from the centre of bitmap, with a thin white ring.
     */
    public static RoundedBitmapDrawable createRoundedBitmapImageDrawableWithBorder(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return RoundedBitmapDrawableFactory.create(context.getResources(), (Bitmap) null);
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int border = Math.max(1, size / 25);
        int full = size + border * 2;
        Bitmap framed = Bitmap.createBitmap(full, full, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(Color.WHITE);
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new android.graphics.Rect(left, top, left + size, top + size),
                new android.graphics.Rect(border, border, border + size, border + size), null);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(border * 2);
        canvas.drawCircle(full / 2f, full / 2f, full / 2f - border, ring);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), framed);
        drawable.setCircular(true);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * Largest power-of-two sample size that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The view as it is drawn now; null before it has a size.
     */
    public static Bitmap screenShot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /*------------------------------------------------------------------------------------------
     * Sharing
     *----------------------------------------------------------------------------------------*/

    /**
     * Shares bitmap (saved as <name>.png in the app cache) with text. Without a bitmap only the
     * text is shared.
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String name, String text) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;
        if (bitmap != null) {
            try {
                File folder = new File(activity.getCacheDir(), "shared");
                folder.mkdirs();
                String fileName = (name == null || name.trim().isEmpty()) ? "share" : name.replaceAll("[^A-Za-z0-9_-]", "_");
                File file = new File(folder, fileName + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                AppLog.errLog(TAG, "shareBitmap: " + e.getMessage());
            }
        }
        if (uri != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (text == null || text.isEmpty()) {
            return;
        } else {
            intent.setType("text/plain");
        }
        if (text != null && !text.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        startChooser(activity, intent);
    }

    /**
     * Shares a saved JPEG (the UnCover pictures) through the app's FileProvider.
     */
    public static void shareSnapShot(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startChooser(context, intent);
        } catch (Exception e) {
            AppLog.errLog(TAG, "shareSnapShot: " + e.getMessage());
        }
    }

    /**
     * Plain text share of the app's store link.
     */
    public static void shareAnApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.msg_share_app) + "\n"
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        startChooser(activity, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            AppLog.errLog(TAG, "startChooser: " + e.getMessage());
        }
    }

    /**
     * Builds a short Firebase Dynamic Link and reports it (or null with the failed task) to
     * listener on the activity's thread.
     */
    public static void getDynamicLink(Activity activity, String domain, String deepLink, String androidPackage,
                                      String androidFallbackUrl, String iosBundleId, String iosAppStoreId,
                                      String iosFallbackUrl, String title, String description, String imageUrl,
                                      final IDynamicLink listener) {
        try {
            DynamicLink.SocialMetaTagParameters.Builder socialBuilder = new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(title)
                    .setDescription(description);
            if (imageUrl != null && !imageUrl.isEmpty()) {
                socialBuilder.setImageUrl(Uri.parse(imageUrl));
            }
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(deepLink))
                    .setDynamicLinkDomain(domain)
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(androidPackage)
                            .setFallbackUrl(Uri.parse(androidFallbackUrl))
                            .build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder(iosBundleId)
                            .setAppStoreId(iosAppStoreId)
                            .setFallbackUrl(Uri.parse(iosFallbackUrl))
                            .build())
                    .setSocialMetaTagParameters(socialBuilder.build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                            Uri shortLink = (task.isSuccessful() && task.getResult() != null) ? task.getResult().getShortLink() : null;
                            listener.getLink(shortLink, task);
                        }
                    });
        } catch (Exception e) {
            AppLog.errLog(TAG, "getDynamicLink: " + e.getMessage());
            listener.getLink(null, Tasks.<ShortDynamicLink>forException(e));
        }
    }

    /*------------------------------------------------------------------------------------------
     * Files
     *----------------------------------------------------------------------------------------*/

    /**
     * The text after the last dot of the file name, or "ExtensionDoesNotExist".
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        if (dot <= 0) {
            return FileManager.FILE_EXT_NOTHING;
        }
        return name.substring(dot + 1);
    }

    /**
     * The saved UnCover pictures of one profile ("<profileId>_<millis>.jpg"), newest first.
     */
    public static ArrayList<ImageGallaryDataModel> getFilteredGallaryImages(String profileId) {
        ArrayList<ImageGallaryDataModel> filtered = new ArrayList<>();
        String prefix = profileId + "_";
        for (ImageGallaryDataModel image : FileManager.getAllImages(profileId)) {
            if (image.getImageName() != null && image.getImageName().startsWith(prefix)) {
                filtered.add(image);
            }
        }
        Collections.sort(filtered, new Comparator<ImageGallaryDataModel>() {
            @Override
            public int compare(ImageGallaryDataModel a, ImageGallaryDataModel b) {
                long first = new File(a.getImageFilePath()).lastModified();
                long second = new File(b.getImageFilePath()).lastModified();
                return first == second ? 0 : (first > second ? -1 : 1);
            }
        });
        return filtered;
    }

    /**
     * Tracker (image target) names listed in a Vuforia dataset XML; null when the file is
     * missing or unreadable.
     */
    public static HashSet<String> readXML(String localXmlPath) {
        if (localXmlPath == null || !FileManager.isFilePresentWithFullPath(localXmlPath)) {
            return null;
        }
        HashSet<String> names = new HashSet<>();
        InputStream in = null;
        try {
            in = new FileInputStream(localXmlPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getName() != null
                        && parser.getName().endsWith("Target")) {
                    String name = parser.getAttributeValue(null, "name");
                    if (name != null && !name.isEmpty()) {
                        names.add(name);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "readXML: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
        return names;
    }

    public static Set<String> nullSet(Set<String> set) {
        return set == null ? Collections.<String>emptySet() : set;
    }

    /*------------------------------------------------------------------------------------------
     * UnCover: WTC target file, Vuforia datasets, selfie overlays
     *----------------------------------------------------------------------------------------*/

    /**
     * Fetches the WTC target details. The listener gets downloadWTCFile for a new or changed
     * target, loadExample when the stored file is current, and exit(message) when nothing can be
     * loaded. On an authorization failure only wsRequest hears of it.
     */
    public static void loadWTC(final IWSRequest wsRequest, final IUnCoverListner listener) {
        final MyApplication context = MyApplication.getInstance();
        if (!NetworkManager.isInternetConnected(context, null)) {
            if (hasCurrentWTCFile(context)) {
                listener.loadExample();
            } else {
                listener.exit(context.getString(R.string.msg_no_internet));
            }
            return;
        }
        WSRequest.getInstance(context).requestWithParam(-1, WSConstant.URL_WTCDETAILS, Request.Method.GET,
                jsonHeaders(context), null, false, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        wsRequest.onSuccessResponse(response);
                        TableWTCDetailsModel model = null;
                        try {
                            model = new Gson().fromJson(response, TableWTCDetailsModel.class);
                        } catch (Exception e) {
                            AppLog.errLog(TAG, "loadWTC: " + e.getMessage());
                        }
                        if (model == null || model.getTargets() == null || model.getTargets().isEmpty()) {
                            listener.exit(context.getString(R.string.msg_smthing_went_wrong));
                            return;
                        }
                        TableWTCDetailsModel.TargetHolder target = model.getTargets().get(0);
                        ArrayList<TableWTCDetailsModel.TargetHolder> stored = readStoredWTCTargets(context);
                        if (FileManager.getWTCAbsolutePath() != null && !stored.isEmpty()
                                && !isModified(target.getModifiedDate(), stored.get(0).getModifiedDate())) {
                            listener.loadExample();
                        } else {
                            listener.downloadWTCFile(target);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        wsRequest.onFailureResponse(error);
                        if (error != null && error.getMessage() != null && error.getMessage().contains(AUTH_DENIED)) {
                            return;
                        }
                        if (hasCurrentWTCFile(context)) {
                            listener.loadExample();
                        } else {
                            // WSRequest has already shown the network error.
                            listener.exit(null);
                        }
                    }
                });
    }

    /**
     * Downloads the target's WTC file to uncover_classmate_raw/target.wtc, stores the target as
     * the only row of table_wtcdetails, marks WTC loading done and wakes a waiting UnCover screen.
     */
    public static void saveWTCFile(final TableWTCDetailsModel.TargetHolder target) {
        final MyApplication context = MyApplication.getInstance();
        if (target == null || target.getFileURL() == null) {
            SharedPreferences.getInstance(context).isLoadWTCProcessDone(true);
            return;
        }
        new Downloader(context, null, "Loading WTC file...", false, new IDownloader() {
            @Override
            public void fileDownloaded(String filePath) {
                target.setLocalFileURL(filePath);
                try {
                    TableWTCDetails table = new TableWTCDetails();
                    table.openDB(context);
                    table.reset();
                    table.insertTargets(target);
                    table.closeDB();
                } catch (Exception e) {
                    AppLog.errLog(TAG, "saveWTCFile: " + e.getMessage());
                }
                SharedPreferences preferences = SharedPreferences.getInstance(context);
                preferences.saveRetrieveTimeForWTC(target.getModifiedDate());
                preferences.isLoadWTCProcessDone(true);
                if (UncoverAnimation.mHandler != null) {
                    android.os.Message message = android.os.Message.obtain(UncoverAnimation.mHandler);
                    message.obj = "true";
                    message.sendToTarget();
                }
            }

            @Override
            public void errorOccoured(String exception) {
                AppLog.errLog(TAG, "saveWTCFile: " + exception);
                SharedPreferences.getInstance(context).isLoadWTCProcessDone(true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target.getFileURL());
    }

    private static boolean hasCurrentWTCFile(Context context) {
        return FileManager.getWTCAbsolutePath() != null && !readStoredWTCTargets(context).isEmpty();
    }

    private static ArrayList<TableWTCDetailsModel.TargetHolder> readStoredWTCTargets(Context context) {
        try {
            TableWTCDetails table = new TableWTCDetails();
            table.openDB(context);
            ArrayList<TableWTCDetailsModel.TargetHolder> targets = table.getAllTargets();
            table.closeDB();
            return targets;
        } catch (Exception e) {
            AppLog.errLog(TAG, "readStoredWTCTargets: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Fetches the Vuforia targets and downloads the XML and DAT dataset files of every target
     * that is new, changed or missing on disk, then stores it in table_vuforia_details.
     */
    public static void downloadVuTargetFiles(final Context context, final SharedPreferences preferences) {
        if (!NetworkManager.isInternetConnected(context, null)) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(WSConstant.TAG_ACCEPT, WSConstant.TAG_APPLICATION_JSON);
        headers.put(WSConstant.TAG_CONTENT_TYPE, WSConstant.TAG_APPLICATION_JSON);
        headers.put(WSConstant.TAG_AUTHORIZATION, preferences.getAccessToken());
        WSRequest.getInstance(context).requestWithParam(-1, WSConstant.URL_VU_TARGETS, Request.Method.GET,
                headers, null, false, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        VuTargetsModel model = null;
                        try {
                            model = new Gson().fromJson(response, VuTargetsModel.class);
                        } catch (Exception e) {
                            AppLog.errLog(TAG, "downloadVuTargetFiles: " + e.getMessage());
                        }
                        if (model == null || model.getVuTargets() == null) {
                            return;
                        }
                        TableVuDetails table = new TableVuDetails();
                        table.openDB(context);
                        VuTargetsModel.VuTargetHolder stored = table.getAllTargets();
                        table.closeDB();
                        for (VuTargetsModel.VuTargetHolder target : model.getVuTargets()) {
                            if (target.getXMLFileURL() == null || target.getDATFileURL() == null) {
                                continue;
                            }
                            boolean sameTarget = stored != null && target.getID() != null && target.getID().equals(stored.getID());
                            boolean filesPresent = sameTarget
                                    && FileManager.isFilePresentWithFullPath(stored.getLocalXMLFilePath())
                                    && FileManager.isFilePresentWithFullPath(stored.getLocalDATFilePath());
                            if (!filesPresent || isModified(target.getModifiedDate(), stored.getModifiedDate())) {
                                downloadVuTarget(context, target);
                            }
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "downloadVuTargetFiles: " + error);
                    }
                });
    }

    /**
     * XML first, then DAT, both named after the XML file (Vuforia pairs them by name).
     */
    private static void downloadVuTarget(final Context context, final VuTargetsModel.VuTargetHolder target) {
        final String baseName = FileManager.getFileNameExtension(true, target.getXMLFileURL());
        new Downloader(context, baseName, "Loading target file...", false, new IDownloader() {
            @Override
            public void fileDownloaded(String xmlPath) {
                target.setLocalXMLFilePath(xmlPath);
                new Downloader(context, baseName, "Loading target file...", false, new IDownloader() {
                    @Override
                    public void fileDownloaded(String datPath) {
                        target.setLocalDATFilePath(datPath);
                        try {
                            TableVuDetails table = new TableVuDetails();
                            table.openDB(context);
                            table.insertTargets(target);
                            table.closeDB();
                        } catch (Exception e) {
                            AppLog.errLog(TAG, "downloadVuTarget: " + e.getMessage());
                        }
                    }

                    @Override
                    public void errorOccoured(String exception) {
                        AppLog.errLog(TAG, "downloadVuTarget DAT: " + exception);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target.getDATFileURL());
            }

            @Override
            public void errorOccoured(String exception) {
                AppLog.errLog(TAG, "downloadVuTarget XML: " + exception);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target.getXMLFileURL());
    }

    /**
     * Downloads one selfie overlay (named after the last part of its URL) and stores its local
     * path in table_selfie_details.
     */
    public static void downloadAllSelfiImages(final Context context, final WTCTrackerDetailsModel.SelfieDetailsHolder selfie) {
        if (selfie == null || selfie.getFileURL() == null || !NetworkManager.isInternetConnected(context, null)) {
            return;
        }
        String[] parts = selfie.getFileURL().split("/");
        String fileName = parts[parts.length - 1];
        new Downloader(context, fileName, "Loading selfie file...", false, new IDownloader() {
            @Override
            public void fileDownloaded(String filePath) {
                selfie.setLocalFileURL(filePath);
                SharedPreferences.getInstance(context).saveAnimationModificationTime(selfie.getID(), selfie.getModifiedDate());
                try {
                    TableSelfieDetails table = new TableSelfieDetails();
                    table.openDB(context);
                    if (table.isExists(selfie)) {
                        table.updateTarget(selfie);
                    } else {
                        table.insertSelfieDetails(selfie);
                    }
                    table.closeDB();
                } catch (Exception e) {
                    AppLog.errLog(TAG, "downloadAllSelfiImages: " + e.getMessage());
                }
            }

            @Override
            public void errorOccoured(String exception) {
                AppLog.errLog(TAG, "downloadAllSelfiImages: " + exception);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selfie.getFileURL());
    }

    /**
     * Downloads again every selfie overlay of the tracker whose stored file has gone from disk.
     */
    public static void checkAllSelfiImages(Context context, String targetId, String trackerName) {
        ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> selfies;
        try {
            TableSelfieDetails table = new TableSelfieDetails();
            table.openDB(context);
            selfies = table.getAllSelfie(trackerName, targetId);
            table.closeDB();
        } catch (Exception e) {
            AppLog.errLog(TAG, "checkAllSelfiImages: " + e.getMessage());
            return;
        }
        for (int i = 0; selfies != null && i < selfies.size(); i++) {
            WTCTrackerDetailsModel.SelfieDetailsHolder selfie = selfies.get(i);
            if (selfie.getLocalFileURL() != null && !FileManager.isFilePresentWithFullPath(selfie.getLocalFileURL())) {
                downloadAllSelfiImages(context, selfie);
            }
        }
    }

    /*------------------------------------------------------------------------------------------
     * Push and notifications
     *----------------------------------------------------------------------------------------*/

    /**
     * Registers the FCM token of this device with the server. withUserDetails adds the stored
     * phone number and profile when a user is signed in. Runs on the main thread.
     */
    public static void sendRegistrationToServer(final String token, final boolean withUserDetails) {
        if (token == null || token.isEmpty()) {
            AppLog.log(TAG, "sendRegistrationToServer: no FCM token yet");
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MyApplication context = MyApplication.getInstance();
                SharedPreferences preferences = SharedPreferences.getInstance(context);
                JSONObject body = new JSONObject();
                try {
                    body.put("DeviceToken", token);
                    body.put(WSConstant.TAG_PROFILE_DEVICE_ID, context.getDeviceID());
                    body.put("DeviceType", WSConstant.TAG_DEVICE_TYPE);
                    if (withUserDetails && preferences.getPhoneNumber() != -1) {
                        body.put(WSConstant.TAG_MOBILENUMBER, preferences.getPhoneNumber());
                        body.put(WSConstant.TAG_TYK_PROFILE_ID, preferences.getProfileId());
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "sendRegistrationToServer: " + e.getMessage());
                }
                WSRequest.getInstance(context).requestWithParam(-1, WSConstant.URL_PUSH_NOTIFICATION_REGISTRATION,
                        Request.Method.POST, jsonHeaders(context), body.toString(), false, new IWSRequest() {
                            @Override
                            public void onSuccessResponse(String response) {
                                AppLog.log(TAG, "sendRegistrationToServer: " + response);
                            }

                            @Override
                            public void onFailureResponse(VolleyError error) {
                                AppLog.errLog(TAG, "sendRegistrationToServer: " + error);
                            }
                        });
            }
        });
    }

    /**
     * A received push: posts a notification that opens the pushed module (openNow starts it at
     * once instead).
     */
    public static void navigateDeepLink(boolean openNow, String notificationId, String title, String message,
                                        String imageURL, String moduleName, String moduleData) {
        MyApplication context = MyApplication.getInstance();
        Intent intent = getModuleIntent(context, moduleName, moduleData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (openNow) {
            context.startActivity(intent);
            return;
        }
        int id = (notificationId != null) ? notificationId.hashCode() : (int) System.currentTimeMillis();
        postNotification(context, id, title, message, intent);
    }

    /**
     * A scheduler alarm for a reminder (1023) or holiday (1045): posts a notification that opens
     * the event read-only.
     */
    public static void startNotification(Context context, int type, String eventId, String name, String note) {
        startNotification(context, (type + "_" + eventId).hashCode(), eventId, name, note, type);
    }

    /**
     * A scheduler alarm; where is the alarm code (1023 reminder, 1045 holiday, 1067 exam, 1089
     * study) and notificationId the id of this notification.
     */
    public static void startNotification(Context context, int notificationId, String eventId, String name,
                                         String note, int where) {
        Class<?> screen;
        switch (where) {
            case CODE_REMINDER:
                screen = ReminderActivity.class;
                break;
            case CODE_HOLIDAY:
                screen = HolidaysActivity.class;
                break;
            case CODE_EXAM:
                screen = ExamSchedule.class;
                break;
            case CODE_STUDY:
                screen = StudySchedule.class;
                break;
            default:
                screen = SchedulerActivity.class;
                break;
        }
        Intent intent = new Intent(context, screen);
        if (screen != SchedulerActivity.class) {
            intent.putExtra("edit_schedule", eventId);
            intent.putExtra("view_schedule", true);
            intent.putExtra("notification_schedule", true);
        } else {
            intent.putExtra("key_userid", SharedPreferences.getInstance(context).getProfileId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = (name != null && !name.isEmpty()) ? name : context.getString(R.string.title_sheduler);
        postNotification(context, notificationId, title, note, intent);
    }

    private static void postNotification(Context context, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        String body = (text != null) ? text : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }

    /**
     * The screen a pushed module opens, as the notification inbox routes it; guests are sent to
     * sign in first for the login-only modules. Unknown modules open the dashboard.
     */
    private static Intent getModuleIntent(Context context, String module, String moduleData) {
        boolean isGuest = SharedPreferences.getInstance(context).getPhoneNumber() == -1L;
        Intent intent;
        String loginState = null;
        String name = (module != null) ? module : "";
        switch (name) {
            case "CareerExplorer":
                if (moduleData != null && !moduleData.isEmpty()) {
                    intent = new Intent(context, CareerExplorerDetailsActivity.class);
                    CareerExplorerDataModel.CareerExplorerHolder holder = new CareerExplorerDataModel.CareerExplorerHolder();
                    holder.setHtmlUrl(moduleData);
                    intent.putExtra("CategoryID", holder);
                    intent.putExtra("StateName", TAG);
                } else {
                    intent = new Intent(context, CareerExplorerActivity.class);
                }
                break;
            case "Converter":
                intent = new Intent(context, ConverterCategoryActivity.class);
                break;
            case "FunZone":
                intent = new Intent(context, FunZoneActivity.class);
                if (moduleData != null) {
                    intent.putExtra(WSConstant.TAG_FUN_ZONE_VIDEO_URL, moduleData);
                }
                break;
            case "QuiZone":
                intent = new Intent(context, QuizCornerActivity.class);
                loginState = QuizCornerActivity.TAG;
                break;
            case "Scheduler":
                intent = new Intent(context, SchedulerActivity.class);
                loginState = SchedulerActivity.TAG;
                break;
            case "SubjectFundas":
                intent = new Intent(context, SubjectFundasChooseClassActivity.class);
                if (moduleData != null && !moduleData.isEmpty()) {
                    intent.putExtra("url", moduleData);
                    intent.putExtra("dynamic_or_notification", true);
                }
                break;
            case "UnCover":
                intent = new Intent(context, UncoverAnimation.class);
                loginState = UncoverAnimation.TAG;
                break;
            case "TimeTable":
                intent = new Intent(context, MyTimetableActivity.class);
                loginState = MyTimetableActivity.TAG;
                break;
            case "Tidbits":
            case "Titbits":
            default:
                intent = new Intent(context, DashboardActivity.class);
                if (name.equals("Tidbits") || name.equals("Titbits")) {
                    intent.putExtra("tit_bits", DashboardFragment.TAG);
                    if (moduleData != null && !moduleData.isEmpty()) {
                        intent.putExtra("module_Data", moduleData);
                    }
                }
                break;
        }
        if (loginState != null && isGuest) {
            intent = new Intent(context, ProfileChooser.class);
            intent.putExtra("key_state", loginState);
        }
        return intent;
    }

    /*------------------------------------------------------------------------------------------
     * Internal helpers
     *----------------------------------------------------------------------------------------*/

    private static HashMap<String, String> jsonHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(WSConstant.TAG_ACCEPT, WSConstant.TAG_APPLICATION_JSON);
        headers.put(WSConstant.TAG_CONTENT_TYPE, WSConstant.TAG_APPLICATION_JSON);
        headers.put(WSConstant.TAG_AUTHORIZATION, SharedPreferences.getInstance(context).getAccessToken());
        return headers;
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static boolean isUsable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    private static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    private static Date parse(String value, String pattern) {
        return parse(value, pattern, null);
    }

    private static Date parseUtc(String value, String pattern) {
        return parse(value, pattern, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Strict: the whole text must match the pattern. Null when it does not.
     */
    private static Date parse(String value, String pattern, TimeZone timeZone) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * value read with one pattern and written with another; unchanged when it does not match.
     */
    private static String convert(String value, String fromPattern, String toPattern) {
        Date date = parse(value, fromPattern);
        return date == null ? value : format(date, toPattern);
    }

    /**
     * Minutes since midnight of an "HH:mm" time; -1 when it is not one.
     */
    private static int minutesOfDay(String time24) {
        Date date = parse(time24, FORMAT_24_HOUR);
        if (date == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Server timestamps such as "2018-05-01T10:20:30.123" (fraction ignored) or "2018-05-01".
     */
    private static Date parseServerDate(String value) {
        String text = value.trim();
        int tIndex = text.indexOf('T');
        int dot = text.indexOf('.', Math.max(tIndex, 0));
        if (tIndex > 0 && dot > tIndex) {
            text = text.substring(0, dot);
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "M/d/yyyy h:mm:ss a",
                "M/d/yyyy HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
