/*
 * Row widget for one kinship phone number, made of a tappable contact-name label, an editable
 * mobile field and a contacts icon. init inflates the kinship_number layout, wires the taps and
 * the focus change, reads the clickable flag and applies skin colours and backgrounds before
 * attaching the row. Taps go to the OnKinshipNumberClickListener with this view's id as the
 * position, so the host tells rows apart by id and must set the listener before the user can tap.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;

public class KinshipNumberView extends LinearLayout {

    Context context;

    RelativeLayout rl_kinship;

    TextView tv_contacts_name;
    EditText et_contacts_mobile;

    ImageView iv_contacts;

    public KinshipNumberView(Context context) {
        super(context);
        init(context, null);
    }

    public KinshipNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KinshipNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 获得布局
        View view = LayoutInflater.from(context).inflate(R.layout.kinship_number, null);

        rl_kinship = (RelativeLayout) view.findViewById(R.id.rl_kinship);
        tv_contacts_name = (TextView) view.findViewById(R.id.tv_contacts_name);
        et_contacts_mobile = (EditText) view.findViewById(R.id.et_contacts_mobile);
        iv_contacts = (ImageView) view.findViewById(R.id.iv_contacts);

        tv_contacts_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label, trimmed, is passed along so the host can offer it for
                // editing.
                listener.onChangeContactsNameListener(getId(), tv_contacts_name.getText().toString().trim());
            }
        });

        iv_contacts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntoContactsListener(getId());
            }
        });

        et_contacts_mobile.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The contacts icon shows only while the mobile field has focus; INVISIBLE keeps
                // its space so the row does not shift.
                if (hasFocus) {
                    iv_contacts.setVisibility(View.VISIBLE);
                } else {
                    iv_contacts.setVisibility(View.INVISIBLE);
                }
            }
        });

        iv_contacts.setImageResource(R.drawable.ic_contacts);

        //取出自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.kinship_number);
        // Index 0 of the kinship_number styleable; when the attribute is unset it defaults to
        // true, leaving the name label tappable.
        boolean hasClickable = ta.getBoolean(0, true);
        ta.recycle();

        //皮肤
        rl_kinship.setBackgroundColor(Skin.getKinshipBackgroundColor(context));
        tv_contacts_name.setClickable(hasClickable);
        tv_contacts_name.setBackgroundDrawable(Skin.getPersonalModelBg(context));
        tv_contacts_name.setTextColor(Skin.getGrayTextColor(context));
        et_contacts_mobile.setBackgroundDrawable(Skin.getPersonalModelBg(context));
        et_contacts_mobile.setTextColor(Skin.getGrayTextColor(context));

        addView(view);

    }

    /**
     * Falls back to the placeholder label "号码" when the name is null or empty, or when it equals
     * the mobile text exactly, e.g. name "12345" with the mobile field holding "12345" shows "号码".
     */
    public void setContactsName(String contactsName) {
        if (TextUtils.isEmpty(contactsName)){
            contactsName = "号码";
        }

        // Compares against the untrimmed field text, unlike getContactsMobile, which trims.
        if (contactsName.equals(et_contacts_mobile.getText().toString())) {
            contactsName = "号码";
        }

        tv_contacts_name.setText(contactsName);
    }

    public void setContactsMobile(String contactsMobile) {

        et_contacts_mobile.setText(contactsMobile);
    }

    public String getContactsMobile() {
        return et_contacts_mobile.getText().toString().trim();
    }

    public String getContactsName() {
        return tv_contacts_name.getText().toString().trim();
    }

    public interface OnKinshipNumberClickListener {
        void onChangeContactsNameListener(int position, String oldName);

        void onIntoContactsListener(int position);
    }

    /**
     * Set through setOnKinshipNumberClickListener; both click handlers call it directly.
     */
    OnKinshipNumberClickListener listener;

    public void setOnKinshipNumberClickListener(OnKinshipNumberClickListener listener) {
        this.listener = listener;
    }

}
