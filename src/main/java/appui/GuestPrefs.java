/*
 * Loads the guest's open id, avatar URL and nickname once, when the class is first used, from the
 * shared preferences into static fields.
 */
package appui;

import android.content.SharedPreferences;

/**
 * 访客模式相关的SharedPreference类
 */
public abstract class GuestPrefs {

    //访客的openId
    public static String guestOpenId;
    //访客的头像
    public static String guestAvatarUrl;
    //访客的昵称
    public static String guestNickname;

    static {
        SharedPreferences prefs = SharePrefHelper.getInstance().prefs;
        // Each value falls back to an empty string when no preferences could be opened or the key
        // is missing.
        guestOpenId = prefs != null ? prefs.getString("guest_open_id", "") : "";
        SharedPreferences prefs1 = SharePrefHelper.getInstance().prefs;
        guestAvatarUrl = prefs1 != null ? prefs1.getString("guest_avatar_url", "") : "";
        SharedPreferences prefs2 = SharePrefHelper.getInstance().prefs;
        guestNickname = prefs2 != null ? prefs2.getString("guest_nickname", "") : "";
    }

}
