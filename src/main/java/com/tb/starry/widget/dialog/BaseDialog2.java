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
 * 标题、内容和一个关闭按钮的提示框。视图在第一次show()时创建，所以先show()再setData。
 */
public class BaseDialog2 extends Dialog {

    Context context;

    TextView tv_title;
    TextView tv_message;
    TextView tv_confirm;

    public BaseDialog2(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.line_button).setVisibility(View.GONE);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    /**
     * 空标题不显示。
     */
    public void setData(String title, String message, String button) {
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
        tv_confirm.setText(button);
    }
}
