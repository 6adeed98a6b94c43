package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 标题、副标题、内容和两个按钮的提示框。视图在第一次show()时创建，所以先show()再设置文字。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView tv_title;
    TextView tv_subtitle;
    TextView tv_message;
    TextView tv_cancel;
    TextView tv_confirm;

    OnDialogClickListener listener;

    public BaseDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    /**
     * 空的标题或副标题不显示。
     */
    public void setTitleMessage(String title, String subTitle, String message) {
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_subtitle.setText(subTitle);
        tv_subtitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
    }

    /**
     * 空文字的按钮不显示，只留另一个。
     */
    public void setButtonText(String cancel, String confirm) {
        tv_cancel.setText(cancel);
        tv_cancel.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        tv_confirm.setText(confirm);
        tv_confirm.setVisibility(TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
        findViewById(R.id.line_button).setVisibility(
                TextUtils.isEmpty(cancel) || TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
    }

    /**
     * 按钮先回调监听（没有监听时不回调）再关闭对话框。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null)
                    listener.onCancelClick();
                break;
            case R.id.tv_confirm:
                if (listener != null)
                    listener.onConfirmClick();
                break;
        }
        dismiss();
    }

    public interface OnDialogClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
