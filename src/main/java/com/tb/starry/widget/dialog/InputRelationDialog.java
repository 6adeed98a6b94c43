/*
 * A text-input dialog. The layout chosen at construction must contain an EditText et_relation plus
 * tv_cancel and tv_confirm, which onCreate wires to onClick. setDefaultRelation prefills the
 * field, and each button reports to the optional listener before dismissing.
 */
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
 * 输入与孩子的关系。视图在第一次show()时创建，所以先show()再setDefaultRelation。
 */
public class InputRelationDialog extends Dialog implements View.OnClickListener {

    Context context;

    EditText et_relation;

    OnEditClickListener listener;

    /**
     * Fixed for each instance. Subclasses such as KinshipNumberDialog pass their own layout here.
     */
    private final int layoutId;

    public InputRelationDialog(Context context) {
        this(context, R.layout.dialog_input_relation);
    }

    /**
     * 同样一个输入框和两个按钮、文字不同的布局（输入框 et_relation）。
     */
    protected InputRelationDialog(Context context, int layoutId) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        et_relation = (EditText) findViewById(R.id.et_relation);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        // For example, a 1080 px wide screen gives a 864 px wide dialog.
        getWindow().setAttributes(lp);
    }

    public void setDefaultRelation(String relation) {
        et_relation.setText(relation);
        // Moves the cursor to the end of the prefilled text, so typing appends to it.
        et_relation.setSelection(et_relation.getText().length());
    }

    /**
     * 确定把去掉首尾空格的输入交给监听，是否为空由调用者检查；两个按钮都会关闭对话框。
     */
    @Override
    public void onClick(View v) {
        // With no listener, both buttons only dismiss.
        if (listener != null) {
            if (v.getId() == R.id.tv_confirm) {
                // Trimming removes leading and trailing whitespace. For example, "  Dad " arrives
                // as "Dad", and input made only of spaces arrives as an empty string.
                listener.onConfirmClick(et_relation.getText().toString().trim());
            } else {
                // Any view other than confirm counts as cancel.
                listener.onCancelClick();
            }
        }
        dismiss();
    }

    public interface OnEditClickListener {
        void onConfirmClick(String edit);

        void onCancelClick();
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.listener = listener;
    }
}
