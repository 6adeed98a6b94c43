/*
 * Bottom-sheet style popup offering three choices (take a picture, pick a picture, or cancel),
 * built from an inflated layout whose three TextViews all route their clicks to this window's
 * onClick. Each click calls the matching OnChildrenClickClistener callback and then dismisses the
 * popup, so the caller's code runs before the window closes. The listener must be set through
 * setOnChildrenClickClistener before any click can happen, because onClick calls it without a null
 * check.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 上传头像
 */
public class UploadFacePopupWindow extends PopupWindow implements
        OnClickListener {

    Context context;
    View layout;

    TextView take_pic, get_pic, cancel;

    OnChildrenClickClistener listener;

    @SuppressWarnings("deprecation")
    public UploadFacePopupWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's own width and height settings below decide
        // its size rather than the root view's layout params.
        layout = inflater.inflate(R.layout.popup_window_upload_pic, null);

        take_pic = (TextView) layout.findViewById(R.id.take_pic);
        get_pic = (TextView) layout.findViewById(R.id.get_pic);
        cancel = (TextView) layout.findViewById(R.id.cancel);

        take_pic.setOnClickListener(this);
        get_pic.setOnClickListener(this);
        cancel.setOnClickListener(this);

        setContentView(layout);
        setFocusable(true);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // ARGB colour with alpha 0xb0 over black, giving a translucent dark backdrop behind the
        // content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        layout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = 0;
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes touches that reach the layout itself, so they stop here
                // rather than being passed on.
                return true;

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                listener.onCancelClick();
                dismiss();
                break;
            case R.id.take_pic:
                listener.onTakePicClick();
                dismiss();
                break;
            case R.id.get_pic:
                listener.onGetPicClick();
                dismiss();
                break;
        }
    }

    /**
     * 设置子项点击监听
     */
    public void setOnChildrenClickClistener(OnChildrenClickClistener listener) {
        this.listener = listener;
    }

    /**
     * 接口，具体实现由调用者完成
     */
    public interface OnChildrenClickClistener {

        public void onTakePicClick();

        public void onGetPicClick();

        public void onCancelClick();
    }

}
