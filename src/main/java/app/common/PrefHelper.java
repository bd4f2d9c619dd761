/*
 * Reads and writes app settings in two SharedPreferences stores: a private file named PrefHelper
 * for most keys, and the default store for scale and language. getInstance keeps one shared
 * helper. The static address getters read that helper without a Context and fall back to built-in
 * defaults until it exists. Every setter writes with apply, so the new value is visible to reads
 * at once while the disk write happens in the background.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

public class PrefHelper {

    /**
     * Set by getInstance. It is volatile so the unlocked first read sees a fully built helper, and
     * the static address getters read it directly.
     */
    public static volatile PrefHelper instance;

    public final SharedPreferences prefs;
    /**
     * Only getScale and getLanguage read this store; every other getter and setter uses prefs.
     */
    public final SharedPreferences defaultPrefs;

    public PrefHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("PrefHelper", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the second check
     * inside it stops two threads from each building one. The Context of the first call is used;
     * later calls ignore theirs.
     */
    public static PrefHelper getInstance(Context context) {
        PrefHelper ret = instance;
        if (ret == null) {
            synchronized (PrefHelper.class) {
                ret = instance;
                if (ret == null) {
                    ret = new PrefHelper(context);
                    instance = ret;
                }
            }
        }
        return ret;
    }

    public int getLaunchCount() {
        return prefs.getInt("18", 0);
    }

    public String getAccessToken() {
        return prefs.getString("21", "");
    }

    public String getRefreshToken() {
        return prefs.getString("22", "");
    }

    public float getScale() {
        return defaultPrefs.getFloat("5", 0.0f);
    }

    public String getLanguage(String defaultLang) {
        return defaultPrefs.getString("7", defaultLang);
    }

    public int getFontLevel() {
        return prefs.getInt("19", 0);
    }

    /**
     * Returns a Base64 string stored by putSecureString, decoded. A missing key, or a stored value
     * equal to def, returns def without decoding. A value that fails to decode is logged and also
     * yields def.
     */
    public final String getSecureString(String key, String def) {
        String value = prefs.getString(key, def);
        if (value.equals(def)) return def;
        try {
            return new String(Base64.decode(value, Base64.DEFAULT));
        } catch (Exception ignored) {
            Log.i(PrefHelper.class.getSimpleName(), "获取加密数据,解密失败");
        }
        return def;
    }

    public int getRetryCount() {
        return prefs.getInt("20", 0);
    }

    public String getVersion() {
        return prefs.getString("23", "1");
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("24", true);
    }

    /**
     * Where gateway frames go while no gateway address is known: the search broadcast and the
     * default Gateway ip. Read at each use, with the broadcast address as default until the app
     * has made this helper.
     */
    public static String getGatewayAddress() {
        PrefHelper helper = instance;
        return helper == null ? "255.255.255.255" : helper.prefs.getString("25", "255.255.255.255");
    }

    /**
     * Where crash reports are uploaded: the first server for any language but Chinese, the second
     * for Chinese.
     */
    public static String getUploadAddress(boolean foreign) {
        PrefHelper helper = instance;
        String def = foreign ? "http://203.0.113.1:8080/upload" : "http://203.0.113.2:8080/upload";
        return helper == null ? def : helper.prefs.getString(foreign ? "26" : "27", def);
    }

    /**
     * The server the remote test screen (TestRemoteActivity) gives its gateway, where its remote
     * frames go.
     */
    public static String getRemoteServerAddress() {
        PrefHelper helper = instance;
        return helper == null ? "203.0.113.10" : helper.prefs.getString("28", "203.0.113.10");
    }

    // ==================== Setters ====================

    public void setFirstRun(boolean value) {
        prefs.edit().putBoolean("24", value).apply();
    }

    public final void putSecureString(String key, String value) {
        try {
            // Stores the value's bytes as Base64 text under the caller's key, and getSecureString
            // reverses it. A failure is only logged, so the old value stays.
            prefs.edit().putString(key, Base64.encodeToString(value.getBytes(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Log.i(PrefHelper.class.getSimpleName(), "保存加密数据,加密失败！");
        }
    }

    public void setLaunchCount(int count) {
        prefs.edit().putInt("18", count).apply();
    }

    public void setFontLevel(int level) {
        prefs.edit().putInt("19", level).apply();
    }

    public void setRetryCount(int count) {
        prefs.edit().putInt("20", count).apply();
    }

    public void setGatewayAddress(String address) {
        prefs.edit().putString("25", address).apply();
    }

    public void setUploadAddress(boolean foreign, String address) {
        prefs.edit().putString(foreign ? "26" : "27", address).apply();
    }

    public void setRemoteServerAddress(String address) {
        prefs.edit().putString("28", address).apply();
    }
}
