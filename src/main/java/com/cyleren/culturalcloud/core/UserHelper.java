/*
 * Stores the logged-in user's id in a private SharedPreferences file, and a user counts as logged
 * in when that id is non-empty. On first access the file is opened once and cached, and data
 * marked as config version 1 is dropped. Logging out clears the file and posts an OnLogoutEvent.
 */
package com.cyleren.culturalcloud.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyleren.culturalcloud.App;
import com.cyleren.culturalcloud.event.OnLogoutEvent;
import com.cyleren.culturalcloud.frame.EventBusCompat;
import com.cyleren.culturalcloud.frame.Helper;
import com.cyleren.culturalcloud.utils.StringUtils;

public class UserHelper implements Helper {

    private static final String FILE_SharedPreferences = "user.conf";
    private static final String KEY_LOGIN_ID = "login_id";

    private static final String KEY_VERSION_CODE = "version_code";


    /**
     * Opened once and cached by getDefaultConfig; every accessor goes through that method.
     */
    private static SharedPreferences preferences;

    /**
     * A missing version key reads as 1, so a fresh file is cleared and then stamped with 3; on the
     * next start the stored 3 keeps the data. A file stamped 1 loses its login id on first access.
     */
    private static SharedPreferences getDefaultConfig() {

        if (preferences == null) {
            preferences = App.getApplication().getSharedPreferences(FILE_SharedPreferences, Context.MODE_PRIVATE);

            // Data stored under config version 1 is discarded
            if (preferences.getInt(KEY_VERSION_CODE, 1) == 1) {
                preferences.edit().clear().apply();
            }

            preferences.edit().putInt(KEY_VERSION_CODE, 3).apply();
        }

        return preferences;
    }

    public static void setLoginId(String id) {
        getDefaultConfig().edit().putString(KEY_LOGIN_ID, id).apply();
    }

    public static String getLoginId() {
        return getDefaultConfig().getString(KEY_LOGIN_ID, "");
    }

    /**
     * Uses commit, so the clear is written before the event is posted. The method always returns
     * true.
     */
    public static boolean logout() {
        // The version code is written again, so a later login is not discarded as version 1 data.
        getDefaultConfig().edit().clear().putInt(KEY_VERSION_CODE, 3).commit();
        EventBusCompat.post(new OnLogoutEvent(true));
        return true;
    }
    /**
     * getLoginId defaults to an empty string, so a file with no id reports false.
     */
    public static boolean hasLogin() {
        return !StringUtils.isEmpty(getLoginId());
    }

}
