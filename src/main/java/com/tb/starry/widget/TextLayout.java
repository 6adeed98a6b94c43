/*
 * Compound widget showing a name and value text pair, inflated from text_layout and filled from
 * its XML attributes. init reads the name, the value and two colours, sets the texts, then applies
 * the skin background and text colours before attaching the row. setName and setValue keep the
 * cached string and the visible text in step.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;

public class TextLayout extends RelativeLayout {

    RelativeLayout layout;
    TextView tv_name;
    TextView tv_value;

    String name;
    String value;
    int nameColor;
    int valueColor;

    public TextLayout(Context context) {
        super(context);
        init(context, null);
    }

    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 获得布局
        View view = LayoutInflater.from(context).inflate(R.layout.text_layout, null);

        layout = (RelativeLayout) view.findViewById(R.id.layout);
        tv_name = (TextView) view.findViewById(R.id.name);
        tv_value = (TextView) view.findViewById(R.id.value);

        //取出自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.text_layout);
        name = ta.getString(0);
        value = ta.getString(1);
        // Index order follows the text_layout styleable: name, value, name colour, value colour;
        // both colours fall back to Color.BLACK when unset.
        nameColor = ta.getColor(2, Color.BLACK);
        valueColor = ta.getColor(3, Color.BLACK);
        ta.recycle();

        tv_name.setText(name);
        tv_value.setText(value);

        //皮肤
        layout.setBackgroundDrawable(Skin.getPersonalModelBg(context));
        tv_name.setTextColor(Skin.getBlackTextColor(context));
        tv_value.setTextColor(Skin.getGrayTextColor(context));

        addView(view);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        tv_name.setText(name);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        tv_value.setText(value);
    }

}
