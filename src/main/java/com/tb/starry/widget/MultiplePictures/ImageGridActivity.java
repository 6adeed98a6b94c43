/*
 * Shows a grid of images for picking several at once, then passes on the chosen file paths.
 * onCreate reads the ImageItem list from the intent, and initView builds an ImageGridAdapter that
 * holds the selection, is capped by counts from the intent, and reports the count to label the
 * done button. On done, the adapter's paths are checked with isErrorImage and then either sent to
 * the screen named by the "url" extra or returned as this activity's result.
 */
package com.tb.starry.widget.MultiplePictures;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.tb.starry.R;
import com.tb.starry.ui.forum.EditContentActivity;
import com.tb.starry.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    public static final String SELECT_IMAGE_LIST = "selectimagelist";
    List<ImageItem> dataList;
    GridView gridView;
    ImageGridAdapter adapter;
    AlbumHelper helper;
    Button bt;                                                                                                        // 完成按钮

    /**
     * Handed to the adapter in initView; a message with what 0 shows the selection-limit toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "图片选择已达上限~", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // The caller must put a List of ImageItem under EXTRA_IMAGE_LIST; it becomes the grid's
        // data.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        initView();
        bt = (Button) findViewById(R.id.bt);
        // Cancel opens TestPicActivity anew instead of returning a result, then closes this
        // screen.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ImageGridActivity.this,TestPicActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // This is the adapter's own list, not a copy, so removals below also change the
                // adapter's selection.
                ArrayList<String> list = adapter.map;
                if(list==null ||list.size()<1){
                    Toast.makeText(ImageGridActivity.this,"至少选择一张!",Toast.LENGTH_SHORT).show();
                    return ;
                }
                // A single selected path that fails isErrorImage stops here and the screen stays
                // open; isErrorImage has already shown a toast.
                if(list.size()==1){
                        if(!isErrorImage(list.get(0))){
                            return ;
                        }
                }
                // With several paths, each one failing isErrorImage is dropped; looping backwards
                // keeps index i valid after a removal.
                for(int i=list.size()-1;i>=0;i--){
                    if(!isErrorImage(list.get(i))){
                        list.remove(i);
                    }
                }

                String Url = getIntent().getStringExtra("url");

                // With a non-empty "url" extra the list is forwarded by starting a new activity;
                // the one class name matched here opens EditContentActivity.
                if(!TextUtils.isEmpty(Url)){
                    Intent intent = new Intent();
                    switch (Url){
                        case "com.tb.starry.ui.forum.EditContentActivity":
                           intent= new Intent(ImageGridActivity.this, EditContentActivity.class);
                           break;
                        default:
                            break;
                    }
                    intent.putExtra(SELECT_IMAGE_LIST, list);
                    startActivity(intent);
                }else{
                    // Without "url", the list goes back through setResult with result code 0.
                    Intent intent = new Intent(ImageGridActivity.this, TestPicActivity.class);
                    intent.putExtra(SELECT_IMAGE_LIST, list);
                    setResult(0,intent);
                }
                finish();
            }
        });

    }

    /**
     * Returns true only when the path opens and available() reports at least one byte; a missing
     * or empty file shows a toast and gives false. For example, a zero-byte file gives false and a
     * 10 KB file gives true.
     */
    private boolean isErrorImage(String list) {
        boolean result = false;
        File file=new File(list);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
           ToastUtils.show(getApplicationContext(),"文件获取错误!");
           return result;
        }
        try {
            if(fis.available()<1){
                ToastUtils.show(getApplicationContext(),"选择的图片不完整!!");
            }else{
                result = true;
            }
        } catch (IOException e) {
            ToastUtils.show(getApplicationContext(),"文件获取错误!");
        } finally {
            // fis is non-null here because the not-found case has already returned.
            try {
                fis.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler);
        // Defaults when the extras are absent: a cap of 9 selections with 0 already used.
        adapter.selectMaxCount = getIntent().getIntExtra("max_select_count", 9);
        adapter.selectNowCount = getIntent().getIntExtra("now_select_count", 0);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                bt.setText("完成" + "(" + count + ")");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This listener only rebinds the grid; it does not change the selection itself.
                adapter.notifyDataSetChanged();
            }

        });

    }

}
