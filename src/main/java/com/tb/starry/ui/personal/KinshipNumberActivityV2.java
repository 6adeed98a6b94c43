/*
 * Lets the user edit fifteen contact slots tied to the current watch id, each holding a mobile
 * number and a name, and saves them to the server in three groups of five. On start it posts a
 * request for the stored numbers, and the response callback hands the result to a Handler, which
 * fills the slots through processFamilyNumber. A slot's number comes from the system contact
 * picker through startActivityForResult and onActivityResult, keyed by request codes 101 to 115. A
 * slot's name comes from a KinshipNumberDialog. Saving joins each group's filled slots into
 * mobile#name entries separated by semicolons, and a successful reply closes the screen.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.FamilyNumber;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.HomeParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.KinshipNumberView;
import com.tb.starry.widget.dialog.KinshipNumberDialog;

import java.util.HashMap;

/**
 * Acts as the listener for every slot view and for the two title-bar controls, so all slot events
 * arrive here with the slot's view id and are routed by switch statements on that id.
 */
public class KinshipNumberActivityV2 extends BasicActivity implements KinshipNumberView.OnKinshipNumberClickListener, View.OnClickListener {

    /**
     * Title-bar and page views, assigned in findView and restyled in initSkin; they are null until
     * findView has run.
     */
    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;

    /**
     * The fifteen slots in screen order. Slots 1 to 5 are sent as speedDialNumbers, 6 to 10 as
     * friendsNumbers and 11 to 15 as whiteListNumbers, and processFamilyNumber fills them back in
     * that same grouping.
     */
    KinshipNumberView kinship_number1;
    KinshipNumberView kinship_number2;
    KinshipNumberView kinship_number3;
    KinshipNumberView kinship_number4;
    KinshipNumberView kinship_number5;
    KinshipNumberView kinship_number6;
    KinshipNumberView kinship_number7;
    KinshipNumberView kinship_number8;
    KinshipNumberView kinship_number9;
    KinshipNumberView kinship_number10;
    KinshipNumberView kinship_number11;
    KinshipNumberView kinship_number12;
    KinshipNumberView kinship_number13;
    KinshipNumberView kinship_number14;
    KinshipNumberView kinship_number15;

    /**
     * what values for the Handler: the two GET codes come from homeGetFamilyNumberCallback and the
     * two SET codes come from homeSetFamilyNumberCallback. They only need to differ from each
     * other within this class.
     */
    private static final int HOME_GETFAMILYNUMBER_SUCCESS = 5;
    private static final int HOME_GETFAMILYNUMBER_FAIL = 6;
    private static final int HOME_SETFAMILYNUMBER_SUCCESS = 7;
    private static final int HOME_SETFAMILYNUMBER_FAIL = 8;

    /**
     * Reads no extras; the screen gets everything it needs from the server request in initData.
     */
    @Override
    protected void getIntentData() {}

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_kinship_number_v2);
    }

    /**
     * Binds views and registers listeners. Every field it assigns is used later without null
     * checks, so it must run before initSkin, before the load response is handled and before any
     * click.
     */
    @Override
    protected void findView() {

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The title text is set in code rather than from a layout attribute.
        tv_title.setText("亲情号码");
        // Only ll_left and tv_right are registered with onClick, so those are the only ids its
        // switch has to handle.
        ll_left.setOnClickListener(this);

        kinship_number1 = (KinshipNumberView) findViewById(R.id.kinship_number1);
        kinship_number2 = (KinshipNumberView) findViewById(R.id.kinship_number2);
        kinship_number3 = (KinshipNumberView) findViewById(R.id.kinship_number3);
        kinship_number4 = (KinshipNumberView) findViewById(R.id.kinship_number4);
        kinship_number5 = (KinshipNumberView) findViewById(R.id.kinship_number5);
        kinship_number6 = (KinshipNumberView) findViewById(R.id.kinship_number6);
        kinship_number7 = (KinshipNumberView) findViewById(R.id.kinship_number7);
        kinship_number8 = (KinshipNumberView) findViewById(R.id.kinship_number8);
        kinship_number9 = (KinshipNumberView) findViewById(R.id.kinship_number9);
        kinship_number10 = (KinshipNumberView) findViewById(R.id.kinship_number10);
        kinship_number11 = (KinshipNumberView) findViewById(R.id.kinship_number11);
        kinship_number12 = (KinshipNumberView) findViewById(R.id.kinship_number12);
        kinship_number13 = (KinshipNumberView) findViewById(R.id.kinship_number13);
        kinship_number14 = (KinshipNumberView) findViewById(R.id.kinship_number14);
        kinship_number15 = (KinshipNumberView) findViewById(R.id.kinship_number15);

        // Each slot reports name taps and contact-picker taps to this activity and passes its own
        // view id, which the listener methods below map back to the slot field.
        kinship_number1.setOnKinshipNumberClickListener(this);
        kinship_number2.setOnKinshipNumberClickListener(this);
        kinship_number3.setOnKinshipNumberClickListener(this);
        kinship_number4.setOnKinshipNumberClickListener(this);
        kinship_number5.setOnKinshipNumberClickListener(this);
        kinship_number6.setOnKinshipNumberClickListener(this);
        kinship_number7.setOnKinshipNumberClickListener(this);
        kinship_number8.setOnKinshipNumberClickListener(this);
        kinship_number9.setOnKinshipNumberClickListener(this);
        kinship_number10.setOnKinshipNumberClickListener(this);
        kinship_number11.setOnKinshipNumberClickListener(this);
        kinship_number12.setOnKinshipNumberClickListener(this);
        kinship_number13.setOnKinshipNumberClickListener(this);
        kinship_number14.setOnKinshipNumberClickListener(this);
        kinship_number15.setOnKinshipNumberClickListener(this);

        tv_right.setOnClickListener(this);
    }

    /**
     * Starts loading the stored numbers; the slots keep what the layout gave them until the
     * Handler receives the response.
     */
    @Override
    protected void initData() {
        requestHomeGetFamilyNumber();
    }

    /**
     * Applies the current skin's backgrounds, colours and back icon to the views from findView.
     * The save button's label is also set here, after its text colour.
     */
    @Override
    protected void initSkin() {

        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_right.setText("保存");
    }

    /**
     * Opens a name dialog for the tapped slot, prefilled with that slot's current name. Confirming
     * writes the name the dialog passes to onConfirmClick into the same slot, and cancelling
     * changes nothing. Each case builds its own listener so that the confirmed name lands in the
     * slot whose id was passed in.
     */
    @Override
    public void onChangeContactsNameListener(int viewId, String name) {

        KinshipNumberDialog dialog = new KinshipNumberDialog(mContext);
        // The dialog is shown before its name and listener are set, so setKinshipName fills a
        // dialog that is already on screen.
        dialog.show();
        // An id that matches no slot leaves the dialog open with no listener attached.
        switch (viewId) {
            case R.id.kinship_number1:

                dialog.setKinshipName(kinship_number1.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number1.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number2:

                dialog.setKinshipName(kinship_number2.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number2.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number3:

                dialog.setKinshipName(kinship_number3.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number3.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number4:

                dialog.setKinshipName(kinship_number4.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number4.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number5:

                dialog.setKinshipName(kinship_number5.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number5.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number6:

                dialog.setKinshipName(kinship_number6.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number6.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number7:

                dialog.setKinshipName(kinship_number7.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number7.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number8:

                dialog.setKinshipName(kinship_number8.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number8.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number9:

                dialog.setKinshipName(kinship_number9.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number9.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number10:

                dialog.setKinshipName(kinship_number10.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number10.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number11:

                dialog.setKinshipName(kinship_number11.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number11.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number12:

                dialog.setKinshipName(kinship_number12.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number12.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number13:

                dialog.setKinshipName(kinship_number13.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number13.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number14:

                dialog.setKinshipName(kinship_number14.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number14.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;

            case R.id.kinship_number15:

                dialog.setKinshipName(kinship_number15.getContactsName());
                dialog.setOnKinshipDialogClickListener(new KinshipNumberDialog.OnKinshipDialogClickListener() {

                    @Override
                    public void onConfirmClick(String name) {
                        kinship_number15.setContactsName(name);
                    }

                    @Override
                    public void onCancelClick() {}
                });
                break;
        }
    }

    /**
     * Opens the system contact picker for the tapped slot. The request code is 100 plus the slot
     * number, for example 107 for kinship_number7, and onActivityResult uses it to know which slot
     * gets the picked number.
     */
    @Override
    public void onIntoContactsListener(int viewId) {

        // ACTION_PICK on the contacts URI returns the URI of the chosen contact as the data of the
        // result Intent.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // An id that matches no slot starts nothing.
        switch (viewId) {
            case R.id.kinship_number1:
                startActivityForResult(intent, 101);
                break;

            case R.id.kinship_number2:
                startActivityForResult(intent, 102);
                break;

            case R.id.kinship_number3:
                startActivityForResult(intent, 103);
                break;

            case R.id.kinship_number4:
                startActivityForResult(intent, 104);
                break;

            case R.id.kinship_number5:
                startActivityForResult(intent, 105);
                break;

            case R.id.kinship_number6:
                startActivityForResult(intent, 106);
                break;

            case R.id.kinship_number7:
                startActivityForResult(intent, 107);
                break;

            case R.id.kinship_number8:
                startActivityForResult(intent, 108);
                break;

            case R.id.kinship_number9:
                startActivityForResult(intent, 109);
                break;

            case R.id.kinship_number10:
                startActivityForResult(intent, 110);
                break;

            case R.id.kinship_number11:
                startActivityForResult(intent, 111);
                break;

            case R.id.kinship_number12:
                startActivityForResult(intent, 112);
                break;

            case R.id.kinship_number13:
                startActivityForResult(intent, 113);
                break;

            case R.id.kinship_number14:
                startActivityForResult(intent, 114);
                break;

            case R.id.kinship_number15:
                startActivityForResult(intent, 115);
                break;
        }
    }

    /**
     * Receives the picked contact and puts its phone number into the slot that requestCode
     * encodes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than RESULT_OK, leaves every slot unchanged.
        if (resultCode == RESULT_OK) {
            Uri contact = data.getData();
            // Queries the picked contact's row so that Utils.getContactPhone can read the number
            // from it.
            Cursor cursor = managedQuery(contact, null, null, null, null);

            // When the query returns no cursor or no rows, no toast is shown and no slot changes.
            if (cursor != null && cursor.moveToFirst()) {
                // The number is used exactly as getContactPhone returns it; this code checks
                // neither its format nor whether it is empty.
                String mobile = Utils.getContactPhone(mContext, cursor);
                // The toast appears before a slot is chosen, so it also shows for a request code
                // outside 101 to 115.
                showToast("所选手机号为：" + mobile);
                // Reverses the mapping in onIntoContactsListener, so codes 101 to 115 select slots
                // 1 to 15. Only the mobile is set, and the slot's name stays as it was.
                switch (requestCode) {
                    case 101:
                        kinship_number1.setContactsMobile(mobile);
                        break;

                    case 102:
                        kinship_number2.setContactsMobile(mobile);
                        break;

                    case 103:
                        kinship_number3.setContactsMobile(mobile);
                        break;

                    case 104:
                        kinship_number4.setContactsMobile(mobile);
                        break;

                    case 105:
                        kinship_number5.setContactsMobile(mobile);
                        break;

                    case 106:
                        kinship_number6.setContactsMobile(mobile);
                        break;

                    case 107:
                        kinship_number7.setContactsMobile(mobile);
                        break;

                    case 108:
                        kinship_number8.setContactsMobile(mobile);
                        break;

                    case 109:
                        kinship_number9.setContactsMobile(mobile);
                        break;

                    case 110:
                        kinship_number10.setContactsMobile(mobile);
                        break;

                    case 111:
                        kinship_number11.setContactsMobile(mobile);
                        break;

                    case 112:
                        kinship_number12.setContactsMobile(mobile);
                        break;

                    case 113:
                        kinship_number13.setContactsMobile(mobile);
                        break;

                    case 114:
                        kinship_number14.setContactsMobile(mobile);
                        break;

                    case 115:
                        kinship_number15.setContactsMobile(mobile);
                        break;
                }
            }
        }
    }

    /**
     * Handles the back area and the save button, the only two views registered with this listener.
     */
    @Override
    public void onClick(View v) {
        // When OnClickIntercept.areAllowedClick returns true, the click is dropped and neither
        // back nor save runs.
        if (OnClickIntercept.areAllowedClick(mContext, v, null))
            return;
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;

            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Sends whatever the slots hold now; nothing is validated locally before the request.
     */
    private void save() {
        requestHomeSetFamilyNumber();
    }

    /**
     * Runs the base class's back handling and then finishes the activity. The Handler also calls
     * it after a successful save.
     */
    @Override
    protected void back() {
        super.back();
        finish();
    }

    /**
     * Turns the load response into a Handler message. A code of "1" sends the whole FamilyNumber
     * on to processFamilyNumber, and any other code sends only its message text for a toast.
     */
    ResponseCallback<FamilyNumber> homeGetFamilyNumberCallback = new ResponseCallback<FamilyNumber>() {

        @Override
        public void onResponse(FamilyNumber familyNumber) {

            Message msg = new Message();
            if (familyNumber.getCode().equals("1")) {
                msg.what = HOME_GETFAMILYNUMBER_SUCCESS;
                msg.obj = familyNumber;
            } else {
                msg.what = HOME_GETFAMILYNUMBER_FAIL;
                msg.obj = familyNumber.getMsg();
            }
            // The slot views are updated from handleMessage, not here, so this callback only posts
            // a message.
            handler.sendMessage(msg);
        }
    };

    /**
     * Turns the save response into a Handler message. Both outcomes carry the server's message
     * text, which is toasted, and only the success code also closes the screen.
     */
    ResponseCallback<Bean> homeSetFamilyNumberCallback = new ResponseCallback<Bean>() {

        @Override
        public void onResponse(Bean bean) {

            Message msg = new Message();
            // As with the load, "1" is the only code treated as success.
            if (bean.getCode().equals("1")) {
                msg.what = HOME_SETFAMILYNUMBER_SUCCESS;
                msg.obj = bean.getMsg();
            } else {
                msg.what = HOME_SETFAMILYNUMBER_FAIL;
                msg.obj = bean.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Dispatches the results of both requests. It is created with no Looper argument while the
     * activity is being constructed, so handleMessage runs on the main thread, where the views may
     * be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The progress dialog is hidden for every message, success or failure, before the
            // outcome is handled.
            hideProgressDialog();
            switch (msg.what) {
                case HOME_GETFAMILYNUMBER_SUCCESS:
                    processFamilyNumber((FamilyNumber) msg.obj);
                    break;

                case HOME_GETFAMILYNUMBER_FAIL:
                    showToast(msg.obj.toString());
                    break;

                // The screen closes only after a successful save, so the user leaves only once the
                // server has accepted the lists.
                case HOME_SETFAMILYNUMBER_SUCCESS:
                    showToast(msg.obj.toString());
                    back();
                    break;

                // On failure the screen stays open with the edited slots intact, so the user can
                // save again.
                case HOME_SETFAMILYNUMBER_FAIL:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Asks the server for the three stored groups of the current user's watch. The result reaches
     * homeGetFamilyNumberCallback, which forwards it to the Handler.
     */
    private void requestHomeGetFamilyNumber() {

        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_HOME_GETFAMILYNUMBER;
        vo.requestMethod = "POST";
        // Both requests send the same three identifying fields: the app version name, the user id
        // and the watch id.
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The parser is typed to FamilyNumber, so the callback receives the three group strings.
        vo.parser = new HomeParserImpl<FamilyNumber>(7);
        getDataFromServer(vo, homeGetFamilyNumberCallback, "提示", "", false);
    }

    /**
     * Builds the three groups from the current slot values and sends them. The result reaches
     * homeSetFamilyNumberCallback.
     */
    private void requestHomeSetFamilyNumber() {

        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_HOME_SETFAMILYNUMBER;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // Each group is built the same way. A slot with an empty mobile is skipped, and a filled
        // slot adds mobile#name, with a leading ";" for each slot after the group's first. For
        // example, slot 1 empty, slot 2 holding 111 and A and slot 3 holding 222 and B give
        // ";111#A;222#B" at this point.
        StringBuffer speedDialNumbers = new StringBuffer();
        // The first slot of each group adds no separator, since nothing can come before it.
        if (!TextUtils.isEmpty(kinship_number1.getContactsMobile()))
            speedDialNumbers.append(kinship_number1.getContactsMobile()).append("#").append(kinship_number1.getContactsName());

        if (!TextUtils.isEmpty(kinship_number2.getContactsMobile()))
            speedDialNumbers.append(";").append(kinship_number2.getContactsMobile()).append("#").append(kinship_number2.getContactsName());

        if (!TextUtils.isEmpty(kinship_number3.getContactsMobile()))
            speedDialNumbers.append(";").append(kinship_number3.getContactsMobile()).append("#").append(kinship_number3.getContactsName());

        if (!TextUtils.isEmpty(kinship_number4.getContactsMobile()))
            speedDialNumbers.append(";").append(kinship_number4.getContactsMobile()).append("#").append(kinship_number4.getContactsName());

        if (!TextUtils.isEmpty(kinship_number5.getContactsMobile()))
            speedDialNumbers.append(";").append(kinship_number5.getContactsMobile()).append("#").append(kinship_number5.getContactsName());

        // Slots 6 to 10, built the same way as the group above.
        StringBuffer firendsListNumbers = new StringBuffer();
        if (!TextUtils.isEmpty(kinship_number6.getContactsMobile()))
            firendsListNumbers.append(kinship_number6.getContactsMobile()).append("#").append(kinship_number6.getContactsName());

        if (!TextUtils.isEmpty(kinship_number7.getContactsMobile()))
            firendsListNumbers.append(";").append(kinship_number7.getContactsMobile()).append("#").append(kinship_number7.getContactsName());

        if (!TextUtils.isEmpty(kinship_number8.getContactsMobile()))
            firendsListNumbers.append(";").append(kinship_number8.getContactsMobile()).append("#").append(kinship_number8.getContactsName());

        if (!TextUtils.isEmpty(kinship_number9.getContactsMobile()))
            firendsListNumbers.append(";").append(kinship_number9.getContactsMobile()).append("#").append(kinship_number9.getContactsName());

        if (!TextUtils.isEmpty(kinship_number10.getContactsMobile()))
            firendsListNumbers.append(";").append(kinship_number10.getContactsMobile()).append("#").append(kinship_number10.getContactsName());


        // Slots 11 to 15, built the same way as the groups above.
        StringBuffer whiteListNumbers = new StringBuffer();
        if (!TextUtils.isEmpty(kinship_number11.getContactsMobile()))
            whiteListNumbers.append(kinship_number11.getContactsMobile()).append("#").append(kinship_number11.getContactsName());

        if (!TextUtils.isEmpty(kinship_number12.getContactsMobile()))
            whiteListNumbers.append(";").append(kinship_number12.getContactsMobile()).append("#").append(kinship_number12.getContactsName());

        if (!TextUtils.isEmpty(kinship_number13.getContactsMobile()))
            whiteListNumbers.append(";").append(kinship_number13.getContactsMobile()).append("#").append(kinship_number13.getContactsName());

        if (!TextUtils.isEmpty(kinship_number14.getContactsMobile()))
            whiteListNumbers.append(";").append(kinship_number14.getContactsMobile()).append("#").append(kinship_number14.getContactsName());

        if (!TextUtils.isEmpty(kinship_number15.getContactsMobile()))
            whiteListNumbers.append(";").append(kinship_number15.getContactsMobile()).append("#").append(kinship_number15.getContactsName());


        // A group with no filled slots is still sent, as an empty string. A group whose first slot is empty is sent
        // without the ";" its next filled slot put before it.
        vo.requestData.put("speedDialNumbers", speedDialNumbers.toString().replaceFirst("^;", ""));
        // The friends group is sent under the key friendsNumbers.
        vo.requestData.put("friendsNumbers", firendsListNumbers.toString().replaceFirst("^;", ""));
        vo.requestData.put("whiteListNumbers", whiteListNumbers.toString().replaceFirst("^;", ""));
        // The parser is typed to the plain Bean, which here supplies only a code and a message.
        vo.parser = new HomeParserImpl<Bean>(8);
        getDataFromServer(vo, homeSetFamilyNumberCallback, "提示", "", false);
    }

    /**
     * Fills the slots from the loaded groups. Each group string is split on ";" and its entries go
     * into that group's slots by position, so gaps left by empty slots collapse: saving with only
     * slot 2 filled sends "111#A", which comes back into slot 1. Slots past the last entry keep
     * their current values, and an empty or null group string leaves all five of its slots
     * untouched.
     */
    private void processFamilyNumber(FamilyNumber fn) {

        /* 处理一键联系人*/
        if (!TextUtils.isEmpty(fn.getSpeedDialNumbers())) {

            // For example, "111#A;222#B" gives two entries, which fill kinship_number1 and
            // kinship_number2.
            String[] speedDialNumbers = fn.getSpeedDialNumbers().split(";");
            for (int i = 0; i < speedDialNumbers.length; i++) {

                String mobileInfo = speedDialNumbers[i];

                // Only positions 0 to 4 have a case, so a sixth or later entry is ignored.
                switch (i) {
                    case 0:
                        // Each entry must hold a "#" followed by the name. The name is split with a
                        // limit of -1 so that "111#" keeps its empty name as index 1.
                        kinship_number1.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number1.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 1:
                        kinship_number2.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number2.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 2:
                        kinship_number3.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number3.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 3:
                        kinship_number4.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number4.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 4:
                        kinship_number5.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number5.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;
                }
            }
        }

        /* 处理好友号码*/
        if (!TextUtils.isEmpty(fn.getFriendsNumbers())) {

            // Friends entries go into kinship_number6 to kinship_number10, following the same
            // position rule as above.
            String[] friendsListNumbers = fn.getFriendsNumbers().split(";");
            for (int i = 0; i < friendsListNumbers.length; i++) {

                String mobileInfo = friendsListNumbers[i];

                switch (i) {
                    case 0:
                        kinship_number6.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number6.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 1:
                        kinship_number7.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number7.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 2:
                        kinship_number8.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number8.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 3:
                        kinship_number9.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number9.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 4:
                        kinship_number10.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number10.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;
                }
            }
        }

        /* 处理白名单*/
        if (!TextUtils.isEmpty(fn.getWhiteListNumbers())) {
            // White-list entries go into kinship_number11 to kinship_number15, following the same
            // position rule.
            String[] whiteListNumbers = fn.getWhiteListNumbers().split(";");
            for (int i = 0; i < whiteListNumbers.length; i++) {
                String mobileInfo = whiteListNumbers[i];
                switch (i) {
                    case 0:
                        kinship_number11.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number11.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 1:
                        kinship_number12.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number12.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 2:
                        kinship_number13.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number13.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 3:
                        kinship_number14.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number14.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;

                    case 4:
                        kinship_number15.setContactsMobile(mobileInfo.split("#")[0]);
                        kinship_number15.setContactsName(mobileInfo.split("#", -1)[1]);
                        break;
                }
            }
        }
    }
}
