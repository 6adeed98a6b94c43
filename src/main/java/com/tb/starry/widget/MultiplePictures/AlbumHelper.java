/*
 * Builds a list of photo albums from the device's MediaStore image tables. init must be called
 * first to store the ContentResolver that both queries use. getImagesBucketList then maps image
 * IDs to thumbnail paths and reads every image, newest first. It groups the rows by bucket ID into
 * ImageBucket objects holding ImageItem entries and orders the albums by their newest image.
 */
package com.tb.starry.widget.MultiplePictures;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从 MediaStore 读出手机里的图片，按相簿分组
 */
public class AlbumHelper {

    /**
     * One shared instance, so the resolver stored by init stays in place for later calls.
     */
    private static AlbumHelper instance;

    private ContentResolver cr;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * 每次重新读取。相簿按最新修改时间倒序，相簿里的图片也按修改时间倒序
     */
    public List<ImageBucket> getImagesBucketList() {
        HashMap<String, String> thumbnails = getThumbnails();
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED};
        // Rows arrive newest first, so each bucket's imageList is already in descending
        // modification order. A null cursor yields an empty list.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                // Indices 0 to 4 follow the order of the columns array above.
                String id = cur.getString(0);
                String path = cur.getString(1);
                String bucketId = cur.getString(2);
                String bucketName = cur.getString(3);
                long time = cur.getLong(4);

                // The map is keyed on bucket ID, not on name, so two folders with the same display
                // name stay separate albums; LinkedHashMap keeps them in first-seen order.
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.imagePath = path;
                // Null when the thumbnail table has no row for this image; the adapters that show
                // it then fall back to imagePath.
                item.thumbnailPath = thumbnails.get(id);
                bucket.imageList.add(item);
                bucket.count++;
                bucket.maxTime = Math.max(bucket.maxTime, time);
            }
            cur.close();
        }

        List<ImageBucket> list = new ArrayList<ImageBucket>(buckets.values());
        // Orders albums by their newest image, latest first; the times are only compared with each
        // other, so their unit does not matter.
        Collections.sort(list, new Comparator<ImageBucket>() {
            @Override
            public int compare(ImageBucket lhs, ImageBucket rhs) {
                return Long.compare(rhs.maxTime, lhs.maxTime);
            }
        });
        return list;
    }

    /**
     * 图片 id -> 缩略图路径
     */
    private HashMap<String, String> getThumbnails() {
        HashMap<String, String> thumbnails = new HashMap<String, String>();
        String[] columns = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                // If one image has several thumbnail rows, the last one read wins.
                thumbnails.put(cur.getString(0), cur.getString(1));
            }
            cur.close();
        }
        return thumbnails;
    }
}
