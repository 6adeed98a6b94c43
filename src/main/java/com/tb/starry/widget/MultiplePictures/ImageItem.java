/*
 * Serializable image record, so lists of them can travel in intent extras.
 */
package com.tb.starry.widget.MultiplePictures;

import java.io.Serializable;

/**
 * 封装一个ImageItem对象
 *
 */
public class ImageItem implements Serializable {
	public String imageId;
    public String thumbnailPath;
    public String imagePath;
	public boolean isSelected = false;

}
