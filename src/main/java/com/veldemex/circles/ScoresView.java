/*
 * Draws the score table: a stretched background, a title image scaled to the width between the
 * side margins, a Name/Level/Score header and ten rows, one per slot read from ScoresActivity.
 * Sizes are computed on the first draw, once the view's size is known, and reused afterwards.
 */
package com.veldemex.circles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class ScoresView extends View {

	private Bitmap scores;
	private Bitmap bg;
	private Paint textPaint;
	
	private int textMargin;
	
	private ScoresActivity activity;
	
	/**
	 * A value of -1 means not measured yet; onDraw fills these on its first call.
	 */
	private int marginX = -1;
	private int marginY = -1;
	private int y;
	
	private int textPadding = -1;
	
	
	
	public ScoresView(Context context) {
		super(context);
		
		// The context must be a ScoresActivity, which is where the rows come from.
		activity=(ScoresActivity)context;
		
		ApplicationClass global = (ApplicationClass)context.getApplicationContext();
		bg = global.getBitmaps().getBitmap(13);
		
		scores = BitmapFactory.decodeResource(context.getResources(), R.drawable.scores);
		
		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Resagokr.otf"));
		textPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(marginX==-1){
			marginX = getWidth() * 70/768;
			marginY = getHeight() * 50/1280;
			
			// The title keeps its aspect ratio across the width minus both 70 px margins (628 px
			// on a 768 screen). size then divides the height left after the title and five
			// vertical margins into twelve equal text lines.
			y = scores.getHeight() * (getWidth() - marginX * 2) / scores.getWidth();
			int size = (getHeight() - y - marginY*5) / 12;
			textPadding = size / 10;
			textPaint.setTextSize(size);
			
			textMargin = getWidth() * 30/768;
		}
		
		canvas.drawBitmap(bg, new Rect(0,0,bg.getWidth(),bg.getHeight()), new Rect(0,0,getWidth(),getHeight()), null);
		
		Rect srcS = new Rect(0,0,scores.getWidth(),scores.getHeight());
		Rect dstS = new Rect(marginX,marginY,getWidth() - marginX,marginY + y);
		
		canvas.drawBitmap(scores, srcS, dstS, null);
		
		String placeholder = "-----";
		
		// This is the width of the name column, from textMargin to the left edge of the centred
		// Level header. Dashes are appended until the placeholder reaches that width.
		float placeholderSize = (getWidth() / 2) - (textPaint.measureText("Level") / 2) - textMargin;
		while(textPaint.measureText(placeholder) < placeholderSize){
			placeholder += "-";
		}
		
		for(int i = 0; i < 10; i++){
			String str;
			String value;
			String levelStr;
			
			// An empty slot shows the dash placeholder, with level and score both shown as 0.
			if(activity.getScores()[i] == -1){
				value = "0";
				str = placeholder;
				levelStr = "0";
				
			}else{
				String tempName = activity.getNames()[i];
				boolean stop = false;
				int j = 1;
				
				if(tempName.length()>0){
				
					// shorten the name until it fits into the name column
					do{
						// j ends as the length of the longest prefix that fits. For ABCDEF, if
						// ABCDE is too wide, j climbs to 5, steps back to 4 and gives ABCD. If
						// even the first character is too wide, j becomes 0 and the name is drawn
						// empty.
						if(textPaint.measureText(tempName.substring(0, j)) > placeholderSize){
							stop = true;
							j--;
						}else{
							if(tempName.length() > j){
								j++;
							}else stop = true;
						}
					
					}while(!stop);
					
					str = tempName.substring(0, j);
				}else{
					// An empty stored name skips the loop, whose first step takes one character.
					str = "";
				}
				
				value = Integer.toString(activity.getScores()[i]);
				levelStr = Integer.toString(activity.getLevels()[i]);
			}
			
			int startY = marginY * 2 + y;
			
			// The header is drawn again on every pass, in the same place, with its baseline one
			// text size below startY.
			canvas.drawText("Name",textMargin, startY+textPaint.getTextSize(),textPaint);
			canvas.drawText("Level",getWidth()/2-textPaint.measureText("Level")/2, startY+textPaint.getTextSize(),textPaint);
			canvas.drawText("Score", getWidth()-textMargin-textPaint.measureText("Score"), startY+textPaint.getTextSize(),textPaint);
			
			// Rows begin one text line and one margin below the header.
			startY += textPaint.getTextSize()+marginY;
			
			// Row i has its baseline at startY + i paddings + (i+1) text sizes, so rows step by
			// size + size/10.
			canvas.drawText(str,textMargin, startY + textPadding*i + textPaint.getTextSize()*(i+1),textPaint);
			canvas.drawText(levelStr,getWidth()/2-textPaint.measureText(levelStr)/2, startY + textPadding*i + textPaint.getTextSize()*(i+1),textPaint);
			// Scores start at the left edge of the Score header, so they are left-aligned under
			// it.
			canvas.drawText(value, getWidth()-textMargin-textPaint.measureText("Score"), startY + textPadding*i + textPaint.getTextSize()*(i+1),textPaint);
			
		}
		
		
	}

}
