/*
 * Turns a comment into a reply prefix placed at the start of an EditText. createCommonReplySpan
 * builds the prefix text through CommentReplySpan and tries to render that text into a bitmap. If
 * rendering works it marks the prefix with a CommentReplyBitmapSpan; otherwise it uses the plain
 * CommentReplySpan. It then replaces the field's text, moves the cursor to the end and forces the
 * keyboard open. The returned CommentReplySpan carries the comment and the prefix range in both
 * cases.
 */
package UCUX.APP.components;

import UCUX.APP.R;

import UXBL.DROID.MODEL.INFO.Comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;

import self.lucio.component.utils.CommonUtil;

public class CommentManager {
	public static CommentReplySpan createCommonReplySpan(EditText etInput , Comment comment){
		CommentReplySpan replySpan = new CommentReplySpan(comment);
		SpannableString sb = new SpannableString(replySpan.content);
		
		Bitmap tempBitmap = createBitmapWithText(etInput.getContext() , replySpan.content);
		// A null bitmap means rendering failed, so the prefix falls back to the grey clickable
		// text span.
		if(tempBitmap==null){
			sb.setSpan(replySpan, replySpan.start, replySpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			sb.setSpan(new CommentReplyBitmapSpan(etInput.getContext() ,tempBitmap , comment), replySpan.start, replySpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Replaces anything already typed, leaving only the prefix in the field.
		etInput.setText(sb);
		// 光标移动至最后
		etInput.setSelection(replySpan.end);
		// 显示键盘
		CommonUtil.showKeyboardForce(etInput.getContext() , etInput);
		return replySpan;
	}
	/**文本 显示为 图片*/
	public static Bitmap createBitmapWithText(Context context,String texString){
		// Stays null if measuring or drawing throws, and createCommonReplySpan takes null as the
		// signal to use the text span.
		Bitmap bitmap = null;
		try{
			
			TextPaint replyPaint = new TextPaint();
			replyPaint.setAntiAlias(true);
			replyPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_small));
			replyPaint.setColor(CommentReplySpan.COMMENT_TAG_TEXT_COLOR);
			
			// Pads the measured size. For example, text measuring 100.4 px wide gives (int)100.4 +
			// 6 = 106, and a text height of 30 gives 32.
			int textHeight = CommonUtil.getTextHeight(replyPaint) + 2;
			int textWidth = (int)replyPaint.measureText(texString)+6;
			bitmap = createBitmapWithText(textWidth , textHeight, texString ,replyPaint);
		}catch(Exception e){
			
		}
		
		return bitmap;
	}
	public static Bitmap createBitmapWithText(int width,int height,String text,TextPaint paint) {

        // ARGB_4444 keeps transparency. createBitmap throws if the width or height is not
        // positive.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(newBitmap);
        // 参数依次为：显示的文字内容，画笔，图片宽度，对齐方式，间距倍数，间距距离，包含字体边框间距
        StaticLayout sl = new StaticLayout(text, paint, newBitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 
                (float) 1.0, 0.0f, false);
        sl.draw(canvas);
        return newBitmap;
    }
}
