/*
 * Gathers static helpers used across the app: typed reads and writes of one private preferences
 * file, network checks, share, link, feedback and store intents, banner ad loading, logging, and
 * word formatting and decryption. Two static fields hold lazily created shared objects: the
 * database helper and the AesDecryptor. decryptWord works only after getCipher has created the
 * decryptor, and shouldShowAds combines the premium and config flags that the save methods write.
 * Most intent helpers and the ad loader catch and log failures instead of passing them on.
 */
package com.syritix.dictionary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syritix.dictionary.db.DatabaseHelper;
import com.syritix.dictionary.db.Word;
import com.syritix.dictionary.tamil.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AppUtils {

    /**
     * Intent extra keys for passing values between screens; INTENT_EXTRAS also serves as the lock
     * object in getCipher.
     */
    public static final String INTENT_EXTRAS = "intent_extras";
    public static final String INTENT_EXTRAS2 = "intent_extras2";
    public static final String INTENT_EXTRAS3 = "intent_extras3";
    public static final String INTENT_EXTRAS4 = "intent_extras4";
    private static final String TAG = "KotlinUtility";
    /**
     * Cached on the first getDatabase call and reused after that.
     */
    private static DatabaseHelper mDatabaseHelper;
    /**
     * Set once by getCipher; decryptWord returns null while it is still null.
     */
    private static AesDecryptor cipher;


    /**
     * Later calls ignore their context and return the first helper.
     */
    public static DatabaseHelper getDatabase(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = DatabaseHelper.getInstance(context);
        }
        return mDatabaseHelper;
    }

    //************************************ Shared Preferences start ************************************//

    public static SharedPreferences getPrefs(Context context) {
        // Every getter and saver below goes through this one file, so a key name must match
        // between its get and save methods, for example "remote_version".
        return context.getSharedPreferences("idiom_pref", Context.MODE_PRIVATE);
    }

    public static int getVersion(Context context) {
        return getPrefs(context).getInt("version", 0);
    }

    public static int getRemoteVersion(Context context) {
        return getPrefs(context).getInt("remote_version", 0);
    }

    /**
     * Takes the prefs object directly, unlike the Context-based getters, so incrementLaunches can
     * read and write the same instance.
     */
    public static int getLaunches(SharedPreferences prefs) {
        return prefs.getInt("launches", 0);
    }

    public static int getRatingYes(SharedPreferences prefs) {
        return prefs.getInt("rating_yes", 0);
    }

    /**
     * Fixed settings exposed as methods; none of them reads preferences.
     */
    public static int getHomeId() {
        return 5;
    }

    public static int getHomeLaunch() {
        return 2;
    }

    public static int getRateLaunchCount() {
        return 5;
    }

    public static int getRatingLimit() {
        return 20;
    }

    public static String getDefaultShortUrl() {
        return "https://short.example/app";
    }

    public static String getShortUrl(Context activity) {
        // Falls back to getDefaultShortUrl until saveShortUrl has stored a non-empty value.
        return getPrefs(activity).getString("short_url", getDefaultShortUrl());
    }

    public static boolean isShowAds(Context context) {
        return getPrefs(context).getBoolean("show_ads", false);
    }

    public static boolean isShowNativeAds(Context context) {
        return getPrefs(context).getBoolean("show_native_ads", false);
    }

    public static boolean shouldShowGoogleAdsFirst(Context context) {
        // Unlike the other flags, this defaults to true, so it returns true until false is saved.
        return getPrefs(context).getBoolean("show_google_ads_first", true);
    }

    public static boolean isDbExist(Context context) {
        return getPrefs(context).getBoolean("dbExist", false);
    }

    public static boolean isPremiumUser(Context context) {
        return getPrefs(context).getBoolean("premium_user", false);
    }

    public static boolean isForceUpdate(Context context) {
        return getPrefs(context).getBoolean("force_update", false);
    }

    public static boolean isNotConfig(Context context) {
        return getPrefs(context).getBoolean("not_config", false);
    }

    /**
     * Read-modify-write of the count: a stored 4 becomes 5, which is returned at once, while
     * apply() writes it to disk in the background.
     */
    public static int incrementLaunches(SharedPreferences prefs) {
        int launches = getLaunches(prefs);
        launches++;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launches", launches);
        editor.apply();

        return launches;
    }

    /**
     * Same pattern as incrementLaunches, applied to the "rating_yes" count; it starts from 0 when
     * the key is absent, so the first call returns 1.
     */
    public static int incrementRatingYes(SharedPreferences prefs) {

        int ratingYes = getRatingYes(prefs);
        ratingYes++;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rating_yes", ratingYes);
        editor.apply();

        return ratingYes;
    }


    public static void saveForceUpdate(Context context, boolean show) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("force_update", show);
        editor.apply();
    }

    public static void savePremiumUser(Context context, boolean premiumUser) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("premium_user", premiumUser);
        editor.apply();
    }

    public static void saveVersion(Context context, int version) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("version", version);
        editor.apply();
    }

    public static void saveRemoteVersion(Context activity, long version) {

        SharedPreferences.Editor editor = getPrefs(activity).edit();
        // The long is narrowed to int, so values above Integer.MAX_VALUE wrap; 2147483648 is
        // stored as -2147483648.
        editor.putInt("remote_version", (int) version);
        editor.apply();
    }

    public static void saveShowAds(Context context, boolean show) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("show_ads", show);
        editor.apply();
    }

    public static void saveShowNativeAds(Context context, boolean show) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("show_native_ads", show);
        editor.apply();
    }

    public static void saveDbExist(Context context, boolean show) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("dbExist", show);
        editor.apply();
    }

    public static void saveShowGoogleAdsFirst(Context context, boolean show) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("show_google_ads_first", show);
        editor.apply();
    }

    /**
     * The parameter is stored under "not_config" as given, and isNotConfig reads it back with a
     * default of false.
     */
    public static void saveNotConfig(Context context, boolean configLoaded) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("not_config", configLoaded);
        editor.apply();
    }

    public static boolean shouldShowAds(Context context) {

        // False only when both flags are true. For example, premium true with not_config false
        // still gives true, and so does a fresh install where both default to false.
        return !AppUtils.isPremiumUser(context) || !AppUtils.isNotConfig(context);
    }

    public static void saveShortUrl(Activity activity, String shortUrl) {

        logDebug("saveShortUrl " + shortUrl);
        // Null or empty input is ignored, so the previously stored link stays in place.
        if (!TextUtils.isEmpty(shortUrl)) {
            SharedPreferences.Editor editor = getPrefs(activity).edit();
            editor.putString("short_url", shortUrl);
            editor.apply();
        }
    }

    //************************************ Shared Preferences end ************************************//

    //************************************ Network start ************************************//

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return info != null && info.isConnectedOrConnecting();
    }

    public static void showNoInternetToast(Context context) {

        Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
    }

    //************************************ Network end ************************************//

    public static String formatWord(Word word) {

        // Produces the word in quotes and, if a Tamil text exists, appends the label and that text
        // in quotes; a word "cat" with no Tamil text yields 'cat'.
        StringBuilder builder = new StringBuilder();
        builder.append('\'');
        builder.append(word.getWord());
        builder.append('\'');

        if (!TextUtils.isEmpty(word.getTamil())) {
            builder.append(", பொருள் = '");
            builder.append(word.getTamil());
            builder.append('\'');
        }

        return builder.toString();
    }

    /**
     * Double-checked creation: the unsynchronized test skips the lock once a decryptor exists, and
     * the second test inside the lock stops two threads from both creating one. Only the first
     * call's encKey is used; later keys are ignored and the existing decryptor is returned.
     */
    public static AesDecryptor getCipher(String encKey) {
        if (cipher == null) {
            logInfo(TAG, "getMyCipher myCipher == null");
            synchronized (INTENT_EXTRAS) {
                logInfo(TAG, "getMyCipher synchronized");
                if (cipher == null) {
                    cipher = new AesDecryptor(encKey);
                }else{
                    logInfo(TAG, "getMyCipher wasn't null");
                }
            }
        }
        return cipher;
    }

    public static Spanned fromHtml(String html){

        // API 24 and later take a mode flag, and FROM_HTML_MODE_LEGACY keeps the single-argument
        // behaviour that the older branch uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Copies a result set into an in-memory cursor of (_id, text) rows. The source must already
     * sit on a valid row, because the do-while reads before it moves, and it must have at least
     * two columns; the name of its second column picks the output column name, "tamil" or the word
     * column.
     */
    public static MatrixCursor toIdCursor(Cursor cursor) {

        MatrixCursor idCursor;
        if (cursor.getColumnNames()[1].equals("tamil")) {
            idCursor = new MatrixCursor(new String[]{"_id", "tamil"});
        } else {
            idCursor = new MatrixCursor(new String[]{"_id", DatabaseHelper.Columns.wordColumn});
        }

        do {
            // Column 0 is read as int and column 1 as string, whatever their stored types; copying
            // runs from the current position to the last row.
            idCursor.addRow(new Object[]{cursor.getInt(0), cursor.getString(1)});
        }
        while (cursor.moveToNext());

        return idCursor;
    }

    /**
     * Both info and debug logging discard their input, so calls to them produce no output;
     * logError and logThrowable are the ones that write to the log.
     */
    public static void logInfo(String tag, String message) {
        // Intentionally no-op.
    }

    public static void logDebug(String message) {
        // Intentionally no-op.
    }

    public static void logThrowable(String logText, String text, Throwable e) {

        Log.e(logText, text, e);
    }

    public static void logError(String logText, String text) {

        Log.e(logText, ":-> " + text);
    }

    /**
     * Sends the message and the exception to Crashlytics as well as printing the stack trace
     * locally.
     */
    public static void logException(Exception e, String tag, String message) {
        e.printStackTrace();
        Crashlytics.log(Log.ERROR, tag, message);
        Crashlytics.logException(e);
    }

    public static void hideKeyboard(Context context, View view) {

        // A null view has no window token to pass, so the call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void shareApp(Activity activity) {

        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));

            String shortUrl = AppUtils.getShortUrl(activity);
            AppUtils.logInfo(TAG, "shortUrl = " + shortUrl);
            // The short link is appended straight after the share text, with no separator added
            // here.
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + shortUrl);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_title)));
        } catch (Exception e) {
            AppUtils.logError(TAG, e.getMessage());
        }
    }

    public static void shareWord(Context context, Word word) {

        try {
            final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

            String shortUrl = AppUtils.getShortUrl(context);

            // The formatted word is substituted into the share_quote string resource, and then the
            // short link is appended.
            String text = context.getString(R.string.share_quote, AppUtils.formatWord(word)) + shortUrl;
            AppUtils.logInfo(TAG, text);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_quote_title)));

        } catch (Exception e) {
            logException(e, TAG, "Exception shareWord");
            logError(TAG, e.getMessage());
        }
    }

    public static void openLink(Context context, String link) {

        // Without a network it shows the no-internet toast instead of starting a browser.
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as an
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);

            } catch (Exception e) {
                AppUtils.logThrowable(TAG, " error in open line " + e.getMessage(), e);
            }
        } else {
            AppUtils.showToast(context, context.getString(R.string.no_internet));
        }
    }

    public static void showToast(Context context, String message) {

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlertDialog(FragmentManager fm, String title, String message, String positive, String negative, int id) {

        AlertDialogFragment fragment = AlertDialogFragment.newInstance(title, message,
                positive, negative, id);
        fragment.show(fm, "dialog_fragment");
    }

    public static void loadBannerAd(Context context, AdView adView, com.facebook.ads.AdView fbAdView) {

        try {

            // Both ad views are loaded when ads are allowed and a network is available; otherwise
            // both are set to GONE, so they take no layout space. Either view may be null and is
            // then skipped.
            if (AppUtils.shouldShowAds(context) && AppUtils.isNetworkAvailable(context)) {
                if (adView != null) {
                    adView.loadAd(new AdRequest.Builder().build());
                }

                if (fbAdView != null) {
                    fbAdView.loadAd();
                }

            } else {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (fbAdView != null) {
                    fbAdView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            logException(e, TAG, "loadBannerAd");
            logThrowable(TAG, "loadBannerAd " + e.getMessage(), e);
        }
    }

    public static void sendFeedback(Context context) {

        // Unlike the other intent helpers, this has no try block, so a failure to start the
        // chooser reaches the caller.
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@dictionary.example", null));
        Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getString(R.string.app_name));
        Email.putExtra(Intent.EXTRA_TEXT, "Enter your feedback here");
        context.startActivity(Intent.createChooser(Email, context.getString(R.string.send_feedback_email_text)));
    }

    public static void launchPlayStore(Context context) {

        try {
            // Tries the store app's market URI first; if no activity handles it, the catch below
            // retries with the web page for the same package.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            AppUtils.logDebug("uri " + uri);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // if Google Play protected store is not installed, as a last result open it in a browser
                intent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);

                logError(TAG, e.getMessage());
                logException(e, TAG, "launchGooglePlayStore");
            }
        } catch (Exception e) {
            // Also reached when the web fallback itself fails; the error is logged and dropped.
            logError(TAG, e.getMessage());
            logException(e, TAG, "launchGooglePlayStore");
        }
    }

    public static void tintMenuIcon(MenuItem item, Context context) {
        Drawable normalDrawable = item.getIcon();

        if (normalDrawable != null) {
            // mutate() gives this item its own drawable state, so the color filter does not tint
            // other users of the same icon resource.
            normalDrawable.mutate();
            normalDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void restartActivity(Activity context) {

        Intent intent = new Intent(context, context.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // The activity finishes before the new instance of its own class starts, then a slide
            // transition replaces the default animation; any exception in these steps is only
            // logged.
            context.finish();
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.activity_on_from_right, R.anim.activity_off_to_left);
        } catch (Exception e) {
            AppUtils.logError(TAG, e.getMessage());
            AppUtils.logException(e, TAG, "Exception changeTheme");
        }
    }

    /**
     * Decrypts the meanings and the Tamil example in place on the given object and returns that
     * object. It returns null if w is null or if getCipher was never called.
     */
    public static Word decryptWord(Word w) {

        if (cipher == null || w == null) {
            logError(TAG, "decipher is null");
            return null;
        }else {
            try {
                // Empty or null fields are left as they are, and each stored value is trimmed
                // before Base64 decoding.
                if (!TextUtils.isEmpty(w.getMeanings())) {
                    w.setMeanings(cipher.decrypt(w.getMeanings().trim()));
                }
                if (!TextUtils.isEmpty(w.getTamilExample())) {
                    w.setTamilExample(cipher.decrypt(w.getTamilExample().trim()));
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Reached after success or after any caught failure. A failure skips the remaining
            // field, so meanings may be decrypted while the example keeps its stored text, and the
            // object is returned either way.
            logInfo(TAG, "Encryption/Decryption complete ");
            logInfo(TAG, "word " + w.getWord() + ", meanings " + w.getMeanings());
            return w;
        }
    }

    public static void showPurchaseDialog(Activity activity, FragmentManager fm) {

        // Skipped when the activity is finishing. The dialog uses id 160 with both labels, so it
        // shows two buttons, cannot be cancelled by the back key, and the host activity's
        // AlertListener receives 160.
        if (!activity.isFinishing()) {
            AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                    activity.getString(R.string.remove_ads),
                    activity.getString(R.string.remove_ads_body),
                    activity.getString(R.string.yes),
                    activity.getString(R.string.no),
                    160);
            fragment.show(fm, "dialog_fragment_purchase");
        }
    }
}
