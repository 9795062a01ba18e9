/*
 * Image message content: a large-image URL, width, height, a schema path and a local path, each
 * mapped to a JSON key, with the type set to Image in the constructor. getLUrl derives the large
 * URL from the thumbnail when none was set, and caches it. getDesc substitutes a fixed bracketed
 * label for an empty description and trims any other.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageContent extends BaseContent{

	private String lUrl;
	private int width;
	private int height;
	private String schemaPath;
	private String localPath;
	
	public ImageContent()
	{
		this.type=ContentType.Image;
	}
	
	/**
	 * 大图地址
	 * @return
	 */
	@JSONField(name = "LUrl")
	public String getLUrl() { 
		// The derived URL is cached, including "", so a later change to thumbImg is not reflected
		// once getLUrl has run.
		if (lUrl == null) {
			if (TextUtils.isEmpty(thumbImg)) {
				lUrl = "";
			} else {

				// Inserts "l" before the last dot: "a/b.jpg" becomes "a/bl.jpg" and "x.y/z.png"
				// becomes "x.y/zl.png"; with no dot, or a dot only at index 0, the thumbnail URL
				// is used unchanged.
				int pointP = thumbImg.lastIndexOf(".");

				if (pointP > 0) {
					lUrl = thumbImg.substring(0, pointP);
					lUrl += "l";
					lUrl += thumbImg.substring(pointP, thumbImg.length());
				}
				else
					lUrl=thumbImg;
			}
		}
		return lUrl;
	}

	@JSONField(name = "LUrl")
	public void setLUrl(String url) {
		this.lUrl = url;
	}
	
	@JSONField(name = "LocalPath")
	public String getLocalPath() {
		return localPath;
	}

	@JSONField(name = "LocalPath")
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	@Override
	@JSONField(name = "Desc")
	public String getDesc() {
		return TextUtils.isEmpty(desc)?"[图片]":desc.trim();
	}
	
	@JSONField(name = "Width")
	public int getWidth() {
		return width;
	}
	@JSONField(name = "Width")
	public void setWidth(int width) {
		this.width = width;
	}
	
	@JSONField(name = "Height")
	public int getHeight() {
		return height;
	}
	
	@JSONField(name = "Height")
	public void setHeight(int height) {
		this.height = height;
	}

	@JSONField(name = "SchemaPath")
	public String getSchemaPath() {
		return schemaPath;
	}

	@JSONField(name = "SchemaPath")
	public void setSchemaPath(String schemaPath) {
		this.schemaPath = schemaPath;
	}
}
