/*
 * Stores integer and long values in the private SharedPreferences file "SD" and builds a URL-style
 * query string from a fixed set of them plus a stored random user id. Every call fetches the
 * preferences again through the application context, and each write commits synchronously before
 * returning.
 */
package com.tencent.aladdin.phominator.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.aladdin.phominator.AppApplication;

import java.util.UUID;

public class StatsPrefs {

  public static long getLong(String key) {
    return prefs().getLong(key, 0);
  }

  /**
   * The result has the form u=<id>&s=<n>&qs=<n>... and covers eight counters, each read with
   * getInt so a missing key shows as 0. On a fresh install the string carries a newly created UUID
   * followed by eight zeros.
   */
  public static String buildQueryString() {
    String userId = prefs().getString("u", null);
    if (userId == null) {
      userId = generateUserId();
    }
    StringBuffer sb = new StringBuffer();
    sb.append("u");
    sb.append("=");
    sb.append(userId);
    for (String key : new String[]{"s", "qs", "qd", "ds", "dd",
        "bsd", "bc", "bcd"}) {
      sb.append("&");
      sb.append(key);
      sb.append("=");
      sb.append(getInt(key));
    }
    return sb.toString();
  }

  public static void putInt(String key, int val) {
    prefs().edit().putInt(key, val).commit();
  }

  public static void putLong(String key, long val) {
    prefs().edit().putLong(key, val).commit();
  }

  public static int getInt(String key) {
    return prefs().getInt(key, 0);
  }

  private static SharedPreferences prefs() {
    return AppApplication.getAppContext().getSharedPreferences(
        "SD", Context.MODE_PRIVATE);
  }

  /**
   * Saves the random UUID under "u" so later calls reuse the same id.
   */
  private static String generateUserId() {
    String userId = UUID.randomUUID().toString();
    prefs().edit().putString("u", userId)
        .commit();
    return userId;
  }

}
