/*
 * Shows a theme's preview pager and lets the user apply the theme to the locker app, the launcher
 * app or both. Two toggles mirror the install state cached by PackageInstallMonitor and prompt a
 * Play Store install when a missing app is selected. The control button then applies the theme or,
 * for the launcher, drives a download-and-install flow whose stage is held in status (0 idle, 1
 * ready, 2 to 4 the download states). A bound service supplies the DownloadBinder, a package
 * receiver is registered only between onResume and onPause, and a static instance lets the install
 * monitor call updateSelections.
 */
package com.zenrinor.theme.simple_outline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrinor.theme.Pink_Coco.R;
import com.zenrinor.theme.install.PackageInstallMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class MainActivity extends Activity implements View.OnClickListener {
    private ArrayList pageViews;
    private ImagePagerAdapter pagerAdapter;
    private ThemeConfig themeConfig;
    /**
     * Read by PackageInstallMonitor.onReceive; null while no activity is alive.
     */
    private static MainActivity instance;
    private BroadcastReceiver packageReceiver;
    private TextView titleView;
    private IntentFilter packageFilter;

    LinearLayout indicatorLayout;

    ViewPager viewPager;

    DownloadBinder downloadBinder;

    /**
     * Stage code: 0 and 1 are the named constants, and 2 to 4 follow DownloadBinder's states.
     */
    int status = 0;
    final private int STATE_IDLE = 0;
    final private int STATE_READY = 1;

    public List pendingStatuses;
    private View launcherButton;
    private View lockerButton;

    public List downloadStatuses;

    Button controlButton;
    private Button bigControlButton;
    int attempts = 0;
    boolean applyEnabled = true;

    /**
     * 5 MB, i.e. 1024 * 1024 * 5 = 5,242,880 bytes.
     */
    long minFreeBytes = 1024 * 1024 * 5;
    /**
     * One timer for the activity's life; it is cancelled in onDestroy and accepts no new tasks
     * afterwards.
     */
    Timer pollTimer = new Timer();

    Handler handler = new Handler(new MessageHandlerCallback(this));

    private ServiceConnection downloadConnection = new DownloadServiceConnection(this);
    private PackageInstallMonitor installMonitor;

    /**
     * Wires a toggle to this activity's onClick and sets its starting selection.
     */
    private View bindToggle(int resId, boolean selected) {
        View view = findViewById(resId);
        view.setOnClickListener(this);
        view.setSelected(selected);
        return view;
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * State 0 marks the current page with an 8 dp enabled dot, and 1 turns it back into the
     * default 6 dp disabled dot; other values change nothing.
     */
    void updateIndicator(int position, int state) {
        ImageView pageImgView = (ImageView) indicatorLayout.getChildAt(position);

        if (0 == state) {
            pageImgView.getLayoutParams().width = ImageUtils.dpToPixels(this, 8);
            pageImgView.getLayoutParams().height = ImageUtils.dpToPixels(this, 8);
            pageImgView.setEnabled(true);
        }

        if (1 == state) {
            pageImgView.getLayoutParams().width = ImageUtils.dpToPixels(this, 6);
            pageImgView.getLayoutParams().height = ImageUtils.dpToPixels(this, 6);
            pageImgView.setEnabled(false);
        }
    }

    /**
     * Repeats every 300 ms after the first delay until pollTimer is cancelled.
     */
    void scheduleCheck(long timeUntilFirstRunMillis) {
        PollingTask task = new PollingTask(this);
        pollTimer.schedule(task, timeUntilFirstRunMillis, 300);
    }

    private void toggleLocker(View view) {
        // Selecting an uninstalled locker prompts an install instead of toggling; deselecting, or
        // selecting when it is installed, just flips the state.
        if(!view.isSelected() && !installMonitor.isLockerInstalled()) {
            installMonitor.promptLockerInstall(this);
        }else {
            view.setSelected(!view.isSelected());
        }
    }

    private void toggleLauncher(View view) {
        // Unlike the locker, without the Play Store the toggle flips even if the launcher is
        // missing, leaving onClick's download stages to handle it.
        if (!view.isSelected() && !installMonitor.isLauncherInstalled() && installMonitor.isPlayStoreInstalled()) {
            installMonitor.promptLauncherInstall(this);
        } else {
            view.setSelected(!view.isSelected());
        }
    }

    private void refreshSelections() {
        // bind the locker and launcher toggles
        lockerButton = bindToggle(R.id.apply_locker, installMonitor.isLockerInstalled());
        launcherButton = bindToggle(R.id.apply_launcher, installMonitor.isLauncherInstalled());

        // locker & launcher buttons
        if(!installMonitor.isPlayStoreInstalled() && !installMonitor.isLockerInstalled()) {
            // With neither the Play Store nor the locker present, the toggles are hidden, the page
            // indicators are shown, and the launcher is preselected so the control button takes
            // the launcher path.
            findViewById(R.id.ll_pageindicators).setVisibility(View.VISIBLE);
            findViewById(R.id.app_selections).setVisibility(View.GONE);
            launcherButton.setSelected(true);
        }else {
            findViewById(R.id.ll_pageindicators).setVisibility(View.GONE);
            findViewById(R.id.app_selections).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs StartupTask after 100 ms; checkInstallState posts it again each time the install state
     * is not ready.
     */
    private void postDelayedStart() {

        Runnable checkBeforeStartRunnable = new StartupTask(this);
        handler.postDelayed(checkBeforeStartRunnable, 100);
    }

    private void initViews() {
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_pageindicators);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        controlButton = (Button) findViewById(R.id.tv_theme_control);
        titleView = (TextView) findViewById(R.id.tv_themeinfo_title);

        TextView appNameDesView = (TextView) findViewById(R.id.tv_themeinfo_des);
        appNameDesView.setText(R.string.app_name_des);
        titleView.setText(R.string.app_name);

        controlButton.setText(R.string.control_status_apply);
        controlButton.setOnClickListener(this);

        pageViews = new ArrayList();
        List<Integer> imageIds = themeConfig.getImageIds();
        int imgCount = imageIds.size();

        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // 80% of the screen width, e.g. 1080 px gives 864, passed to each image's click listener.
        int finalWidth = (int) (screenWidth*0.8);

        for (int i = 0; i < imgCount; ++i) {
            ImageView previewImg = new ImageView(this);
            String imgName = imageIds.get(i).toString();
            // Each id's decimal text is looked up as a drawable name in this package; a name with
            // no match yields 0.
            int imgResId = getResources().getIdentifier(imgName, "drawable", getPackageName());

            Bitmap imgbitmap = ImageUtils.decodeSampledBitmap(getResources(), imgResId, screenWidth, screenHeight);
            previewImg.setImageBitmap(imgbitmap);
            pageViews.add(previewImg);
            previewImg.setOnClickListener(new ImageClickListener(this, finalWidth));

            // One dot per page, added in page order so updateIndicator can find page i at child i;
            // each starts small and disabled.
            ImageView pageImgView = new ImageView(this);
            pageImgView.setImageDrawable(getResources().getDrawable(R.drawable.pageindicator_selector));

            LinearLayout.LayoutParams pageImgViewParam = new LinearLayout.LayoutParams(ImageUtils.dpToPixels(this, 6), ImageUtils.dpToPixels(this, 6));
            pageImgViewParam.leftMargin = ImageUtils.dpToPixels(this, 10);

            pageImgView.setLayoutParams(pageImgViewParam);
            pageImgView.setEnabled(false);
            indicatorLayout.addView(pageImgView);
        }

        pagerAdapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Highlights the first dot to match page 0.
        updateIndicator(0, 0);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void showHintPopup() {
        View hintPopupRoot = View.inflate(this, R.layout.layout_hint, null);
        LinearLayout bigInfoLayout = (LinearLayout) hintPopupRoot.findViewById(R.id.big_info);
        TextView bigInfoDesView = (TextView) hintPopupRoot.findViewById(R.id.tv_biginfo_des);
        bigControlButton = (Button) hintPopupRoot.findViewById(R.id.btn_big_control);
        bigControlButton.setText(R.string.click_download);
        bigInfoDesView.setText(R.string.desktop_recommend);
        PopupWindow hintPopup = new PopupWindow(hintPopupRoot, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so touches outside can dismiss the popup on older
        // platforms.
        hintPopup.setBackgroundDrawable(new BitmapDrawable());
        hintPopup.setFocusable(true);
        hintPopup.setOutsideTouchable(true);
        hintPopup.showAtLocation(bigInfoLayout, Gravity.BOTTOM, 0, 0);
        bigControlButton.setOnClickListener(new PopupButtonListener(this, hintPopup));
    }

    /**
     * onResume calls this only while downloadBinder is still null.
     */
    private void bindDownloadService() {

        Intent downloadService = new Intent(this, AbcDownloadService.class);
        bindService(downloadService, downloadConnection, BIND_AUTO_CREATE);
    }

    /**
     * Builds a new receiver and filter each time; onResume registers them right after, and onPause
     * unregisters the receiver.
     */
    private void registerPackageReceiver() {
        packageReceiver = new PackageChangeReceiver(this);
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
    }

    private void installDownloadedApk() {

        Uri downloadUri = downloadBinder.getDownloadUri();
        // Null while the download has not succeeded, in which case nothing is launched.
        if(downloadUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    void checkInstallState() {

        // When ready, status becomes 1 unless the theme is already applied (0), and
        // EVENT_INSTALL_STATE is passed with true; otherwise false is passed and the startup check
        // is posted again.
        if (InstallState.isReady(this)) {
            com.b.a.b.a(this, AnalyticsEvents.EVENT_INSTALL_STATE, "true");
            if (!InstallState.isApplied(this)) {
                setStatus(STATE_READY);
            } else {
                setStatus(STATE_IDLE);
            }
        } else {
            com.b.a.b.a(this, AnalyticsEvents.EVENT_INSTALL_STATE, "false");
            postDelayedStart();
        }
    }

    public void setStatus(final int status) {
        this.status = status;
        // 0, 1 and 2 all show the apply label, 3 shows downloading, and 4 shows install and passes
        // EVENT_INSTALL_CLICK each time it is set; other values only store the code.
        switch (this.status) {
            case STATE_IDLE:
            case STATE_READY:
                controlButton.setText(R.string.control_status_apply);
                break;
            case 2:
                controlButton.setText(R.string.control_status_apply);
                break;
            case 3:
                controlButton.setText(R.string.control_status_downloading);
                break;
            case 4:
                com.b.a.b.a(this, AnalyticsEvents.EVENT_INSTALL_CLICK);
                controlButton.setText(R.string.control_status_install);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so PackageInstallMonitor can reach this activity as soon as it exists.
        instance = this;

        setContentView(R.layout.activity_main);
        themeConfig = ThemeLoader.loadThemeConfig(this);
        bindService(new Intent(this, AbcDownloadService.class), downloadConnection, BIND_AUTO_CREATE);

        // The two pending stage codes and the three download stage codes.
        pendingStatuses = Arrays.asList(STATE_IDLE, STATE_READY);
        downloadStatuses = Arrays.asList(2, 3, 4);

        initViews();
        // The monitor must exist before refreshSelections reads its cached flags; initViews needs
        // only themeConfig, loaded above.
        installMonitor = PackageInstallMonitor.getInstance(this);
        refreshSelections();
    }

    @Override
    protected void onDestroy() {
        // Stops the poll timer and any queued handler work so no task runs against the destroyed
        // views.
        unbindService(downloadConnection);
        pollTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        // Cleared only if still this activity, so an older instance's teardown never wipes a newer
        // one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        // Unregisters the monitor's application-level receiver; a later getInstance builds a new
        // monitor.
        PackageInstallMonitor.release(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.b.a.b.a(this);
        if(packageReceiver != null) {
            // Undoes the registration made in onResume.
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.b.a.b.b(this);

        if(downloadBinder == null) {
            bindDownloadService();
        }
        registerPackageReceiver();
        registerReceiver(packageReceiver, packageFilter);

        // Re-evaluated on every resume, e.g. after returning from the installer.
        checkInstallState();
    }

    public void updateSelections() {
        // Only toggles the user asked to install are synced, so an app installed some other way
        // leaves its toggle alone.
        if(installMonitor.isLockerInstallRequested()) {
            lockerButton.setSelected(installMonitor.isLockerInstalled());
        }
        if(installMonitor.isLauncherInstallRequested()) {
            launcherButton.setSelected(installMonitor.isLauncherInstalled());
        }
    }

    public void openPlayStoreReferral() {
        ThemeLoader.markRequested(this);
        String thisPackage = getPackageName();
        // Channel is the last package segment, e.g. com.zenrinor.theme.simple_outline gives
        // simple_outline.
        String channel = thisPackage.substring(thisPackage.lastIndexOf(".") + 1);

        // The referrer is pre-encoded: %3D and %26 decode to = and &, giving
        // utm_source=theme&utm_content=<channel>, the form GooglePlayInstallBroadcastReceiver
        // parses.
        String targetUrl = themeConfig.baseUrl + "&referrer=utm_source%3Dtheme%26utm_content%3D" + channel;
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));

        playStoreIntent.setPackage("com.android.vending");
        com.b.a.b.a(this, AnalyticsEvents.EVENT_REFERRAL);

        startActivity(playStoreIntent);
    }

    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public long getInternalFreeBytes() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Available blocks times block size, e.g. 1000 blocks of 4096 bytes gives 4,096,000 bytes.
        return availableBlocks * blockSize;
    }

    public long getExternalFreeBytes() {
        // -1 when external storage is not mounted.
        long bytes = -1;
        if(isSdCardMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            bytes = availableBlocks * blockSize;
        }
        return bytes;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_locker:
                toggleLocker(view);
                break;
            case R.id.apply_launcher:
                toggleLauncher(view);
                break;
            case R.id.tv_theme_control:

                // With neither toggle selected only a notice is shown; the checks below then find
                // nothing to do.
                if(!launcherButton.isSelected() && !lockerButton.isSelected()) {
                    Toast.makeText(view.getContext(), R.string.apply_empty, Toast.LENGTH_SHORT).show();
                }
                if (lockerButton.isSelected()) {
                    // The locker is applied unless the launcher is also selected but not yet
                    // installed.
                    if(!launcherButton.isSelected() || installMonitor.isLauncherInstalled()) {
                        InstallState.applyLocker(this);
                    }
                    // The locker is enabled and announced unless the launcher is selected while
                    // downloading (3) or downloaded (4).
                    if(!launcherButton.isSelected() || (status != 3 && status != 4)) {
                        InstallState.enableLocker(this);
                        Toast.makeText(view.getContext(), R.string.apply_locker, Toast.LENGTH_SHORT).show();
                    }
                }
                if (launcherButton.isSelected()) {
                    // Stage 3 matches no case and does nothing; 0 and 1 apply and enable the
                    // launcher, 4 opens the installer, and 2 offers the download popup.
                    switch (status) {
                        case STATE_IDLE:
                        case STATE_READY:
                            InstallState.applyLauncher(this);
                            InstallState.enableLauncher(this);
                            Toast.makeText(view.getContext(), R.string.apply_launcher, Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            ThemeLoader.markRequested(this);
                            installDownloadedApk();
                            break;
                        case 2:
                            showHintPopup();
                            break;
                    }
                }
                break;
        }
    }

}
