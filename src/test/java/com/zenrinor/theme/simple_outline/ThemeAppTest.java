/*
 * Drives MainActivity and the zoom screen under Robolectric through clicks and broadcasts,
 * checking the preview pager and dots, the zoom screen, the install referrer log, launcher and
 * locker selection and apply, and the launcher download with its polling. Installed packages are
 * faked through the shadow package manager, and most tests start through StartApp.launch so the
 * download service is already bound. Main-looper time is advanced by hand with idle, since
 * receivers, handler messages and startup retries all run there.
 */
package com.zenrinor.theme.simple_outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.e.r;
import com.zenrinor.theme.Pink_Coco.R;
import com.zenrinor.theme.install.DialogHelper;
import com.zenrinor.theme.install.PackageInstallMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeAppTest {
    /**
     * The same package names InstallState targets; tests install them to choose which branch the
     * screen takes.
     */
    private static final String LAUNCHER = "com.zenrinor.launcher";
    private static final String LOCKER = "com.zenrinor.locker";
    /**
     * Package of the Play Store app; when present the screen sends the user to store pages instead
     * of downloading.
     */
    private static final String PLAY_STORE = "com.android.vending";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both calls are static, so nothing a test leaves in them reaches the next test.
     */
    @After
    public void releaseMonitor() {
        DialogHelper.dismissCurrentDialog();
        PackageInstallMonitor.release(app);
    }

    // --- preview screen and zoom

    @Test
    public void previewScreenShowsPagesAndMovesTheCurrentDot() {
        MainActivity activity = StartApp.launch().get();
        assertEquals(app.getString(R.string.app_name), text(activity, R.id.tv_themeinfo_title));
        assertEquals(app.getString(R.string.app_name_des), text(activity, R.id.tv_themeinfo_des));
        assertEquals(app.getString(R.string.control_status_apply), text(activity, R.id.tv_theme_control));

        int previews = app.getResources().obtainTypedArray(R.array.preview_images).length();
        // The resources define three previews, and the pager and the dot row must each hold one
        // entry per preview.
        assertEquals(3, previews);
        assertEquals(previews, activity.viewPager.getAdapter().getCount());
        assertEquals(previews, activity.indicatorLayout.getChildCount());
        ImageView page = (ImageView) activity.viewPager.getChildAt(0);
        // A nonzero bitmap width shows the page image was decoded, not left empty.
        assertTrue(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() > 0);
        assertCurrentDot(activity.indicatorLayout, 0);

        // No idle follows: the dot must move within setCurrentItem itself, through the
        // page-selected callback.
        activity.viewPager.setCurrentItem(2);
        assertCurrentDot(activity.indicatorLayout, 2);
    }

    @Test
    public void tapOnPreviewOpensZoomScreenOnThatPage() {
        MainActivity main = StartApp.launch().get();
        main.viewPager.setCurrentItem(1);
        main.viewPager.getChildAt(1).performClick();
        // The click only records the intent; the zoom screen is then built from that intent by
        // hand.
        Intent zoomIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPagerZoomInActivity.class.getName(), zoomIntent.getComponent().getClassName());

        // setup runs create, start and resume with the click's intent, so its currentItem extra
        // decides the opening page.
        ActivityController<ViewPagerZoomInActivity> controller =
                Robolectric.buildActivity(ViewPagerZoomInActivity.class, zoomIntent).setup();
        ViewPager pager = controller.get().viewPager;
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); ++i) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }

        pager.setCurrentItem(2);
        // The page change wrote currentItem back into the intent, which recreate hands to the new
        // instance, so it reopens on page 2.
        controller.recreate();
        assertEquals(2, controller.get().viewPager.getCurrentItem());

        controller.get().viewPager.getChildAt(0).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void zoomImagesComeThroughTheLoaderAndAreClearedOnDestroy() {
        // The intent carries no currentItem; the screen must still fill its pages.
        ActivityController<ViewPagerZoomInActivity> controller = Robolectric.buildActivity(
                ViewPagerZoomInActivity.class, new Intent(app, ViewPagerZoomInActivity.class)).setup();
        ViewPagerZoomInActivity activity = controller.get();
        assertTrue(activity.getFragmentManager().findFragmentByTag("com.a.a.e.r") instanceof r);
        ImageView image = (ImageView) activity.viewPager.getChildAt(0);
        assertNotNull(image.getDrawable());

        // The image view is kept from before the teardown, so its cleared drawable shows destroy
        // released it.
        controller.pause().stop().destroy();
        assertNull(image.getDrawable());
    }

    @Test
    public void decodeSampledBitmapHalvesWhileLargerThanAsked() {
        // the previews are 360 x 640
        assertEquals(360, ImageUtils.decodeSampledBitmap(app.getResources(), R.drawable.preview_1, 300, 300).getWidth());
        // At 100 x 100, 360/2 = 180 still fits but 360/4 = 90 does not, so sampling stops at 2 and
        // gives 180; at 300 x 300 even 180 is too small, so the width above stays 360.
        assertEquals(180, ImageUtils.decodeSampledBitmap(app.getResources(), R.drawable.preview_1, 100, 100).getWidth());
    }

    // --- install referrer

    @Test
    public void installReferrerSetsTheCampaign() {
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER");
        // The extra is URL-encoded: it reads utm_source=ads&utm_content=banner, and the logged
        // campaign appends ads and banner to the theme's package name.
        referral.putExtra("referrer", "utm_source%3Dads%26utm_content%3Dbanner");
        app.sendBroadcast(referral);
        // Receivers run on the main looper, so the log is only written after idling.
        idle();
        assertTrue(logged("install campaign: com.zenrinor.theme.Pink_Coco_ads_banner"));

        // A referral with no extra falls back to nature for both parts.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        idle();
        assertTrue(logged("install campaign: com.zenrinor.theme.Pink_Coco_nature_nature"));
    }

    // --- locker and launcher

    @Test
    public void launcherToggleAsksForInstallThenSelectsWhenAdded() {
        // With only the Play Store installed, neither toggle starts selected and installing goes
        // through the store.
        install(PLAY_STORE);
        MainActivity activity = StartApp.launch().get();
        View launcher = activity.findViewById(R.id.apply_launcher);
        assertFalse(launcher.isSelected());
        assertFalse(activity.findViewById(R.id.apply_locker).isSelected());

        // The launcher is missing, so the toggle opens an install dialog instead of selecting.
        launcher.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.install_tips, app.getString(R.string.launcher),
                app.getString(R.string.launcher_name)), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(PLAY_STORE, store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + LAUNCHER, store.getDataString());
        // Leaving for the store does not select the launcher; only a real install does.
        assertFalse(launcher.isSelected());

        install(LAUNCHER);
        // The PACKAGE_ADDED broadcast makes the screen recheck the install state and select the
        // now-present launcher.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
        idle();
        assertTrue(launcher.isSelected());
        assertEquals(1, activity.status);
    }

    @Test
    public void applyWithNothingSelectedOnlyTellsSo() {
        // Play Store present and no app installed, so neither toggle is selected when apply is
        // tapped.
        install(PLAY_STORE);
        MainActivity activity = StartApp.launch().get();
        activity.findViewById(R.id.tv_theme_control).performClick();
        assertEquals(app.getString(R.string.apply_empty), ShadowToast.getTextOfLatestToast());
        // The toast is the only effect: no broadcast is sent and no activity is started.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void applyHandsTheThemeToTheInstalledLauncher() {
        // An installed launcher starts selected, and apply then sends it the theme and opens it.
        install(LAUNCHER);
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.apply_launcher).isSelected());
        assertEquals(1, activity.status);

        activity.findViewById(R.id.tv_theme_control).performClick();
        assertThemeHandedTo(LAUNCHER);
        assertEquals(app.getString(R.string.apply_launcher), ShadowToast.getTextOfLatestToast());

        // Coming back to the screen after the apply moves the status from 1 to 0.
        controller.pause().resume();
        assertEquals(0, activity.status);
    }

    @Test
    public void lockerStartsSelectedAppliesAndUnselects() {
        // Only the locker is installed, so it alone starts selected.
        install(LOCKER);
        MainActivity activity = StartApp.launch().get();
        View locker = activity.findViewById(R.id.apply_locker);
        assertTrue(locker.isSelected());

        activity.findViewById(R.id.tv_theme_control).performClick();
        assertThemeHandedTo(LOCKER);
        assertEquals(app.getString(R.string.apply_locker), ShadowToast.getTextOfLatestToast());

        // Tapping a selected toggle unselects it.
        locker.performClick();
        assertFalse(locker.isSelected());
    }

    // --- launcher download

    @Test
    public void downloadsTheLauncherThenInstallsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A mounted card with 10000 free and available blocks lets the popup's card and space
        // checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // With neither the Play Store nor the launcher installed, the launcher starts selected at
        // status 2.
        MainActivity activity = StartApp.launch().get();
        assertTrue(activity.findViewById(R.id.apply_launcher).isSelected());
        assertEquals(2, activity.status);

        clickDownloadInPopup(activity);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The popup's download button must queue exactly one request with the download manager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        Uri apk = shadowOf(request).getUri();
        assertEquals("https", apk.getScheme());
        assertTrue(apk.toString().endsWith("samplehome.apk"));
        assertEquals(app.getString(R.string.control_status_downloading), text(activity, R.id.tv_theme_control));

        // Marking the request successful lets the polling timer read status 4 on its own thread;
        // the loop waits up to 50 rounds of 50 ms real time, idling the looper each round so the
        // posted status gets handled.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (int i = 0; i < 50 && activity.status != 4; ++i) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(app.getString(R.string.control_status_install), text(activity, R.id.tv_theme_control));

        // At status 4 the control opens the package installer on the file the download manager
        // reports.
        activity.findViewById(R.id.tv_theme_control).performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(downloads.getUriForDownloadedFile(id), installer.getData());
    }

    @Test
    public void startupWaitsForTheDownloadServiceToBind() {
        // Built without StartApp, so no service is bound and StartupTask keeps rescheduling
        // itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(0, activity.status);
        assertTrue(activity.attempts > 0);

        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Connecting by hand fills downloadBinder, and the next idle lets a pending retry set
        // status 2.
        connection.onServiceConnected(null, Robolectric.setupService(AbcDownloadService.class).onBind(null));
        idle();
        assertEquals(2, activity.status);
    }

    @Test
    public void downloadStartsNothingWithoutTheSdCard() {
        // No storage state or stats are registered here, and the test expects the card check to
        // stop the download.
        MainActivity activity = StartApp.launch().get();
        clickDownloadInPopup(activity);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(2, activity.status);
    }

    @Test
    public void withThePlayStoreThePopupOpensTheLauncherStorePage() {
        install(PLAY_STORE);
        install(LAUNCHER);
        MainActivity activity = StartApp.launch().get();
        // The launcher is removed after launch; the PACKAGE_REMOVED broadcast returns the status
        // to 2.
        shadowOf(app.getPackageManager()).removePackage(LAUNCHER);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LAUNCHER)));
        idle();
        assertEquals(2, activity.status);

        clickDownloadInPopup(activity);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(PLAY_STORE, store.getPackage());
        // The encoded referrer reads utm_source=theme&utm_content= followed by the theme's name,
        // appended to the store URL.
        assertEquals("https://play.google.com/store/apps/details?id=" + LAUNCHER
                + "&referrer=utm_source%3Dtheme%26utm_content%3DPink_Coco", store.getDataString());
        // Opening the store also sets the requested flag under the key markRequested uses.
        assertTrue(ThemeLoader.preferences(app).getBoolean(ThemeLoader.KEY_REQUESTED, false));
    }

    // --- helpers

    private void install(String packageName) {
        // A main activity with a launcher filter is enough for getLaunchIntentForPackage to find
        // the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private void assertThemeHandedTo(String packageName) {
        // Only the first broadcast is checked, so a test should apply once before calling this.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(packageName, broadcast.getPackage());
        assertEquals(app.getPackageName(), broadcast.getStringExtra("theme"));
        assertEquals(packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    private void clickDownloadInPopup(MainActivity activity) {
        activity.findViewById(R.id.tv_theme_control).performClick();
        // The popup must show after the control click and close once its button is pressed.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_big_control).performClick();
        assertFalse(popup.isShowing());
    }

    private static void assertCurrentDot(LinearLayout dots, int current) {
        // The current dot must be the only enabled one and strictly wider than each other dot.
        int currentWidth = dots.getChildAt(current).getLayoutParams().width;
        for (int i = 0; i < dots.getChildCount(); ++i) {
            View dot = dots.getChildAt(i);
            assertEquals(i == current, dot.isEnabled());
            assertTrue(i == current || currentWidth > dot.getLayoutParams().width);
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals(message));
    }

    private static void idle() {
        // 200 ms of looper time covers posted receivers and messages and two StartupTask retries
        // at 100 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
