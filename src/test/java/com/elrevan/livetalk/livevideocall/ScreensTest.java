/*
 * Robolectric tests drive ContinueActivity and MainActivity and check the intents, dialogs and
 * preference values those screens produce. Each test begins in setUp, which takes the shared
 * BackendServer, clears it with reset and opens the preference file the screens write. Screens
 * started through the application are checked with TestSupport.opened, which only peeks at the
 * queue, while settle advances the main looper until background work lands. Where a test expects a
 * second started screen, it first drains the earlier intent with getNextStartedActivity so the
 * check does not see the old entry.
 */
package com.elrevan.livetalk.livevideocall;

import static com.elrevan.livetalk.livevideocall.TestSupport.opened;
import static com.elrevan.livetalk.livevideocall.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elrevan.livetalk.livevideocall.activities.ChatRoomActivity;
import com.elrevan.livetalk.livevideocall.activities.ContinueActivity;
import com.elrevan.livetalk.livevideocall.activities.LastActivity;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkRoomActivity;
import com.elrevan.livetalk.livevideocall.activities.MainActivity;
import com.hsalf.smilerating.SmileRating;

import net.idik.lib.cipher.so.CipherClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.main.ChatApplication;
import backend.BackendServer;

/** Jobs 3 and 4: ContinueActivity and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Reset before every test, so blocked users and config switches set by one test do not carry
     * into the next.
     */
    private BackendServer backend;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Opened under the package name in private mode, the file the assertions expect the
        // screens to write and that tests seed before a screen is built.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void continueSharesThenOpensMain() throws Exception {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // wired.
        ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        screen.shareNow.performClick();
        // The share starts from the activity itself, so its own shadow queue holds the chooser,
        // and the wrapped EXTRA_INTENT is the ACTION_SEND.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        screen.findViewById(R.id.continue_button).performClick();
        // Continue reaches MainActivity through the application queue after looper work, so the
        // test waits with settle rather than checking at once.
        settle("main opened", () -> opened(MainActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateNeedsAFaceThenOpensTheStore() {
        ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        screen.rateUs.performClick();
        ContinueActivity.RateDialog rate = (ContinueActivity.RateDialog) ShadowDialog.getLatestDialog();
        // A yes click before any face is chosen must leave the dialog showing; only after GREAT is
        // picked does yes close it, start a market URI and store ratedialog as true.
        rate.yesButton.performClick();
        assertTrue(rate.isShowing());
        // SmileRating.GREAT is used as the child index of the face to click.
        rate.smileRating.getChildAt(SmileRating.GREAT).performClick();
        rate.yesButton.performClick();
        assertFalse(rate.isShowing());
        assertEquals("market", shadowOf(screen).getNextStartedActivity().getData().getScheme());
        assertTrue(prefs.getBoolean("ratedialog", false));
    }

    @Test
    public void noServiceThenUpdateDialogsFollowStoredConfig() {
        // Both values are committed before the screen is built, so ContinueActivity reads them at
        // startup and shows the NoServiceDialog, which must not be cancelable.
        prefs.edit().putBoolean(CipherClient.servicefg(), true).putInt(CipherClient.version_cd(), 99).commit();
        Robolectric.buildActivity(ContinueActivity.class).setup();
        ContinueActivity.NoServiceDialog noService = (ContinueActivity.NoServiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(noService.isShowing());
        assertFalse(shadowOf(noService).isCancelable());

        // Each edit touches only the keys it names, so version_cd stays 99 in both rounds;
        // compulsory true expects a hidden close button, the compul text and no cancel, while
        // false expects the opposite three.
        for (boolean compulsory : new boolean[]{true, false}) {
            prefs.edit().putBoolean(CipherClient.servicefg(), false).putBoolean(CipherClient.up_priority(), compulsory).commit();
            ContinueActivity screen = Robolectric.buildActivity(ContinueActivity.class).setup().get();
            ContinueActivity.UpdateDialog update = (ContinueActivity.UpdateDialog) ShadowDialog.getLatestDialog();
            assertEquals(compulsory ? View.GONE : View.VISIBLE, update.closeButton.getVisibility());
            assertEquals(screen.getString(compulsory ? R.string.compul : R.string.notcompul), update.dialogText.getText().toString());
            assertEquals(!compulsory, shadowOf(update).isCancelable());
        }
    }

    @Test
    public void mainStoresBlockStatusAndOpensChatAndExit() throws Exception {
        // The user id is put in the backend's blocked set so MainActivity's check comes back
        // blocked and blckedcheck is stored as true.
        ChatApplication.userId = "main-user";
        backend.blocked.add("main-user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle("block status stored", () -> prefs.getBoolean(CipherClient.blckedcheck(), false));

        main.chatCard.performClick();
        settle("chat rooms opened", () -> opened(ChatRoomActivity.class));
        // Drains the ChatRoomActivity intent; otherwise opened would keep seeing it at the front
        // of the queue instead of LastActivity.
        shadowOf(app).getNextStartedActivity();
        main.onBackPressed();
        settle("exit screen opened", () -> opened(LastActivity.class));

        // Robolectric does not launch started intents, so LastActivity is built by hand; its yes
        // button must finish MainActivity as well as itself.
        LastActivity last = Robolectric.buildActivity(LastActivity.class).setup().get();
        last.yesButton.performClick();
        assertTrue(main.isFinishing());
        assertTrue(last.isFinishing());
    }

    @Test
    public void callCardNeedsPermissions() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.callCard.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Discards what the click started from MainActivity, so the next read from that queue
        // returns the settings intent.
        shadowOf(main).getNextStartedActivity();
        // One denial for each of the three permissions that are granted further down.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        // A denial must never lead to the call screen.
        assertFalse(opened(LiveTalkRoomActivity.class));

        // With all three permissions granted, the same click goes straight on to
        // LiveTalkRoomActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.callCard.performClick();
        settle("call rooms opened", () -> opened(LiveTalkRoomActivity.class));
    }
}
