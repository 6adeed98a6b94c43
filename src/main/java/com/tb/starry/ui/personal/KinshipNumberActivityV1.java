/*
 * Lets the user edit ten phone numbers for a watch: three quick-dial numbers and up to seven more
 * numbers. On start it POSTs to fetch the stored set, and the response callback wraps the result
 * in a Message so the handler can fill the rows. Each row can open the system contact picker with
 * its own request code, 101 to 110, and onActivityResult writes the picked number back into that
 * row. Saving reads the rows, joins rows four to ten with semicolons and POSTs them; on success
 * the handler shows the server message and closes the screen.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.FamilyNumber;
import com.tb.starry.bean.KinshipNum;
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

import java.util.HashMap;
import java.util.List;

/**
 * 亲情号码
 * info：POST URL_HOME_GETKINSHIPNUM
 * info：POST URL_HOME_SETKINSHIPNUM
 */
public class KinshipNumberActivityV1 extends BasicActivity implements KinshipNumberView.OnKinshipNumberClickListener,
		View.OnClickListener {
	/**
	 * Root layout; initSkin paints the page background on it.
	 */
	LinearLayout ll_parent;
	
	/**
	 * Title bar views: initSkin styles them, and only ll_left gets a click listener, which calls
	 * back().
	 */
	FrameLayout titlebar;
	TextView tv_title, tv_left, tv_right;
	LinearLayout ll_left, ll_right;

	/**
	 * Message.what codes that the two response callbacks send to the handler, one success and one
	 * failure code for each request.
	 */
	private static final int HOME_GETKINSHIPNUM_SUCCESS	= 1;
	private static final int HOME_GETKINSHIPNUM_FAIL	= 2;
	private static final int HOME_SETKINSHIPNUM_SUCCESS	= 3;
	private static final int HOME_SETKINSHIPNUM_FAIL 	= 4;

	/**
	 * Handler codes for family-number data, handled by processFamilyNumber or by a toast.
	 */
	private static final int HOME_GETFAMILYNUMBER_SUCCESS = 5;
	private static final int HOME_GETFAMILYNUMBER_FAIL    = 6;
	private static final int HOME_SETFAMILYNUMBER_SUCCESS = 7;
	private static final int HOME_SETFAMILYNUMBER_FAIL    = 8;

	/**
	 * Ten editable rows: rows 1 to 3 are sent as quick1 to quick3, and rows 4 to 10 are joined
	 * into the kinshipnums field.
	 */
	KinshipNumberView kinship_number1, kinship_number2, kinship_number3, kinship_number4, kinship_number5;
	KinshipNumberView kinship_number6, kinship_number7, kinship_number8, kinship_number9, kinship_number10;

	Button btn_save;
	
	@Override
	protected void getIntentData() {
	}

	/**
	 * Must run before findView, since every findViewById call there looks up views in this layout.
	 */
	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_kinship_number_v1);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
		
		titlebar = (FrameLayout)findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_title.setText("亲情号码");
		ll_left.setOnClickListener(this);

		// Each row is found by its own view id; onIntoContactsListener switches on these same ids
		// to pick a request code.
		kinship_number1 = (KinshipNumberView)findViewById(R.id.kinship_number1);
		kinship_number2 = (KinshipNumberView)findViewById(R.id.kinship_number2);
		kinship_number3 = (KinshipNumberView)findViewById(R.id.kinship_number3);
		kinship_number4 = (KinshipNumberView)findViewById(R.id.kinship_number4);
		kinship_number5 = (KinshipNumberView)findViewById(R.id.kinship_number5);
		kinship_number6 = (KinshipNumberView)findViewById(R.id.kinship_number6);
		kinship_number7 = (KinshipNumberView)findViewById(R.id.kinship_number7);
		kinship_number8 = (KinshipNumberView)findViewById(R.id.kinship_number8);
		kinship_number9 = (KinshipNumberView)findViewById(R.id.kinship_number9);
		kinship_number10 = (KinshipNumberView)findViewById(R.id.kinship_number10);

		btn_save = (Button)findViewById(R.id.btn_save);

		// The activity handles every row's callbacks, and the row's view id tells it which row
		// raised the event.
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

		btn_save.setOnClickListener(this);
	}

	/**
	 * Starts the initial load; the rows stay empty until the GET response reaches the handler.
	 */
	@Override
	protected void initData() {
		requestHomeGetkinshipnum();
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
		
		btn_save.setBackgroundColor(Skin.getSkinBg(mContext));
	}

	/**
	 * Left empty, so a row's name change does nothing here and is not part of the saved data.
	 */
	@Override
	public void onChangeContactsNameListener(int viewId, String name) {
	}

	@Override
	public void onIntoContactsListener(int viewId) {
		// ACTION_PICK on the contacts URI lets the user pick one contact; the result comes back
		// through onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
        
		// Request code = 100 + row number, e.g. kinship_number7 uses 107, so onActivityResult can
		// tell which row to fill.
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

		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);       
        // Any result other than RESULT_OK, such as the user cancelling the picker, leaves every
        // row unchanged.
        if (resultCode == RESULT_OK) {             
           Uri contactData = data.getData();
           // managedQuery ties the cursor to the activity's lifecycle, so it is never closed here.
           @SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contactData, null, null, null, null);           
           
           // Nothing happens when the query finds no row; otherwise the phone number is read from
           // the first row of the cursor.
           if (cursor!=null && cursor.moveToFirst()) {
        	   String mobile = Utils.getContactPhone(mContext, cursor);
        	   
        	   showToast("所选手机号为："+mobile);
        	   
        	   // Maps the request code back to its row, e.g. 103 fills kinship_number3; an unknown
        	   // code only shows the toast.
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

        	   default:
        		   break;
        	   }
           }
        }         
    }

	/**
	 * Handles the back area in the title bar and the save button.
	 */
	@Override
	public void onClick(View v) {
		// When areAllowedClick returns true, the click is dropped before the switch runs.
		if (OnClickIntercept.areAllowedClick(mContext, v, null)) {
			return;
		}

		switch (v.getId()) {
		case R.id.ll_left:
			back();

			break;
		case R.id.btn_save:
			save();

			break;

		default:
			break;
		}
	}

	/**
	 * Reads all ten rows and sends them in one set request; the rows themselves are not changed.
	 */
	private void save() {
		// The first three rows go out as separate fields, each trimmed, and may be empty.
		String quick1 = kinship_number1.getContactsMobile().trim();
		String quick2 = kinship_number2.getContactsMobile().trim();
		String quick3 = kinship_number3.getContactsMobile().trim();

		// Only non-empty rows 4 to 10 are appended, each after a ';', so empty rows leave no gap.
		// For example, row 4 empty, row 5 "139", row 6 empty and row 7 "138" build ";139;138".
		StringBuilder sb = new StringBuilder();
		String number1 = kinship_number4.getContactsMobile().trim();
		// Row 4 is appended without a separator, so a leading ';' appears only when row 4 is
		// empty.
		if (!TextUtils.isEmpty(number1)) {
			sb.append(number1);
		}
		String number2 = kinship_number5.getContactsMobile().trim();
		if (!TextUtils.isEmpty(number2)) {
			sb.append(";").append(number2);
		}
		String number3 = kinship_number6.getContactsMobile().trim();
		if (!TextUtils.isEmpty(number3)) {
			sb.append(";").append(number3);
		}
		String number4 = kinship_number7.getContactsMobile().trim();
		if (!TextUtils.isEmpty(number4)) {
			sb.append(";").append(number4);
		}
		String number5 = kinship_number8.getContactsMobile().trim();
		if (!TextUtils.isEmpty(number5)) {
			sb.append(";").append(number5);
		}
		String number6 = kinship_number9.getContactsMobile().trim();
		if (!TextUtils.isEmpty(number6)) {
			sb.append(";").append(number6);
		}
		String number7 = kinship_number10.getContactsMobile().trim();
		if (!TextUtils.isEmpty(number7)) {
			sb.append(";").append(number7);
		}

		// Drops the leading ';', so ";139;138" becomes "139;138". When all seven rows are empty,
		// the empty string is sent. Reloading puts list entries into rows 4 onward in order, so
		// numbers saved from later rows come back shifted up.
		requestHomeSetkinshipnum(quick1, quick2, quick3, sb.length() > 0 && sb.charAt(0) == ';' ? sb.substring(1) : sb.toString());
	}

	/**
	 * Runs the base class's back handling, then closes this activity; the handler also calls it
	 * after a successful save.
	 */
	@Override
	protected void back() {
		super.back();
		
		finish();
	}
	
	// URL_HOME_GETKINSHIPNUM
	private void requestHomeGetkinshipnum() {
		// Sends the app version, user id and watch id; the reply is parsed as a KinshipNum and
		// handled by homeGetkinshipnumCallback.
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_HOME_GETKINSHIPNUM;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		requestVo.parser = new HomeParserImpl<KinshipNum>(5);

		getDataFromServer(requestVo, homeGetkinshipnumCallback, "提示", "", false);

	}

	// URL_HOME_SETKINSHIPNUM
	private void requestHomeSetkinshipnum(String quick1, String quick2, String quick3, String kinshipNums) {
		// Same identifying fields as the get request, plus the three quick numbers and the
		// semicolon-joined string built by save.
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_HOME_SETKINSHIPNUM;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		requestVo.requestData.put("quick1", quick1);
		requestVo.requestData.put("quick2", quick2);
		requestVo.requestData.put("quick3", quick3);
		// Passed on as given; an empty string here means rows 4 to 10 were all blank.
		requestVo.requestData.put("kinshipnums", kinshipNums);
		requestVo.parser = new HomeParserImpl<Bean>(6);

		getDataFromServer(requestVo, homeSetkinshipnumCallback, "提示", "", false);
	}
	
	// URL_HOME_GETKINSHIPNUM
	ResponseCallback<KinshipNum> homeGetkinshipnumCallback = new ResponseCallback<KinshipNum>() {
		// A code of "1" counts as success and sends the whole object on; any other code sends only
		// the server message, for a toast.
		public void onResponse(KinshipNum kinshipNum) {
			Message msg = new Message();
			if (kinshipNum.getCode().equals("1")) {
				msg.what = HOME_GETKINSHIPNUM_SUCCESS;
				msg.obj = kinshipNum;
			} else {
				msg.what = HOME_GETKINSHIPNUM_FAIL;
				msg.obj = kinshipNum.getMsg();
			}
			// Sends the result through the handler, so rows and toasts are updated on the looper
			// the handler was created on.
			handler.sendMessage(msg);
		}
	};

	// URL_HOME_SETKINSHIPNUM
	ResponseCallback<Bean> homeSetkinshipnumCallback = new ResponseCallback<Bean>() {
		// Both branches send the server message: success leads to a toast and closing the screen,
		// and failure leads only to a toast.
		public void onResponse(Bean bean) {
			Message msg = new Message();
			if (bean.getCode().equals("1")) {
				msg.what = HOME_SETKINSHIPNUM_SUCCESS;
				msg.obj = bean.getMsg();
			} else {
				msg.what = HOME_SETKINSHIPNUM_FAIL;
				msg.obj = bean.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Every message first hides the progress dialog and then dispatches on msg.what; unknown codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			
			switch (msg.what) {
			case HOME_GETKINSHIPNUM_SUCCESS:
				KinshipNum kinshipNum = (KinshipNum) msg.obj;

				setKinshipNum(kinshipNum);

				break;
			case HOME_GETKINSHIPNUM_FAIL:
				showToast(msg.obj.toString());

				break;

			// Leaves the screen only after the server accepts the save; on failure the user stays
			// and can retry.
			case HOME_SETKINSHIPNUM_SUCCESS:
				showToast(msg.obj.toString());
				
				KinshipNumberActivityV1.this.back();

				break;
			case HOME_SETKINSHIPNUM_FAIL:
				showToast(msg.obj.toString());

				break;

			// Family-number data comes as delimited strings; processFamilyNumber splits them into
			// the rows.
			case HOME_GETFAMILYNUMBER_SUCCESS:
				FamilyNumber fn = (FamilyNumber)msg.obj;

				processFamilyNumber(fn);

				break;
			case HOME_GETFAMILYNUMBER_FAIL:
				showToast(msg.obj.toString());

				break;
			case HOME_SETFAMILYNUMBER_SUCCESS:
				showToast(msg.obj.toString());

				KinshipNumberActivityV1.this.back();

				break;
			case HOME_SETFAMILYNUMBER_FAIL:
				showToast(msg.obj.toString());

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Both fields are ';'-separated lists of "number#name" entries. White-list entries fill rows 5
	 * to 10 with the number only, and speed-dial entries fill rows 1 to 4 with both number and
	 * name.
	 */
	private void processFamilyNumber(FamilyNumber fn) {
		String[] quickNumbers = fn.getSpeedDialNumbers().split(";");
		String[] whiteListNumbers = fn.getWhiteListNumbers().split(";");

		// Index 0 goes to kinship_number5, and so on up to index 5 on kinship_number10; further
		// entries are skipped by the switch.
		for (int j = 0; j < whiteListNumbers.length; j++) {
			String mobileInfo = whiteListNumbers[j];

			switch (j) {
				case 0:
					// split("#")[0] keeps the text before the first '#', so "138#Mum" gives "138",
					// and an entry with no '#' is used whole.
					kinship_number5.setContactsMobile(mobileInfo.split("#")[0]);
					break;
				case 1:
					kinship_number6.setContactsMobile(mobileInfo.split("#")[0]);
					break;
				case 2:
					kinship_number7.setContactsMobile(mobileInfo.split("#")[0]);
					break;
				case 3:
					kinship_number8.setContactsMobile(mobileInfo.split("#")[0]);
					break;
				case 4:
					kinship_number9.setContactsMobile(mobileInfo.split("#")[0]);
					break;
				case 5:
					kinship_number10.setContactsMobile(mobileInfo.split("#")[0]);
					break;
			}
		}

		// Indexes 0 to 3 fill rows 1 to 4, and any later entries are ignored.
		for (int i = 0; i < quickNumbers.length; i++) {
			String mobileInfo = quickNumbers[i];

			switch (i) {
				case 0:
					KinshipNumberActivityV1.this.kinship_number1.setContactsMobile(mobileInfo.split("#")[0]);
					// The -1 limit keeps trailing empty fields, so "138#" splits into ["138", ""]
					// and gives an empty name, where a plain split would return a one-element
					// array. An entry with no '#' at all still has no index 1.
					KinshipNumberActivityV1.this.kinship_number1.setContactsName(mobileInfo.split("#", -1)[1]);
					break;
				case 1:
					KinshipNumberActivityV1.this.kinship_number2.setContactsMobile(mobileInfo.split("#")[0]);
					KinshipNumberActivityV1.this.kinship_number2.setContactsName(mobileInfo.split("#", -1)[1]);
					break;
				case 2:
					KinshipNumberActivityV1.this.kinship_number3.setContactsMobile(mobileInfo.split("#")[0]);
					KinshipNumberActivityV1.this.kinship_number3.setContactsName(mobileInfo.split("#", -1)[1]);
					break;
				case 3:
					KinshipNumberActivityV1.this.kinship_number4.setContactsMobile(mobileInfo.split("#")[0]);
					KinshipNumberActivityV1.this.kinship_number4.setContactsName(mobileInfo.split("#", -1)[1]);
					break;
			}
		}
	}

	/**
	 * Fills the rows from a GET response: the three quick numbers go straight to rows 1 to 3, and
	 * the list fills rows 4 to 10 in order.
	 */
	private void setKinshipNum(KinshipNum kinshipNum) {
		KinshipNumberActivityV1.this.kinship_number1.setContactsMobile(kinshipNum.getQuick1());
		KinshipNumberActivityV1.this.kinship_number2.setContactsMobile(kinshipNum.getQuick2());
		KinshipNumberActivityV1.this.kinship_number3.setContactsMobile(kinshipNum.getQuick3());

		// Index i goes to row i + 4, e.g. a three-item list fills rows 4, 5 and 6. Rows past the
		// list keep whatever they held, and items beyond the seventh are ignored.
		List<String> kinshipNums = kinshipNum.getKinshipNums();
		for (int i = 0; i < kinshipNums.size(); i++) {
			switch (i) {
				case 0:
					KinshipNumberActivityV1.this.kinship_number4.setContactsMobile(kinshipNums.get(i));
					break;
				case 1:
					KinshipNumberActivityV1.this.kinship_number5.setContactsMobile(kinshipNums.get(i));
					break;
				case 2:
					KinshipNumberActivityV1.this.kinship_number6.setContactsMobile(kinshipNums.get(i));
					break;
				case 3:
					KinshipNumberActivityV1.this.kinship_number7.setContactsMobile(kinshipNums.get(i));
					break;
				case 4:
					KinshipNumberActivityV1.this.kinship_number8.setContactsMobile(kinshipNums.get(i));
					break;
				case 5:
					KinshipNumberActivityV1.this.kinship_number9.setContactsMobile(kinshipNums.get(i));
					break;
				case 6:
					KinshipNumberActivityV1.this.kinship_number10.setContactsMobile(kinshipNums.get(i));
					break;
			}
		}
	}
}
