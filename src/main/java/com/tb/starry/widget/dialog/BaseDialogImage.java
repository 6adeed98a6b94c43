/*
 * Shows the dialog_base_image layout on the transparent dialog theme at 80% of the screen width.
 * The message is set through setData, and the confirm button only dismisses the dialog.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 上面一张图、下面一段提示和"我知道了"按钮的提示框。视图在第一次show()时创建，所以先show()再setData。
 */
public class BaseDialogImage extends Dialog {

    /**
     * Stored so that onCreate can read the screen metrics.
     */
    Context context;

    TextView tv_message;

    public BaseDialogImage(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_image);

        tv_message = (TextView) findViewById(R.id.tv_message);
        // There is no listener hook here: tapping confirm closes the dialog and does nothing else.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, a 720 px wide screen gives 576.
        lp.width = (int) (d.widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    public void setData(String message) {
        tv_message.setText(message);
    }
}
