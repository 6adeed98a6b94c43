/*
 * A single-button variant of BaseDialog1. setData passes an empty cancel text, which hides the
 * cancel button and the divider.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;

/**
 * 标题、内容和一个关闭按钮的提示框。视图在第一次show()时创建，所以先show()再setData。
 */
public class BaseDialog2 extends BaseDialog1 {

    public BaseDialog2(Context context) {
        super(context);
    }

    /**
     * 空标题不显示；按钮只关闭对话框。
     */
    public void setData(String title, String message, String button) {
        setTitleMessage(title, message);
        // A listener set on this dialog still receives onConfirmClick when the remaining button is
        // tapped.
        setButtonText("", button);
    }
}
