/*
 * Robolectric tests for MainSplashActivity's startup path and the terms screens. Tests seed
 * tcondpar to choose the path: without it the splash should open UGCAwarenessActivity, and with it
 * ContinueActivity. serveVersionCode sets the config the BackendServer hands out, and settle waits
 * until the splash stores version_cd and starts the next screen. The ad tests fetch the app's
 * AppOpenManager and use showOnce to use up its ad, so the splash must still move on when showing
 * that ad fails.
 */
package com.elrevan.livetalk.livevideocall;

import static com.elrevan.livetalk.livevideocall.TestSupport.idle;
import static com.elrevan.livetalk.livevideocall.TestSupport.opened;
import static com.elrevan.livetalk.livevideocall.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elrevan.livetalk.livevideocall.activities.ContinueActivity;
import com.elrevan.livetalk.livevideocall.activities.MainSplashActivity;
import com.elrevan.livetalk.livevideocall.activities.TermsConditionsActivity;
import com.elrevan.livetalk.livevideocall.activities.UGCAwarenessActivity;
import com.elrevan.livetalk.livevideocall.ads.AppOpenManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 1 and 2: the splash stores the backend's config and opens the next screen; the terms screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads stubs/backend/config.json relative to the working directory and replaces up_info with
     * [versionCode, 0, 0]; for 7 the tests then expect version_cd to be 7, so the first element is
     * the value the splash stores.
     */
    private void serveVersionCode(int versionCode) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/config.json")), "UTF-8"));
        backend.setConfig(config.put("up_info", new JSONArray().put(versionCode).put(0).put(0)).toString());
    }

    @Test
    public void freshInstallStoresConfigThenOpensTerms() throws Exception {
        serveVersionCode(7);
        Robolectric.buildActivity(MainSplashActivity.class).setup();
        // Both must hold together, the stored version and the terms screen, which is chosen
        // because tcondpar was never set.
        settle("config stored, terms opened", () -> prefs.getInt(CipherClient.version_cd(), -1) == 7 && opened(UGCAwarenessActivity.class));
    }

    @Test
    public void acceptedTermsAndPrimaryConfigDownFallsBackThenContinues() throws Exception {
        prefs.edit().putBoolean(CipherClient.tcondpar(), true).commit();
        // With the primary config failing, the splash must still store 8 from its fallback source
        // before opening ContinueActivity.
        backend.primaryConfigDown = true;
        serveVersionCode(8);
        Robolectric.buildActivity(MainSplashActivity.class).setup();
        settle("older config stored, continue opened", () -> prefs.getInt(CipherClient.version_cd(), -1) == 8 && opened(ContinueActivity.class));
    }

    @Test
    public void splashMovesOnWhenTheAwaitedAppOpenAdFailsToShow() throws Exception {
        prefs.edit().putBoolean(CipherClient.tcondpar(), true).commit();
        AppOpenManager ads = TestSupport.appOpenManager();
        // the splash waits for the ad; paused meanwhile, it gets an ad already shown elsewhere
        ActivityController<MainSplashActivity> splash = Robolectric.buildActivity(MainSplashActivity.class).setup().pause();
        // 200 ms of looper time lets posted ad work run before showOnce uses up the ad.
        idle(200);
        showOnce(ads);
        // The resume is where the splash tries the awaited ad; that show fails and
        // ContinueActivity must still open.
        splash.resume();
        settle("continue opened", () -> opened(ContinueActivity.class));
    }

    @Test
    public void splashMovesOnWhenAReadyAppOpenAdFailsToShow() throws Exception {
        prefs.edit().putBoolean(CipherClient.tcondpar(), true).commit();
        AppOpenManager ads = TestSupport.appOpenManager();
        // The ad is loaded before any splash exists, so the manager already holds one when the
        // splash is built.
        ads.loadAd();
        idle(200);
        showOnce(ads);
        Robolectric.buildActivity(MainSplashActivity.class).setup();
        settle("continue opened", () -> opened(ContinueActivity.class));
        // Drains the first ContinueActivity intent so the second opened check can only pass on a
        // new one.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // the app already in the foreground: a splash resumed after a pause shows the ad it holds
        idle(200);
        showOnce(ads);
        // Pause followed by resume acts as a return to the foreground while the app is already
        // running.
        Robolectric.buildActivity(MainSplashActivity.class).setup().pause().resume();
        settle("continue opened again", () -> opened(ContinueActivity.class));
    }

    @Test
    public void secondLaunchInTheSameProcessOpensContinueOnce() throws Exception {
        prefs.edit().putBoolean(CipherClient.tcondpar(), true).commit();
        ActivityController<MainSplashActivity> splash = Robolectric.buildActivity(MainSplashActivity.class).setup();
        settle("continue opened", () -> opened(ContinueActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both screens are torn down fully, then 1000 ms of looper time lets the manager load a
        // fresh ad before the second launch.
        splash.pause().stop().destroy();
        Robolectric.buildActivity(ContinueActivity.class).setup().pause().stop().destroy();
        idle(1000);

        // launched again: the ad loaded meanwhile is shown by the foregrounding and by the splash's resume
        Robolectric.buildActivity(MainSplashActivity.class).setup();
        idle(1000);
        // Drains the whole application queue counting ContinueActivity intents; exactly one is
        // required, although both the foregrounding and the splash's resume act on the same ad.
        int continues = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            continues += next.getComponent().getClassName().equals(ContinueActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, continues);
    }

    /** Shows the manager's app-open ad once, so that showing it again fails. */
    private static void showOnce(AppOpenManager ads) {
        // show is called with no activity; the idle that follows lets the show's callbacks run
        // before the caller goes on.
        ads.appOpenAd.show(null);
        idle(300);
    }

    @Test
    public void termsNeedBothBoxes() {
        UGCAwarenessActivity ugc = Robolectric.buildActivity(UGCAwarenessActivity.class).setup().get();
        ugc.firstCheck.setChecked(true);
        // With only the first box checked, randomvc must show the toast and leave tcondpar unset.
        ugc.findViewById(R.id.randomvc).performClick();
        assertEquals("Select Above Options to Continue", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(CipherClient.tcondpar(), false));

        ugc.secondCheck.setChecked(true);
        ugc.findViewById(R.id.randomvc).performClick();
        assertTrue(prefs.getBoolean(CipherClient.tcondpar(), false));
        // Checked without settle, because the second click starts ContinueActivity on the spot.
        assertTrue(opened(ContinueActivity.class));
        assertTrue(ugc.isFinishing());
    }

    @Test
    public void termsPageAndPrivacyLink() throws Exception {
        UGCAwarenessActivity ugc = Robolectric.buildActivity(UGCAwarenessActivity.class).setup().get();
        ugc.privacyPolicyView.performClick();
        Intent browser = shadowOf(ugc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is asserted, not the address.
        assertEquals("https", browser.getData().getScheme());
        ugc.termsOfUseView.performClick();
        assertEquals(TermsConditionsActivity.class.getName(), shadowOf(ugc).getNextStartedActivity().getComponent().getClassName());

        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        assertEquals("file:///android_asset/rules.html", shadowOf(terms.webView).getLastLoadedUrl());
        // open throws if rules.html is missing from the assets, so this proves the loaded URL
        // points at a real file.
        terms.getAssets().open("rules.html").close();
        assertEquals("Terms", terms.getSupportActionBar().getTitle());
        // Selecting home must finish the terms screen.
        terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(terms.isFinishing());
    }
}
