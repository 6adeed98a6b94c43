/*
 * A loading indicator on the transparent dialog theme that inflates dialog_loding in onCreate.
 * setMessage and setHideBackground both rewrite the same container's background, so whichever is
 * called later wins.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 加载提示框：转圈和一行文字。视图在第一次show()时创建，setMessage和setHideBackground要在show()之后调用。
 */
public class LodingDialog extends Dialog {

    /**
     * The container whose background the two setters toggle.
     */
    LinearLayout ll_loding;
    TextView tv_message;

    public LodingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        // 点对话框外面不关闭，返回键仍可取消
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loding);
        ll_loding = (LinearLayout) findViewById(R.id.ll_loding);
        tv_message = (TextView) findViewById(R.id.tv_message);
    }

    /**
     * 空文字时只显示转圈。每次设置文字都恢复提示框背景，setHideBackground要在它之后调用。
     */
    public void setMessage(String message) {
        tv_message.setText(message);
        // A null or empty message hides the text row.
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Resets the background, which undoes an earlier setHideBackground(false).
        ll_loding.setBackgroundResource(R.drawable.dialog_loding_bg);
    }

    /**
     * isShowBg为false时去掉提示框的背景，只留转圈。
     */
    public void setHideBackground(boolean isShowBg) {
        // true restores the normal drawable, and false makes the background transparent.
        if (isShowBg) {
            ll_loding.setBackgroundResource(R.drawable.dialog_loding_bg);
        } else {
            ll_loding.setBackgroundResource(android.R.color.transparent);
        }
    }
}
