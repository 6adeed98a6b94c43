/*
 * Offers an app update, then downloads and installs the package. onCreate binds the version, notes
 * and cancel views, and setMessage fills them. setUpdate supplies the Update whose notes, download
 * URL and checksum the confirm path reads. Confirming closes the dialog and downloads on a worker
 * thread behind a progress dialog. The file is then posted back to the main thread, where install
 * checks it before opening the system installer.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Update;
import com.tb.starry.http.NetUtils;
import com.tb.starry.utils.DownloadManager;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.Utils;

import java.io.File;

/**
 * 升级提示：新版本号和更新说明。强制升级不显示"以后再说"。
 * "立即升级"下载安装包，MD5与Update.fmd5一致才打开安装程序，不一致（或没有fmd5）提示校验失败、不安装。
 * 视图在第一次show()时创建，所以先show()再setMessage、setUpdate。
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView tv_version;
    TextView tv_content;
    TextView tv_cancel;

    Update update;

    /**
     * Bound to the main looper so the download thread can hand its result back to the UI thread,
     * where dialogs and activities may be touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public UpdateAppDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    /**
     * Must run after onCreate, since the TextViews are null before the first show(). isForce only
     * hides views, so a later call with false does not bring the cancel button back.
     */
    public void setMessage(String version, CharSequence content, boolean isForce) {
        tv_version.setText("最新版本：" + version);
        tv_content.setText(content);
        if (isForce) {
            tv_cancel.setVisibility(View.GONE);
            findViewById(R.id.line_button).setVisibility(View.GONE);
        }
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close this dialog first; only confirm goes on to download.
        dismiss();
        if (v.getId() == R.id.tv_confirm) {
            download();
        }
    }

    /**
     * 在工作线程下载，进度显示在不可取消的进度框上，结果回到主线程处理。
     */
    private void download() {
        if (!NetUtils.isNetworkAvaliable(context)) {
            ToastUtils.show(context, "网络异常，稍后重试");
            return;
        }
        final ProgressDialog pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The update notes are rendered as HTML in the progress dialog. update must already be
        // set, since it is read here and again on the worker thread.
        pd.setMessage(Html.fromHtml(update.getContent()));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setIndeterminate(false);
        pd.show();

        new Thread() {
            public void run() {
                // The download call is handed the progress dialog. A null file is treated by
                // install as a failed download.
                final File file = DownloadManager.downfile(update.getDownloadurl(), pd);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        install(file);
                    }
                });
            }
        }.start();
    }

    private void install(File file) {
        if (file == null) {
            ToastUtils.show(context, "下载更新包失败");
        } else if (TextUtils.isEmpty(update.getFmd5()) || !update.getFmd5().equals(Utils.getMd5ByFile(file))) {
            ToastUtils.show(context, "更新包校验失败，未安装");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Needed because context may not be an Activity, and starting an activity from another
            // kind of context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
