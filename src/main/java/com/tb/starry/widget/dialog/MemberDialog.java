/*
 * Dialog offering actions on one family member: relieve, assign and call. onCreate builds the view
 * from dialog_member and wires each action to call the OnDialogClickListener and then dismiss. It
 * also makes the window background transparent and the window 80% of the screen width. Because the
 * views are bound in onCreate, setMember and setAdmin work only after the dialog has been created,
 * usually through show(), and the listener must be set before any action is tapped.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Member;

public class MemberDialog extends Dialog {

    Context context;

    TextView tv_title;
    TextView tv_relieve;
    TextView tv_assign;
    TextView tv_call;

    Member member;

    public MemberDialog(Context context) {
        // Defaults to the platform dialog theme.
        super(context, android.R.style.Theme_Dialog);
        this.context = context;
    }

    public MemberDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected MemberDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_member, null);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_relieve = (TextView) view.findViewById(R.id.tv_relieve);
        tv_assign = (TextView) view.findViewById(R.id.tv_assign);
        tv_call = (TextView) view.findViewById(R.id.tv_call);

        tv_relieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever setMember last stored, so the member is null if setMember was
                // never called.
                listener.onRelieveClick(member);
                dismiss();
            }
        });

        tv_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAssignClick(member);
                dismiss();
            }
        });

        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallClick(member);
                dismiss();
            }
        });


        setContentView(view);
        setCancelable(true);


        Window dialogWindow = MemberDialog.this.getWindow();
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // For example, a 1080-pixel-wide screen gives 864 pixels; the cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);

    }

    /**
     * Non-admins lose the relieve and assign actions and the line2 and line3 views; passing true
     * changes nothing, so it does not restore views hidden by an earlier false call.
     */
    public void setAdmin(boolean isAdmin) {
        if (!isAdmin) {
            tv_relieve.setVisibility(View.GONE);
            tv_assign.setVisibility(View.GONE);

            findViewById(R.id.line2).setVisibility(View.GONE);
            findViewById(R.id.line3).setVisibility(View.GONE);
        }
    }

    public void setMember(Member member) {
        this.member = member;
        // The title shows the member's relationship text.
        tv_title.setText(member.getRelationship());
    }

    public interface OnDialogClickListener {
        void onRelieveClick(Member member);

        void onAssignClick(Member member);

        void onCallClick(Member member);
    }

    OnDialogClickListener listener;

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
