/*
 * SQLite helper for the region table. onCreate builds the table and fills it line by line from the
 * asset file. The two queries read children and child counts by parent id, so a caller can walk
 * the tree one level at a time from the provinces. Data is loaded only at creation, and onUpgrade
 * does nothing, so raising VERSION alone leaves the table as it was.
 */
package com.tb.starry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tb.starry.bean.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据: city.db holds the region tree from assets/city.csv (id,parent_id,code,name),
 * loaded when the database is first created. Provinces have parent id "1".
 */
public class CityDBHelper extends SQLiteOpenHelper {
    private static final String NAME = "city.db";
    private static final int VERSION = 1;
    private static final String TABLE_REGION = "region";
    private static final String ASSET_FILE = "city.csv";

    private Context mContext;

    public CityDBHelper(Context context) {
        super(context, NAME, null, VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id records each row's insert order, which getCityByParentId sorts by; the other columns
        // keep the file's text exactly.
        db.execSQL("create table region(_id integer primary key autoincrement, id NVARCHAR, parent_id NVARCHAR, code NVARCHAR, name NVARCHAR);");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(ASSET_FILE), "UTF-8"));
            // The first line names the columns.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split(",");
                // Lines with fewer than four fields, such as blank ones, are skipped; any fields
                // after the fourth are ignored.
                if (fields.length < 4) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("id", fields[0]);
                cv.put("parent_id", fields[1]);
                cv.put("code", fields[2]);
                cv.put("name", fields[3]);
                // Each line is its own insert with no transaction, and the returned row id is not
                // used.
                db.insert(TABLE_REGION, null, cv);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The children of parentId, in file order.
     */
    public List<City> getCityByParentId(String parentId) {
        List<City> cities = new ArrayList<City>();
        Cursor cursor = getReadableDatabase().query(TABLE_REGION, new String[]{"id", "code", "name"},
                "parent_id = ?", new String[]{parentId}, null, null, "_id");
        while (cursor.moveToNext()) {
            City city = new City();
            city.setId(cursor.getString(0));
            city.setCode(cursor.getString(1));
            city.setName(cursor.getString(2));
            cities.add(city);
        }
        cursor.close();
        return cities;
    }

    /**
     * How many places have id as their parent; 0 means id is a leaf.
     */
    public int getCityCountById(String id) {
        // Counts rows whose parent_id matches, so an unknown id also gives 0.
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from region where parent_id = ?", new String[]{id});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}
