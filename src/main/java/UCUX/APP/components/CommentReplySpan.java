/*
 * Clickable span over the reply prefix. It keeps the comment being answered and the prefix built
 * from that comment's user name, with start and end covering the whole prefix. It draws the prefix
 * grey without an underline, and clicks do nothing.
 */
package UCUX.APP.components;

import UCUX.APP.R;
import UCUX.APP.UXApp;

import UXBL.DROID.MODEL.INFO.Comment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 评论回复Span ， 显示为 " 回复 XXX :"
 *
 */
public class CommentReplySpan extends ClickableSpan {
	public Comment comment;
	public static final int COMMENT_TAG_TEXT_COLOR = UXApp.instance().getResources().getColor(R.color.gray_text);
	/**
	 * start is always 0 and end is the prefix length. CommentManager uses this range for the span
	 * and for the cursor position.
	 */
	public int start ,end;
	public String content;
	public CommentReplySpan(Comment comment) {
		initContent(comment);
	}
	/**
	 * Calling this again re-targets an existing span to another comment and resets content, start
	 * and end together.
	 */
	public void initContent(Comment comment){
		this.comment = comment;
		// The prefix is three characters, then the name, then a colon. For example, a
		// four-character name gives 3 + 4 + 1 = 8, so end becomes 8. A null name is joined as the
		// text null.
		content = "回复 "+comment.getUName()+":";
		start = 0;
		end = content.length();
	}
	@Override
	public void onClick(View widget) {
		
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		//原来的颜色改下字体颜色
		ds.setColor(COMMENT_TAG_TEXT_COLOR);
		// 去下划线
		ds.setUnderlineText(false);
	}
}
