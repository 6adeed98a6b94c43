/*
 * Reuses InputRelationDialog's input-and-two-buttons behaviour with the dialog_kinship_number
 * layout. The name setter and the listener type are aliases for the parent's.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;

import com.tb.starry.R;

/**
 * 修改亲情号码的联系人名称。视图在第一次show()时创建，所以先show()再setKinshipName。
 */
public class KinshipNumberDialog extends InputRelationDialog {

    public KinshipNumberDialog(Context context) {
        super(context, R.layout.dialog_kinship_number);
    }

    public void setKinshipName(String name) {
        setDefaultRelation(name);
    }

    public interface OnKinshipDialogClickListener extends OnEditClickListener {
    }

    public void setOnKinshipDialogClickListener(OnKinshipDialogClickListener listener) {
        // Stored as the parent's OnEditClickListener, so confirm delivers the trimmed name.
        setOnEditClickListener(listener);
    }
}
