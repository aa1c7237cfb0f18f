/*
 * Holds one shared instance that saves a "purchased" boolean to the private "app_prefs"
 * preferences, and every getInstance call replaces its context with the caller's application
 * context.
 */
package util;

import android.content.Context;

public class AppPreferences {
    private static AppPreferences instance;
    private Context context;

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setPurchased(boolean purchased) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("purchased", purchased).apply();
    }
}
