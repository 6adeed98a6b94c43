package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.tb.starry.R;

/**
 * 修改亲情号码的联系人名称。视图在第一次show()时创建，所以先show()再setKinshipName。
 */
public class KinshipNumberDialog extends Dialog implements View.OnClickListener {

    Context context;

    EditText et_name;

    OnKinshipDialogClickListener listener;

    public KinshipNumberDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kinship_number);

        et_name = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    public void setKinshipName(String name) {
        et_name.setText(name);
        et_name.setSelection(et_name.getText().length());
    }

    /**
     * 确定把输入的名称交给监听；没有监听时只关闭对话框。
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.tv_confirm) {
                listener.onConfirmClick(et_name.getText().toString().trim());
            } else {
                listener.onCancelClick();
            }
        }
        dismiss();
    }

    public interface OnKinshipDialogClickListener {
        void onConfirmClick(String name);

        void onCancelClick();
    }

    public void setOnKinshipDialogClickListener(OnKinshipDialogClickListener listener) {
        this.listener = listener;
    }
}
