/*
 * Activity that lists photo albums and passes a picked list of image paths back to its caller.
 * onCreate reads all albums through AlbumHelper and shows each one with its cover and image count.
 * Tapping an album starts ImageGridActivity for a result with that album's images and the caller's
 * limits. A returned path list is copied into this activity's own result, and the activity then
 * finishes.
 */
package com.tb.starry.widget.MultiplePictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表。点一个相簿打开 ImageGridActivity，把选中的图片路径（"selectimagelist"）交回调用者。
 * 调用者可传 "max_select_count"、"now_select_count"，原样转给 ImageGridActivity
 */
public class TestPicActivity extends Activity {

    /**
     * Request code checked in onActivityResult to recognise the grid's reply.
     */
    private static final int SELECT_IMAGES = 1;

    List<ImageBucket> dataList;
    ListView listView;
    AlbumHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        helper = AlbumHelper.getHelper();
        // The helper keeps the resolver from this context, which is the application's rather than
        // this activity's.
        helper.init(getApplicationContext());
        // Read on the calling thread before the adapter is set, and not refreshed while the
        // activity lives.
        dataList = helper.getImagesBucketList();

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new BucketAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TestPicActivity.this, ImageGridActivity.class);
                // The cast works because AlbumHelper builds imageList as an ArrayList, which
                // implements Serializable.
                intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
                // The limits are forwarded unchanged; when the caller gave none, 9 and 0 are sent.
                intent.putExtra("max_select_count", getIntent().getIntExtra("max_select_count", 9));
                intent.putExtra("now_select_count", getIntent().getIntExtra("now_select_count", 0));
                startActivityForResult(intent, SELECT_IMAGES);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED with no data.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageGridActivity 以结果码 0 交回列表，所以只看有没有数据
        if (requestCode == SELECT_IMAGES && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra(ImageGridActivity.SELECT_IMAGE_LIST);
            // Without a list, this activity stays open so another album can be chosen.
            if (list != null) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(ImageGridActivity.SELECT_IMAGE_LIST, list);
                // The list goes into a fresh Intent under the same key, so the caller reads it
                // exactly as ImageGridActivity wrote it.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(TestPicActivity.this, R.layout.item_image_bucket, null);
            }
            ImageBucket bucket = dataList.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
            ((TextView) convertView.findViewById(R.id.count)).setText("(" + bucket.count + ")");
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            // 相簿至少有一张图片，第一张（最新）做封面
            ImageItem item = bucket.imageList.get(0);
            String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
            ImageLoader.getInstance().displayImage("file://" + path, image);
            return convertView;
        }
    }
}
