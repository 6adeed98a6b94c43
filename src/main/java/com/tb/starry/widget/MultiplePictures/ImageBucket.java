package com.tb.starry.widget.MultiplePictures;

import java.util.List;

/**
 * 封装一个ImageBucket对象
 *
 */
public class ImageBucket {
	/**
     *统计相簿里的图片数目
     */
	public int count = 0;
	/**
     *相簿的名字
     */
	public String bucketName;
	/**
     *相簿里的ImageItem数据
     */
	public List<ImageItem> imageList;
	/**
     * 修改时间
     */
	public long maxTime;
}
