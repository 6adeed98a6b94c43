/*
 * Adds a subtitle line to BaseDialog1's dialog. The subtitle view is found in the same dialog_base
 * layout after the parent's onCreate has set that layout.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 标题、副标题、内容和两个按钮的提示框。视图在第一次show()时创建，所以先show()再设置文字。
 */
public class BaseDialog extends BaseDialog1 {

    TextView tv_subtitle;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent call must come first, because it sets the layout that tv_subtitle is looked
        // up in.
        super.onCreate(savedInstanceState);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
    }

    /**
     * 空的标题或副标题不显示。
     */
    public void setTitleMessage(String title, String subTitle, String message) {
        // The title and message go through the parent's overload, which also hides an empty title.
        setTitleMessage(title, message);
        tv_subtitle.setText(subTitle);
        tv_subtitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }
}
