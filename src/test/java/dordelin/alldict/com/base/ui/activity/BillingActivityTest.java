/*
 * Robolectric tests open BillingActivity against the stub BillingClient, whose static userPays
 * switch makes the billing flow either buy the product or report a cancel. Each test starts from
 * an empty stub account, opens the activity with setup() and checks three things: the saved
 * "purchased" flag, the latest dialog's message and the progress bar. The stub's owned list is
 * static, so a purchase made by one open() is still owned by the next, and the restore test relies
 * on this.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;

import dordelin.alldict.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    /**
     * Clears the stub's static owned list before every test, so purchases never carry over from
     * one test to another.
     */
    @Before
    public void newAccount() {
        BillingClient.setUserPays(false);
    }

    private static BillingActivity open() {
        return Robolectric.buildActivity(BillingActivity.class).setup().get();
    }

    /**
     * Mode 0 is MODE_PRIVATE, which matches the file and mode that AppPreferences.setPurchased
     * writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
    }

    // The saved flag, the dialog's message (or none) and the progress bar.
    private static void assertScreen(BillingActivity activity, boolean saved, Integer message, int progress) {
        assertEquals(saved, prefs().getBoolean("purchased", false));
        // This is null when no dialog was shown, which matches a null expected message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message == null ? null : activity.getString(message),
                dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(progress, activity.findViewById(R.id.progressBar5).getVisibility());
    }

    @Test
    public void opensAndUpFinishes() {
        BillingActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar11);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Shop");
        assertEquals("Shop", toolbar.getTitle());
        assertNotNull(toolbar.getLogo());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(0xFF303F9F, activity.getWindow().getStatusBarColor());
        assertEquals(0xFFFF4081, activity.getWindow().getNavigationBarColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar5).getVisibility());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notPaid() {
        // With userPays false the stub answers USER_CANCELED, and the test expects nothing saved,
        // no dialog and a visible progress bar.
        assertScreen(open(), false, null, View.VISIBLE);
    }

    @Test
    public void buyThenOkReturnsToMainScreen() {
        BillingClient.setUserPays(true);
        BillingActivity activity = open();
        assertScreen(activity, true, R.string.pay_done, View.GONE);
        TextView ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xFFC51162, ok.getCurrentTextColor());
        ok.performClick();
        // Runs the work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopeningRestoresWithoutNewFlow() {
        BillingClient.setUserPays(true);
        open();
        // Wiping the saved flag leaves only the purchase the stub still owns from the first open,
        // so the expected restore message has to come from that purchase.
        prefs().edit().clear().commit();
        assertScreen(open(), true, R.string.pay_restore, View.GONE);
    }
}
