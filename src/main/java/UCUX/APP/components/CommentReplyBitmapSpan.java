/*
 * Image span that stands in for the reply prefix once it has been rendered to a bitmap. It holds
 * the Comment being answered, which can be read or replaced through its accessors, and it draws
 * grey text without an underline.
 */
package UCUX.APP.components;

import UCUX.APP.R;
import UCUX.APP.UXApp;

import UXBL.DROID.MODEL.INFO.Comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.style.ImageSpan;

/**
 * 评论回复图片Span ， 显示为 " 回复 XXX :"
 *
 */
public class CommentReplyBitmapSpan extends ImageSpan {
	Comment comment;
	/**
	 * Resolved from the application resources when the class loads, so UXApp.instance() must
	 * already exist at that point.
	 */
	public static final int COMMENT_TAG_TEXT_COLOR = UXApp.instance().getResources().getColor(R.color.gray_text);
	public CommentReplyBitmapSpan(Context context, Bitmap b,Comment comment) {
		super(context, b);
		this.comment = comment;
	}
	public Comment getComment() {
		return comment;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		//原来的颜色改下字体颜色
		ds.setColor(COMMENT_TAG_TEXT_COLOR);
		// 去下划线
		ds.setUnderlineText(false);
	}
}
