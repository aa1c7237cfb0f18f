/*
 * Turns a color resource id into its ARGB int through ContextCompat.getColor.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorHelper {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
