/*
 * Shows the watch's renewal screen: a layout and service number picked by operator code, a grid of
 * fixed packages, a voice-pack purchase field and account details loaded from the server. initData
 * builds the grid, wires the listeners and fires a POST request. Its callback hands the parsed
 * Recharge to a Handler, which fills the views and stores the service end date. A package click or
 * a voice-pack purchase packs type, price, amount, purpose and that end date into a Bundle and
 * opens RechargePayActivity.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.adapter.MealAdapter;
import com.tb.starry.bean.Recharge;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.PayParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BasicActivity implements View.OnClickListener {

  /**
   * Handler message codes: 1 carries a successful Recharge and 2 carries the server's error text;
   * code 1 is also passed to the parser's constructor.
   */
  private static final int PAY_PAYINFO_1 = 1;
  private static final int PAY_PAYINFO_2 = 2;

  LinearLayout ll_parent;
  FrameLayout titlebar;
  LinearLayout ll_left;
  LinearLayout ll_right;
  TextView tv_title;
  TextView tv_left;
  TextView tv_right;

  CircleImageView civ_child_icon;
  TextView tv_child_name;
  TextView tv_child_meal;
  TextView tv_child_enddate;
  TextView tv_protectday_hint;
  TextView tv_protectday;
  TextView tv_locations;
  TextView tv_warnnum;
  TextView tv_watchtime;
  TextView tv_listennum;
  GridView gv_meals;

  MealAdapter mealAdapter;

  EditText et_voice_num;
  TextView tv_voice_price;
  ImageView iv_voice_buy;

  TextView tv_phone;

  /**
   * Parallel arrays indexed by grid position: initData loops over meal_icon.length and item clicks
   * index meal_cur_price and meal_time, so all four must keep the same length and order.
   */
  int[] meal_icon = new int[] {R.drawable.season, R.drawable.semester, R.drawable.year};
  String[] meal_time = new String[] {"3", "6", "12"};
  String[] meal_old_price = new String[] {"39", "78", "156"};
  String[] meal_cur_price = new String[] {"36", "66", "120"};

  List<Map<String, Object>> mToddlerMeal = new ArrayList<Map<String, Object>>();
  /**
   * Epoch placeholder until setRechargeInfo stores the parsed end date; a package chosen before
   * the response arrives sends the placeholder formatted as yyyy.MM.dd.
   */
  private Date endtime = new Date(0);

  int telecomsOperator = 1;
  /**
   * Number dialled by call(); setLayoutId overwrites it for the operator codes it recognises.
   */
  String tel = "10086";

  @Override
  protected void getIntentData() {
  }

  @Override
  protected void setLayoutId() {
    // Operator codes 1, 2, 11 and 21 choose a layout, and each one also sets the service number
    // dialled by call(); any other code gets the layout of code 1, the stored default, and keeps
    // the default number.
    telecomsOperator = WatchUtils.getTelecomsOperator(mContext);
    switch (telecomsOperator) {
      case 1:
        setContentView(R.layout.activity_recharge_yidong);
        tel = "4001234567";
        break;
      case 2:
        setContentView(R.layout.activity_recharge_liantong);
        tel = "4001234567";
        break;
      case 11:
        setContentView(R.layout.activity_recharge_yidong1);
        tel = "4001234567";
        break;
      case 21:
        setContentView(R.layout.activity_recharge_liantong1);
        tel = "4001234567";
        break;
      default:
        setContentView(R.layout.activity_recharge_yidong);
        break;
    }
  }

  @Override
  protected void findView() {
    ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    titlebar = (FrameLayout) findViewById(R.id.titlebar);
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText("续费充值");
    ll_left = (LinearLayout) findViewById(R.id.ll_left);
    ll_right = (LinearLayout) findViewById(R.id.ll_right);
    tv_left = (TextView) findViewById(R.id.tv_left);
    tv_right = (TextView) findViewById(R.id.tv_right);
    ll_right.setVisibility(View.GONE);
    ll_left.setOnClickListener(this);

    civ_child_icon = (CircleImageView) findViewById(R.id.civ_child_icon);
    tv_child_name = (TextView) findViewById(R.id.tv_child_name);
    tv_child_meal = (TextView) findViewById(R.id.tv_child_meal);
    tv_child_enddate = (TextView) findViewById(R.id.tv_child_enddate);
    tv_protectday_hint = (TextView) findViewById(R.id.tv_protectday_hint);
    tv_protectday = (TextView) findViewById(R.id.tv_protectday);
    tv_locations = (TextView) findViewById(R.id.tv_locations);
    tv_warnnum = (TextView) findViewById(R.id.tv_warnnum);
    tv_watchtime = (TextView) findViewById(R.id.tv_watchtime);
    tv_listennum = (TextView) findViewById(R.id.tv_listennum);
    gv_meals = (GridView) findViewById(R.id.gv_meals);
    et_voice_num = (EditText) findViewById(R.id.et_voice_num);
    tv_voice_price = (TextView) findViewById(R.id.tv_voice_price);
    iv_voice_buy = (ImageView) findViewById(R.id.iv_voice_buy);
    tv_phone = (TextView) findViewById(R.id.tv_phone);
    // Only the voice-buy button and the phone number get click listeners here; ll_left is wired
    // above and grid item clicks are wired in initData.
    iv_voice_buy.setOnClickListener(this);
    tv_phone.setOnClickListener(this);
  }

  @Override
  protected void initSkin() {
    ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
    titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
    tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
    tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
    tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
    gv_meals.setBackgroundColor(Skin.getModulesBg(mContext));
    // findViewById returns null when the inflated operator layout has no view with this id, so the
    // background is set only when the view is present.
    if (findViewById(R.id.ll_watch_info) != null) {
      findViewById(R.id.ll_watch_info).setBackgroundColor(Skin.getModulesBg(mContext));
    }
    tv_child_name.setTextColor(Skin.getMealWatchNameFontColor(mContext));
    tv_child_meal.setTextColor(Skin.getLightGrayTextColor(mContext));
    tv_child_enddate.setTextColor(Skin.getLightGrayTextColor(mContext));
    tv_protectday_hint.setTextColor(Skin.getBlackTextColor(mContext));
    tv_protectday.setTextColor(Skin.getSkinFontColor(mContext));
    ((TextView) findViewById(R.id.tv_locations_hint)).setTextColor(Skin.getGrayTextColor(mContext));
    tv_locations.setTextColor(Skin.getSkinFontColor(mContext));
    ((TextView) findViewById(R.id.tv_warnnum_hint)).setTextColor(Skin.getGrayTextColor(mContext));
    tv_warnnum.setTextColor(Skin.getSkinFontColor(mContext));
    ((TextView) findViewById(R.id.tv_watchtime_hint)).setTextColor(Skin.getGrayTextColor(mContext));
    tv_watchtime.setTextColor(Skin.getSkinFontColor(mContext));
    ((TextView) findViewById(R.id.tv_listennum_hint)).setTextColor(Skin.getGrayTextColor(mContext));
    tv_listennum.setTextColor(Skin.getSkinFontColor(mContext));
    if (findViewById(R.id.ll_meal) != null) {
      findViewById(R.id.ll_meal).setBackgroundColor(Skin.getModulesBg(mContext));
    }
    ((TextView) findViewById(R.id.tv_meal_name)).setTextColor(Skin.getGrayTextColor(mContext));
    ((TextView) findViewById(R.id.tv_meal_desc))
        .setTextColor(Skin.getLightGrayTextColor(mContext));
    findViewById(R.id.ll_voice).setBackgroundColor(Skin.getModulesBg(mContext));
    ((TextView) findViewById(R.id.tv_voice_name)).setTextColor(Skin.getGrayTextColor(mContext));
    ((TextView) findViewById(R.id.tv_voice_desc))
        .setTextColor(Skin.getLightGrayTextColor(mContext));
    ((TextView) findViewById(R.id.tv_unit_price))
        .setTextColor(Skin.getLightGrayTextColor(mContext));
    ((TextView) findViewById(R.id.et_voice_num)).setTextColor(Skin.getLightGrayTextColor(mContext));
    findViewById(R.id.et_voice_num).setBackgroundDrawable(Skin.getInputVoiceNumBackground(mContext));
    ((TextView) findViewById(R.id.tv_equal)).setTextColor(Skin.getLightGrayTextColor(mContext));
    ((TextView) findViewById(R.id.tv_voice_price)).setTextColor(Skin.getSkinFontColor(mContext));
    tv_phone.setTextColor(Skin.getSkinFontColor(mContext));
    tv_phone.setBackgroundDrawable(Skin.getRechargeHotServicePhoneBackground(mContext));
    ((TextView) findViewById(R.id.tv_operator)).setTextColor(Skin.getGrayTextColor(mContext));
  }

  @Override
  protected void initData() {
    // Each map carries the keys icon, name, old_price and cur_price taken from the arrays at the
    // same index, and MealAdapter receives the whole list.
    for (int i = 0; i < meal_icon.length; i++) {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("icon", meal_icon[i]);
      map.put("name", meal_time[i]);
      map.put("old_price", meal_old_price[i]);
      map.put("cur_price", meal_cur_price[i]);
      mToddlerMeal.add(map);
    }

    mealAdapter = new MealAdapter(mContext, mToddlerMeal);
    gv_meals.setAdapter(mealAdapter);

    gv_meals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A package purchase is type "A" with purpose "1"; for position 1 this sends price "66"
        // and time "6".
        recharge("A", meal_cur_price[position], meal_time[position], "1");

      }
    });

    et_voice_num.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from et_voice_num itself rather than from s; an empty field shows 0元,
        // and "3" shows 30元 at 10 per voice pack.
        String voice_num = et_voice_num.getText().toString().trim();
        int i = TextUtils.isEmpty(voice_num) ? 0 : Integer.valueOf(voice_num);
        tv_voice_price.setText(String.valueOf(i * 10) + "元");
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // The request goes out last, after the grid and the text watcher are in place.
    requestPayPayinfo();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_left:
        back();
        break;
      case R.id.tv_phone:
        call();
        break;
      case R.id.iv_voice_buy:
        String num = et_voice_num.getText().toString().trim();
        // Both empty and non-positive counts get the same toast; a non-numeric or overflowing
        // entry would make Integer.valueOf throw.
        if (TextUtils.isEmpty(num)) {
          showToast("语音包最少为1个");
          return;
        }
        int num2 = Integer.valueOf(num);
        if (num2 <= 0) {
          showToast("语音包最少为1个");
          return;
        }
        // Voice packs use the same 10-per-unit price as the preview: a count of "5" becomes
        // recharge("C", "50", "5", "2").
        recharge("C", String.valueOf(Integer.valueOf(num) * 10), num, "2");
        break;
      default:
        break;
    }

  }

  private void call() {
    // The call goes out only when the CALL_PHONE permission check passes; otherwise a toast asks
    // the user to enable it.
    if (Utils.isAllowOpenPermission(mContext, "android.permission.CALL_PHONE")) {
      Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
      startActivity(myIntent);
    } else {
      showToast("请先打开打电话权限");
    }

  }

  private void requestPayPayinfo() {
    RequestVo vo = new RequestVo();
    vo.context = mContext;
    vo.requestUrl = UrlConfigs.URL_PAY_PAYINFO;
    vo.requestMethod = "POST";
    vo.requestData = new HashMap<String, String>();
    vo.requestData.put("v", SysConfigs.getVersionName(mContext));
    vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
    // PayParserImpl is built with PAY_PAYINFO_1 and parses the response into a Recharge for
    // payPayinfoCallback.
    vo.parser = new PayParserImpl<Recharge>(PAY_PAYINFO_1);
    getDataFromServer(vo, payPayinfoCallback, "提示", "", false);
  }

  ResponseCallback<Recharge> payPayinfoCallback =
      new ResponseCallback<Recharge>() {

        @Override
        public void onResponse(Recharge recharge) {
          Message msg = new Message();
          // Only a code of "1" counts as success; any other code sends the server's msg text as
          // message 2.
          if ("1".equals(recharge.getCode())) {
            msg.what = PAY_PAYINFO_1;
            msg.obj = recharge;
          } else {
            msg.what = PAY_PAYINFO_2;
            msg.obj = recharge.getMsg();
          }
          // The views are not touched here; the result is passed to handler, which updates them on
          // the thread that created it.
          handler.sendMessage(msg);
        }
      };

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The progress dialog is hidden for both outcomes before the message is handled.
      hideProgressDialog();
      switch (msg.what) {
        case PAY_PAYINFO_1:
          setRechargeInfo((Recharge) msg.obj);
          break;
        case PAY_PAYINFO_2:
          showToast(msg.obj.toString());
          break;
      }
    }
  };

  private void setRechargeInfo(Recharge recharge) {
    ImageLoader.getInstance().displayImage(recharge.getFaceurl(), civ_child_icon);
    tv_child_name.setText(recharge.getName());
    String tcScStr = "套餐剩余时长:" +"0分钟";
    // tcSc, yySc and watchtime are divided by 60 with integer division to show minutes, e.g. 150
    // becomes 2分钟; an empty value shows 0分钟.
    if(!TextUtils.isEmpty(recharge.getTcSc())){
      int tcSc = Integer.valueOf(recharge.getTcSc());
      tcScStr = "套餐剩余时长:" + (tcSc / 60) + "分钟";
    }
    
    String yyScStr = "（语音包剩余:" +"0分钟）";
    if(!TextUtils.isEmpty(recharge.getYySc())){
      int yySc = Integer.valueOf(recharge.getYySc());
      yyScStr = "（语音包剩余:" + (yySc / 60) + "分钟）";
    }
    
    tv_child_meal.setText(tcScStr + yyScStr);
    // The same end-date string is both parsed into endtime for later payments and shown as-is in
    // the end-date label.
    endtime = ConverToDate(recharge.getEndtime());
    tv_child_enddate.setText("服务截至:" + recharge.getEndtime());
    tv_protectday.setText(recharge.getProtectday());
    tv_locations.setText(recharge.getLocationnum() + "次");
    tv_warnnum.setText(recharge.getWarnnum() + "次");
    if (!TextUtils.isEmpty(recharge.getWatchtime())) {
      int watchtime = Integer.valueOf(recharge.getWatchtime());
      tv_watchtime.setText(watchtime / 60 + "分钟");
    } else {
      tv_watchtime.setText("0分钟");
    }
    tv_listennum.setText(recharge.getMobiletime() + "次");
  }

  /**
   * Parses a yyyy.MM.dd string; on a ParseException it prints the stack trace and returns null.
   */
  public static Date ConverToDate(String strendtime) {
    DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
    Date date = null;
    try {
      date = df.parse(strendtime);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }


  /**
   * Uses the same yyyy.MM.dd pattern as ConverToDate, so a date parsed there formats back to the
   * same text.
   */
  public static String ConverToString(Date lastMonth) {
    DateFormat dffd = new SimpleDateFormat("yyyy.MM.dd");
    return dffd.format(lastMonth);
  }


  /**
   * type and purpose tell the two purchase kinds apart: "A" with "1" for grid packages and "C"
   * with "2" for voice packs.
   */
  private void recharge(String type, String money, String time, String purpose) {
    Bundle extras = new Bundle();
    extras.putString("type", type);
    extras.putString("money", money);
    extras.putString("time", time);
    extras.putString("purpose", purpose);
    Calendar ca = Calendar.getInstance();
    // endtime goes through a Calendar unchanged and is formatted back to yyyy.MM.dd for the
    // "endtime" extra of RechargePayActivity.
    ca.setTime(endtime);
    extras.putString("endtime", ConverToString(ca.getTime()));
    startActivity(RechargePayActivity.class, extras, false);
  }

  @Override
  protected void back() {
    super.back();
    finish();
  }

}
