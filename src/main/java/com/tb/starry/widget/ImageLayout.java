/*
 * Compound widget that shows a label beside an image, filled from the image_layout XML attributes,
 * whose text or picture callers can swap later. Each constructor calls init, which inflates the
 * row, binds both child views, reads the styled attributes and attaches the row as this layout's
 * only child. The setters update the cached field and the visible view together.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;

public class ImageLayout extends RelativeLayout {

    TextView tv_name;
    ImageView iv_value;

    String name;
    Bitmap bitmap;
    Drawable drawable;

    public ImageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The row is inflated with a null parent, so its root layout params are dropped; addView at
     * the end attaches it with default params.
     */
    private void init(Context context, AttributeSet attrs) {
        // 获得布局
        View view = LayoutInflater.from(context).inflate(R.layout.image_layout, null);

        tv_name = (TextView) view.findViewById(R.id.name);
        iv_value = (ImageView) view.findViewById(R.id.value);

        //取出自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.image_layout);
        // Indexes follow the attribute order in the image_layout styleable; a missing attribute
        // yields null, which leaves the text or image empty.
        name = ta.getString(0);
        drawable = ta.getDrawable(1);
        ta.recycle();

        tv_name.setText(name);
        iv_value.setImageDrawable(drawable);

        addView(view);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        tv_name.setText(name);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Only setBitmap fills this field, and setDrawable does not clear it, so both getters can
     * return values while the view shows whichever setter ran last.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        iv_value.setImageDrawable(drawable);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        iv_value.setImageBitmap(bitmap);
    }
}
