/*
 * Shows an app-update prompt and, once confirmed, downloads and installs the new package. A
 * confirm click with a non-empty URL checks the install-packages permission and then posts message
 * 4 to mHandler. That handler opens a horizontal progress dialog and starts downloadApkThread,
 * which streams httpURL into the external-storage download folder. The thread posts 35 for
 * progress and 36 at end of stream, which runs installApk to open the installer and end the
 * process. The skip button, shown only when force is "1", reports init success and closes.
 * initData must run before any click because it creates mHandler, and the worker thread shares
 * progress, mSavePath and apkname with the main thread.
 */
package com.quarevex.sdklib.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quarevex.sdklib.permission.PermissionManager;
import com.quarevex.sdklib.util.LogUtil;
import com.quarevex.sdklib.util.PermissionHelper;
import com.quarevex.sdklib.helper.Delegate;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.helper.PerssionListener;
import com.quarevex.sdklib.ui.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateAppDialog extends BaseDialog implements View.OnClickListener {

    private Button btn_login;
    private Button btn_quick_reg;
    /**
     * "1" makes the skip button visible; null, empty or any other value hides it.
     */
    private String force;
    private String TAG = UpdateAppDialog.class.getSimpleName();
    /**
     * Backslashes are stripped in initData, and the last path segment becomes the saved file name.
     */
    private String httpURL;
    /**
     * Static, so the dialog created by the latest showDownloadDialog call is the one the handler
     * and download thread dismiss.
     */
    static ProgressDialog updataDialog;
    private Context mContext;
    /**
     * Built by createHandler from initData; onClick and the download thread both post to it, so it
     * must exist before either runs.
     */
    public Handler mHandler;
    /**
     * Written by the download thread and read when message 35 is handled; the scale is 0 to 1000
     * to match setMax(1000).
     */
    public int progress;
    public String mSavePath;
    /**
     * The download loop checks this after each written chunk and stops when it is true.
     */
    public boolean cancelUpdate = false;
    /**
     * Replaced by getApkName(httpURL) when the download starts.
     */
    public String apkname = "xmw_updataapk.apk";
    String m_appNameStr;

    public UpdateAppDialog(@NonNull Context context, String mhttpURL, String mforce) {
        super(context);
        this.mContext = context;
        this.httpURL = mhttpURL;
        this.force = mforce;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Button ids are looked up by resource name at runtime, so they are compared against those
        // lookups.
        if (id == ResourceHelper.getIdId(mContext, "btn_login")) {
            if (!TextUtils.isEmpty(httpURL)) {
                // With the permission, message 4 starts the download at once; otherwise the
                // download starts only from the request's Success callback.
                if (PermissionManager.hasPermission(mContext, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    mHandler.sendEmptyMessage(4);
                } else {
                    // Casts mContext to Activity, so this dialog must be built with an Activity
                    // context.
                    PermissionHelper.getInstance().requestInstallPermission((Activity) mContext, new PerssionListener() {
                        @Override
                        public void Success(String msg) {
                            mHandler.sendEmptyMessage(4);
                        }

                        @Override
                        public void ErrorMsg(String msg) {
                            showToast("缺少权限");
                        }
                    });

                }
            } else {
                // An empty URL reports failure code 100 to the init listener and closes the
                // dialog, posted to the button's queue so it runs after this click returns.
                btn_login.post(new Runnable() {
                    @Override
                    public void run() {
                        Delegate.InitListener.Fail(100, "更新地址为空");
                        dismiss();
                    }
                });
            }
        } else if (id == ResourceHelper.getIdId(mContext, "btn_quick_reg")) {
            // Skip path: reports code 200 and sets checkInit only when a listener exists, but the
            // dialog closes either way.
            if (Delegate.InitListener != null) {
                Delegate.InitListener.Success(200, "初始化成功");
                GameSdkLogic.checkInit = true;
            }
            dismiss();
        }
    }

    @Override
    public void initViews() {
        // Both buttons route to onClick, which tells them apart by id.
        btn_login = $(ResourceHelper.getIdId(mContext, "btn_login"));
        btn_quick_reg = $(ResourceHelper.getIdId(mContext, "btn_quick_reg"));
        btn_login.setOnClickListener(this);
        btn_quick_reg.setOnClickListener(this);
    }

    @Override
    public String getLayoutName() {
        return "hx_update";
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(httpURL)) {
            httpURL = httpURL.replace("\\", "");
        } else {
            // Reports failure but does not return, so the visibility setup and handler creation
            // below still run.
            Delegate.InitListener.Fail(100, "更新地址为空");
            dismiss();
        }
        if (!TextUtils.isEmpty(force) && force.equals("1")) {
            btn_quick_reg.setVisibility(View.VISIBLE);
        } else {
            btn_quick_reg.setVisibility(View.GONE);
        }
        m_appNameStr = "sample_app_20181212";
        LogUtil.log(TAG, "URL----" + httpURL);
        LogUtil.log(TAG, "URL----" + httpURL);
        // Must run here so that mHandler exists before any button click posts to it.
        createHandler();
    }

    public void showDownloadDialog() {

        // A new dialog on each call replaces the static reference.
        updataDialog = new ProgressDialog(mContext);

        updataDialog.setTitle(mContext.getString(ResourceHelper.getStringId(mContext, "hx_download")));
        updataDialog.setMessage(mContext.getString(ResourceHelper.getStringId(mContext, "hx_waiting")));

        // 设置进度条风格，风格为水平进度条
        updataDialog.setCancelable(false);
        updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress is counted in thousandths, e.g. 512000 of 1024000 bytes sets 500, half the bar.
        updataDialog.setMax(1000);
        updataDialog.setProgress(0);
        updataDialog.show();
        //启动升级信息的下载
        downloadApk();

    }

    public void downloadApk() {
        LogUtil.log(TAG, "启动新线程下载软件:" + httpURL);
        // Network and file I/O run on a separate thread, not the thread that handles clicks.
        new downloadApkThread().start();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    public Handler createHandler() {

        // A Handler built without a Looper argument binds to the calling thread's looper, so
        // messages from the download thread are handled on the thread that ran initData.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // 4 starts the download, 35 updates the bar, 36 installs, and 20 only prints.
                switch (msg.what) {

                    case 20:
                        System.out.println("00000000000000");
                        break;
                    case 35:
                        //设置进度条
                        updataDialog.setProgress(progress);
                        break;

                    case 36:
                        //安装应用
                        installApk();
                        if (updataDialog != null) {
                            updataDialog.dismiss();
                        }
                        break;

                    case 4:  //提示更新
                        LogUtil.log(TAG, "弹出更新提示:" + httpURL);
                        showDownloadDialog();
                        break;

                }

            }

        };
        return mHandler;

    }

    /**
     * Runs one download from httpURL into mSavePath/apkname, then dismisses the progress dialog
     * whatever the outcome.
     */
    public class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // Without mounted external storage nothing is downloaded, and only the final
                // dismiss runs.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //获取sd卡
                    String p_path = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = p_path + "download";
                    URL url = new URL(httpURL);
                    //根据URL创建一个http链接
                    LogUtil.log(TAG, "updataurl:" + httpURL);
                    // The file name is the last URL segment, e.g. ".../v2/game.apk" gives
                    // "game.apk".
                    apkname = getApkName(httpURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();   //建立链接
                    // The total length is the divisor for every progress value below.
                    int length = conn.getContentLength();     //文件总长度
                    InputStream ins = conn.getInputStream();
                    //表面建立好了下载文件的链接

                    File file = new File(mSavePath);   //破获的目录文件
                    //如果这个目录文件不存在，因为下面新建文件时，需要该目录文件在系统中真实存在
                    if (!file.exists()) {
                        // mkdir creates only this last folder, under the external storage root.
                        file.mkdir();           //在系统中创建破获的目录
                    }
                    File apkFile = new File(mSavePath, apkname);   //软件的最终的绝对路径
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    //根据apkFile建立文件输出流
                    int count = 0; //这些变量是进度条实现的变量
                    byte buf[] = new byte[1024];  //缓存区
                    // Each pass reads up to 1024 bytes, posts progress, and writes only if bytes
                    // were read.
                    do {
                        int numread = ins.read(buf);   //读入字节到buf 中
                        count += numread;
                        // Float math keeps count*1000 from overflowing int on large files, e.g.
                        // count 256000 with length 1024000 gives 250.
                        progress = (int) (count * 1000.0F / length);
                        //发送进度信息通知
                        mHandler.sendEmptyMessage(35);
                        // read returns -1 at end of stream; message 36 is posted and the loop
                        // exits before writing.
                        if (numread <= 0) {
                            //下载完成，安装应用
                            mHandler.sendEmptyMessage(36);
                            break;
                        }
                        //写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);

                    fos.close();     //关闭文件流
                    ins.close();     //关闭链接流

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after success, after an exception, or when storage is unavailable.
            if (updataDialog != null) {
                updataDialog.dismiss();
            }
        }
    }

    /**
     * Opens the system installer for the downloaded file and then kills the app's own process.
     */
    public void installApk() {
        File apkfile = new File(mSavePath, apkname);
        LogUtil.log(TAG, "sSavepath:" + mSavePath + "  apkname:" + apkname + " sdkname:" + apkfile.toString());
        // If the file is missing, it returns without launching or killing anything.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 声明需要的临时权限
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", apkfile), "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI; NEW_TASK allows starting from a non-Activity
            // context.
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 打开安装界面
        mContext.startActivity(i);

        // 结束掉当前的应用进程
        int pid = android.os.Process.myPid();
        // Ends the process immediately after launching the installer, so no code after this call
        // runs.
        android.os.Process.killProcess(pid);
    }

    //通过URL路径获取文件名字
    public String getApkName(String url) {
        String apk = "";
        if (url != "") {
            String temp[] = url.split("/");
            apk = temp[temp.length - 1];
        } else {
            apk = "xmwupdata.apk";
        }
        return apk;
    }
}
