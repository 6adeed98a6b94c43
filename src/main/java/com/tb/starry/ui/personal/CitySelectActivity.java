/*
 * Lets the user walk down a city hierarchy stored in the local database and returns a
 * hyphen-joined name and code to the caller. Each screen lists the children of its parent entry.
 * Picking an entry with no children ends the walk. Picking one that has children opens another
 * instance of this activity for result, with that entry as the new parent. Results travel back up
 * through onActivityResult, where each level puts its own parent's name and code in front, so the
 * first screen receives the full path.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.City;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.db.CityDBHelper;
import com.tb.starry.ui.base.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BasicActivity {
    /**
     * Result extras: CODE carries the hyphen-joined codes and CITY_NAME the hyphen-joined names
     * along the chosen path.
     */
    public static final String CITY_NAME = "city_name";
    public static final String CODE = "city_code";

    /**
     * SUCCESS is the result code passed back up the chain; SELECT_CITY is the request code used
     * when a nested level is opened.
     */
    public static final int SUCCESS = 100;
    public static final int SELECT_CITY = 101;
    LinearLayout ll_left;
    TextView tv_title;

    ListView lv_city;
    String mSelectCityName;
    List<City> mCityList = new ArrayList<>();
    SingleItemAdapter singleItemAdapter;
    public static final String PARENT_CITY = "parent_city";
    City mParentCity;

    /**
     * Without a PARENT_CITY extra this screen is the top level, represented by a placeholder entry
     * with id "1" whose children are the first-level cities; the id "1" checks further down skip
     * the prefix for that placeholder.
     */
    @Override
    protected void getIntentData() {
        if (getIntent().getSerializableExtra(PARENT_CITY) == null) {
            mParentCity = new City();
            mParentCity.setId("1");
        } else {
            mParentCity = (City) getIntent().getSerializableExtra(PARENT_CITY);
        }
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_city_select);
    }

    @Override
    protected void findView() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_title = (TextView) findViewById(R.id.tv_title);

        lv_city = (ListView) findViewById(R.id.lv_city);
    }

    /**
     * Uses the views found by findView, so it must run after it. The list is loaded once from the
     * database, and the click listener looks entries up in that same list by position.
     */
    @Override
    protected void initData() {
        final CityDBHelper database = new CityDBHelper(mContext);
        mCityList = database.getCityByParentId(mParentCity.getId());
        tv_title.setText("选择地址");
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        singleItemAdapter = new SingleItemAdapter<City>(mContext, mCityList, R.layout.item_city) {
            @Override
            public void convert(ViewHolder holder, City item, int pos) {
                holder.setText(R.id.tv_content, item.getName());
            }
        };
        lv_city.setAdapter(singleItemAdapter);

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = mCityList.get(position);
                // A count of zero for the clicked id counts as a leaf, so the walk ends here.
                // Example one level down: parent A (code 11) and leaf B (code 1101) give "A-B" and
                // "11-1101"; at the top level only B's own name and code are sent.
                if (database.getCityCountById(city.getId()) == 0) {
                    String text = city.getName();
                    if (!"1".equals(mParentCity.getId())) {
                        text = mParentCity.getName() + "-" + text;
                    }
                    String code = city.getCode();
                    if (!"1".equals(mParentCity.getId())) {
                        code = mParentCity.getCode() + "-" + code;
                    }

                    Intent intent = new Intent();
                    intent.putExtra(CODE, code);
                    intent.putExtra(CITY_NAME, text);
                    setResult(SUCCESS, intent);
                    finish();
                } else {
                    // Otherwise the clicked entry becomes the parent of a new level, whose result
                    // comes back in onActivityResult.
                    Intent intent = new Intent(CitySelectActivity.this, CitySelectActivity.class);
                    intent.putExtra(PARENT_CITY, mCityList.get(position));
                    startActivityForResult(intent, SELECT_CITY);
                }

            }
        });
    }

    @Override
    protected void initSkin() {

    }

    /**
     * Only the result code is checked: a nested level closed without a choice sends no SUCCESS, so
     * this level stays open. On SUCCESS the child's path gets this level's parent in front, e.g.
     * child "B-C" under parent A becomes "A-B-C", and the top level passes it on unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case SUCCESS:
                Intent intent = new Intent();
                String text = data.getStringExtra(CITY_NAME);
                if (!"1".equals(mParentCity.getId())) {
                    text = mParentCity.getName() + "-" + text;
                }
                String code = data.getStringExtra(CODE);
                if (!"1".equals(mParentCity.getId())) {
                    code = mParentCity.getCode() + "-" + code;
                }
                intent.putExtra(CODE, code);
                intent.putExtra(CITY_NAME, text);
                setResult(SUCCESS, intent);
                finish();
                break;
        }
    }
}
