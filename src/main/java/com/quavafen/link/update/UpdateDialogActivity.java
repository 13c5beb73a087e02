/*
 * Shows an app-update dialog whose buttons and behaviour come from Intent extras read in onCreate.
 * Update type 1 offers update-now and ignore, type 2 offers update-now and next-time, and type 3
 * forces the update with update-now only and ignores the back key. Update-now may first open an
 * installed app market when download type is 1. Otherwise it makes sure storage permission is
 * granted, then installs an already downloaded APK or starts a download through DownLoadService.
 * Non-forced downloads start the service and move on to the main screen; forced ones bind to it
 * and show progress here until the file is complete and installation starts.
 */
package com.quavafen.link.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.consts.Constants;
import com.quavafen.base.consts.MarketConst;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.main.NewMainActivity;

import java.io.File;
import java.util.List;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra keys a caller uses to configure this screen; VERSION_IGNORE_PREFIX plus the
     * version code forms the preference key written when a version is ignored.
     */
    public static final String VERSION_NAME = "version_name";
    public static final String CONTENT = "content";

    public static final String DOWN_LOAD_LINK = "download_link";
    public static final String DOWN_LOAD_PATH = "download_path";

    public static final String UPDATE_TYPE = "update_type";
    public static final String DOWNLOAD_MARKET = "download_market";
    public static final String DOWN_LOAD_TYPE = "download_type";

    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_IGNORE_PREFIX = "version_ignore";

    private LinearLayout mOpContent;
    private LinearLayout mDownloadProgress;

    private TextView mUpdateTitle;
    private TextView mUpdateContent;
    private TextView mUpdateNow;
    private TextView mUpdateIgnore;

    private TextView mUpdateProgressText;
    private ProgressBar mUpdateProgressBar;
    private TextView mUpdateTip;
    private TextView mUpdateNext;

    /**
     * Picks the button layout in initView(): 1, 2 or 3; any other value leaves every button at its
     * layout default and mIsForceUpdate false.
     */
    private int mUpdateType;
    /**
     * 1 means try an installed app market before downloading; the value read from the Intent
     * defaults to 2.
     */
    private int mDownloadType;
    private String mDownUrl;
    private String mDownPath;
    private String mVersionName;
    private String mContent;
    private String[] mDownloadMarket;
    private int mVersionCode;

    /**
     * True only for update type 3; it chooses between a bound download with progress and a
     * background service download, and disables the back key.
     */
    private boolean mIsForceUpdate;

    /**
     * Last path segment of the download URL, used as the APK file name; stays null when no URL was
     * passed.
     */
    private String mApkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        setContentView(R.layout.activity_update_dailog);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras fall back to update type 1, download type 2 and version code 0.
        mUpdateType = intent.getIntExtra(UPDATE_TYPE, 1);
        mDownloadType = intent.getIntExtra(DOWN_LOAD_TYPE, 2);
        mDownUrl = intent.getStringExtra(DOWN_LOAD_LINK);
        mDownPath = intent.getStringExtra(DOWN_LOAD_PATH);
        mContent = intent.getStringExtra(CONTENT);
        mDownloadMarket = intent.getStringArrayExtra(DOWNLOAD_MARKET);
        mVersionName = intent.getStringExtra(VERSION_NAME);
        mVersionCode = intent.getIntExtra(VERSION_CODE, 0);

        if (!TextUtils.isEmpty(mDownUrl)) {
            // Keeps everything after the last slash, e.g. "a/b/app-2.apk" gives "app-2.apk"; with
            // no slash the index is -1, so substring(0) keeps the whole string.
            int index = mDownUrl.lastIndexOf("/");
            mApkName = mDownUrl.substring(index + 1);
        }

    }

    private void initView() {

        mOpContent = findViewById(R.id.op_content);
        mDownloadProgress = findViewById(R.id.download_progress);
        mUpdateTitle = findViewById(R.id.update_content_title);
        mUpdateContent = findViewById(R.id.update_content_tv);
        mUpdateNow = findViewById(R.id.update_now);
        mUpdateIgnore = findViewById(R.id.update_ignore);
        mUpdateProgressBar = findViewById(R.id.update_progressbar);
        mUpdateProgressText = findViewById(R.id.update_progress_tv);
        mUpdateTip = findViewById(R.id.update_content_tip);
        mUpdateNext = findViewById(R.id.update_next);

        mUpdateNow.setOnClickListener(this);
        mUpdateIgnore.setOnClickListener(this);
        mUpdateNext.setOnClickListener(this);

        switch (mUpdateType) {

            case 1:
                mIsForceUpdate = false;
                mUpdateNext.setVisibility(View.GONE);
                mUpdateIgnore.setVisibility(View.VISIBLE);
                mUpdateNow.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIsForceUpdate = false;
                mUpdateIgnore.setVisibility(View.GONE);
                mUpdateNext.setVisibility(View.VISIBLE);
                mUpdateNow.setVisibility(View.VISIBLE);
                break;
            case 3:
                mIsForceUpdate = true;
                mUpdateIgnore.setVisibility(View.GONE);
                mUpdateNext.setVisibility(View.GONE);
                mUpdateNow.setVisibility(View.VISIBLE);
                break;

        }

        mUpdateTitle.setText(mVersionName);
        mUpdateContent.setText(mContent);
    }

    private void startDownLoad() {
        // Non-forced: the service is only started and asked to show a notification (the flag is
        // !mIsForceUpdate, true here); this screen does not follow its progress.
        if (!mIsForceUpdate) {
            Intent service = new Intent(this, DownLoadService.class);
            service.putExtra("download_url", mDownUrl);
            service.putExtra("apk_name", mApkName);
            service.putExtra("app_notification", !mIsForceUpdate);
            service.putExtra("app_name", "金虎计步");
            service.putExtra("download_path", mDownPath);
            service.putExtra("app_verion", mVersionName);
            startService(service);
        } else {
            // Forced: the connection is kept in a field so both the completion branch and
            // onDestroy() can unbind it.
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    DownLoadService.DownloadBinder binder = (DownLoadService.DownloadBinder) service;
                    final DownLoadService downLoadService = binder.getService();

                    downLoadService.setOnProgressListener(new DownLoadService.OnProgressListener() {
                        @Override
                        public void onProgress(float progress) {

                            // Progress arrives as a fraction; e.g. 0.437 becomes 43 after the
                            // truncating cast, for both the bar and the text.
                            int pro = (int) (progress * 100);

                            if (mUpdateProgressBar != null) {
                                mUpdateProgressBar.setProgress(pro);
                            }
                            // Exactly 1 marks completion: the service is closed, the connection is
                            // unbound and cleared so onDestroy() skips a second unbind, and the
                            // downloaded file is handed to the installer.
                            if (progress == 1) {

                                downLoadService.close();

                                mUpdateProgressText.setText("下载完成");
                                unbindService(connection);
                                connection = null;

                                AppUtils.installApk(Constants.Path.SDCARD + File.separator + mDownPath + File.separator + mApkName, UpdateDialogActivity.this );

                                // After 200 ms the buttons replace the progress area and
                                // update-now is relabelled; pressing it again reaches
                                // toInstallFile(), which now finds the file and installs it.
                                ThreadUtils.runInUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUpdateNow.setText("立即安装");
                                        mOpContent.setVisibility(View.VISIBLE);
                                        mDownloadProgress.setVisibility(View.GONE);

                                    }
                                }, 200);

                            } else {
                                // download_now is a format string; the percentage is inserted as
                                // text such as "43%" and the result is parsed as HTML.
                                String result = getResources().getString(R.string.download_now);
                                String html = String.format(result, pro + "%");
                                mUpdateProgressText.setText(Html.fromHtml(html));
                            }

                        }
                    });

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            Intent service = new Intent(this, DownLoadService.class);
            service.putExtra("download_url", mDownUrl);
            service.putExtra("apk_name", mApkName);
            service.putExtra("app_notification", !mIsForceUpdate);
            service.putExtra("app_name", "金虎计步");
            service.putExtra("download_path", mDownPath);
            service.putExtra("app_verion", mVersionName);
            // BIND_AUTO_CREATE creates the service if needed; progress reaches this screen only
            // through the connection built above.
            bindService(service, connection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Non-null only while a forced download is bound.
     */
    private ServiceConnection connection;


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so closing uses the same fade animations as opening.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download that has not completed is still bound; it is let go with the screen.
        if (connection != null) {
            unbindService(connection);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        boolean isStartMarket = false;
        switch (v.getId()) {
            case R.id.update_now:

                // Market route: only for download type 1 with a non-empty market list. The first
                // listed market whose package is installed enables it. If goMarket returns true
                // for this app's package, the click is tracked and handling ends; otherwise it
                // falls through to the direct download.
                if (mDownloadType == 1) {
                    if (mDownloadMarket != null && mDownloadMarket.length > 0) {
                        for (String marketName : mDownloadMarket) {
                            String packageName = MarketConst.MARKET_LIST.get(marketName);
                            boolean isAppInstall = AppUtils.isAppInstall(ContextUtil.get().getContext(), packageName);

                            if (isAppInstall) {
                                isStartMarket = true;
                                break;
                            }
                        }
                        if (isStartMarket && AppUtils.goMarket(this, getPackageName())) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                }


                // Without storage permission the request runs asynchronously and the switch breaks
                // at once; the update continues only from onGranted.
                if (!XXPermissions.isGranted(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    XXPermissions.with(this)
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (mIsForceUpdate) {
                                        updateForForce();
                                    } else {
                                        updateForNotForce();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // On denial a forced update stays on this screen, while a
                                    // non-forced one moves on to the main screen.
                                    Toast.makeText(UpdateDialogActivity.this,"您拒绝了存储权限，手动打开即可完成更新",Toast.LENGTH_LONG).show();
                                    if (!mIsForceUpdate) {
                                        toMainActivity();
                                    }
                                }
                            });
                    break;
                }

                if (mIsForceUpdate) {
                    updateForForce();
                } else {
                    updateForNotForce();
                }
                break;
            case R.id.update_next:

                toMainActivity();

                break;

            case R.id.update_ignore:

                // Stores "1" under the prefix plus the version code, e.g. "version_ignore57" for
                // code 57, before leaving.
                PreferenceUtils.setKeyDownloadFile(getApplicationContext(), VERSION_IGNORE_PREFIX + mVersionCode, "1");

                toMainActivity();

                break;

            default:
                break;
        }
        // Reached by every path except the successful market launch, which tracks the click itself
        // and returns early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateForNotForce() {

        // An existing APK is installed and the dialog stays open; otherwise a background download
        // has just started and the main screen opens.
        if(toInstallFile()){
            return;
        }

        toMainActivity();
    }

    private void toMainActivity() {
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

    private void updateForForce() {

        // When the file is absent, toInstallFile() has already bound the download service, so only
        // the progress area needs showing.
        if(!toInstallFile()){
            mOpContent.setVisibility(View.GONE);
            mDownloadProgress.setVisibility(View.VISIBLE);
            mUpdateTip.setVisibility(View.GONE);
        }
    }

    private boolean toInstallFile() {
        // Builds the same path the forced completion branch installs from: storage root, download
        // folder, then the URL's last segment.
        String saveFileName = Constants.Path.SDCARD + File.separator + mDownPath;

        StringBuilder apkFileName = new StringBuilder();
        int index = mDownUrl.lastIndexOf("/");
        apkFileName.append("/").append(mDownUrl.substring(index + 1));

        File apkFile = new File(saveFileName + apkFileName);

        // Returns true only when the file already existed; false means a download was just
        // started.
        if(apkFile.exists()){
            String filePath = apkFile.getAbsolutePath();

            if(!TextUtils.isEmpty(filePath)){
                AppUtils.installApk(filePath, getApplicationContext());
            }
            return true;
        }else {
            startDownLoad();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A forced update ignores the back key entirely.
        if (!mIsForceUpdate) {
            super.onBackPressed();
        }
    }
}
