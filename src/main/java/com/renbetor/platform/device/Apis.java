/*
 * Static helpers that report device, locale, memory and screen facts and open the app's store
 * page. Attach stores one activity in a static field, and RateAppInMarket, DownLoadFromMarket,
 * GetMemoryInfo and IsTablet use it, so Attach must run before them. A later Attach replaces the
 * stored activity. The Build and locale getters need no activity.
 */
package com.renbetor.platform.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class Apis {

    private static Activity sActivity;

    public static void Attach(Activity activity)
    {
        sActivity = activity;
    }

    public static int GetOsVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String GetShortOsVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String GetBrand()
    {
        return android.os.Build.BRAND;
    }

    public static String GetManufacturer()
    {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Returns the bare language code, except Chinese, which is split by country. zh with CN gives
     * "zh-Hans" and zh with TW gives "zh-Hant". Any other zh country, such as HK, stays "zh".
     */
    public static String GetLanguage() {

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();

        if(lang.compareTo("zh") == 0) {
            if(locale.getCountry().equals("CN"))
                lang = "zh-Hans";

            else if(locale.getCountry().equals("TW"))
                lang = "zh-Hant";
        }

        return lang;
    }

    public static String GetCountry()
    {
        return  Locale.getDefault().getCountry();
    }

    public static void RateAppInMarket(String lpurl)
    {
        try
        {
            Uri uri = Uri.parse(lpurl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            sActivity.startActivity(intent);
        }
        catch(Exception e)
        {
            Log.d("RateAppInMarket",e.getMessage());
        }
    }

    /**
     * Opens the store page for this package, then finishes the activity and kills its own process.
     * The store intent is started before the kill so it can launch.
     */
    public static void DownLoadFromMarket(String url)
    {
        Activity activity = sActivity;
        openAppsInMarket(activity, -1);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Tries the market: scheme first. If starting it throws, for example when no store app handles
     * that scheme, it falls back to the https Play Store page. A request code of -1 means a plain
     * startActivity with no result. An exception in the fallback is not caught.
     */
    public static void openAppsInMarket(Activity activity, int nRequestCode) {

        try {

            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (nRequestCode != -1) {
                activity.startActivityForResult(it, nRequestCode);
            } else {
                activity.startActivity(it);
            }
        } catch (Exception e) {

            Uri uri = Uri
                    .parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (nRequestCode != -1) {
                activity.startActivityForResult(it, nRequestCode);
            } else {
                activity.startActivity(it);
            }
        }
    }

    /**
     * Both figures are in MB, since 1048576 is 1024*1024 and getLargeMemoryClass already reports
     * MB. Example output: "SysFree(mb):512,IsLowMemory:false Heap:256/512". Any exception,
     * including a null activity before Attach, yields an empty string.
     */
    public static String GetMemoryInfo()
    {
        try {
            ActivityManager activityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int deviceMemoryLimit = activityManager.getLargeMemoryClass();
            int memoryLimit = (int) (Runtime.getRuntime().maxMemory() / 1048576L);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            boolean isLowMemory = mi.lowMemory;
            int freeMem = (int)(mi.availMem / 1048576);
            return String.format("SysFree(mb):%d,IsLowMemory:%b Heap:%d/%d", freeMem, isLowMemory, memoryLimit, deviceMemoryLimit);
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public static boolean IsTablet()
    {
        WindowManager wmManager = (WindowManager) sActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wmManager.getDefaultDisplay();

        float diagonalPixels = (float) Math.sqrt(Math.pow(display.getWidth(), 2) + Math.pow(display.getHeight(), 2));

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Diagonal pixels divided by dots per inch gives the diagonal in inches. For example,
        // 1536x2048 has a diagonal of 2560 px, and at 320 dpi that is 8.0, which falls in the
        // first range and returns true.
        double screenSize = (diagonalPixels / dm.densityDpi);

        if( (screenSize >= 7.8 && screenSize <=8.0) || //iPad mini
                (screenSize >= 9.6 && screenSize <=10.0) || //iPad
                (screenSize >= 12.8 && screenSize <= 13.0) ) { //ipad pro

            Log.v("DeviceUtil", "====================isTablet");
            return true;
        }

        return  false;
    }

    public static void ForceQuit()
    {
        System.exit(0);
    }
}
