/*
 * Draws the theme list: the application's background bitmap, a title image, then three stacked
 * rows for themes 1 to 3. Each row has a two-layer preview, a name and a status, and themes 2 and
 * 3 also show their unlock goal and progress. While drawing, it records each row's full-width
 * rectangle for ThemesActivity's hit tests, so these are filled only once a draw has run. Sizes
 * are measured once, on the first draw.
 */
package com.veldemex.circles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class ThemesView extends View {

	private Bitmap themes;
	private Bitmap bg;
	
	private Paint textPaint;
	/**
	 * textPaint is left-aligned and temporarily recoloured for status text, while textCentered
	 * draws the centred unlock lines.
	 */
	private Paint textCentered;
	
	private int textMargin;

	private ThemesActivity activity;
	
	private int marginX = -1;
	private int marginY = -1;
	private int y;
	
	private int textPadding = -1;
	
	private Rect[] buttonsRect;
	private Bitmap[] bitmaps;
	/**
	 * Colours and labels share one index: 0 is unlocked (green), 1 is locked (red) and 2 is in use
	 * (blue).
	 */
	private int[] stateColor;
	private String[] stateName;
	
	
	public ThemesView(Context context) {
		super(context);
		
		// The context must be a ThemesActivity, which supplies the current theme and the unlock
		// data.
		activity=(ThemesActivity)context;
		
		setBackgroundImage();
		
		themes = BitmapFactory.decodeResource(context.getResources(), R.drawable.themes);
		
		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Resagokr.otf"));
		textPaint.setColor(Color.BLACK);
		
		textCentered = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textCentered.setTypeface(Typeface.createFromAsset(context.getAssets(), "Resagokr.otf"));
		textCentered.setColor(Color.BLACK);
		textCentered.setTextAlign(Align.CENTER);
		
		bitmaps = new Bitmap[6];
		bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.theme1_field);
		bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.theme1_right);
		bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.theme2_field);
		bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.theme2_right);
		bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.theme3_field);
		bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.theme3_right);
		
		stateColor = new int[3];
		stateColor[0]=Color.GREEN;
		stateColor[1]=Color.RED;
		stateColor[2]=Color.BLUE;
		
		stateName = new String[3];
		stateName[0]="UNLOCKED";
		stateName[1]="LOCKED";
		stateName[2]="IN USE";
		
		buttonsRect = new Rect[3];		
	}

	/**
	 * Called from the constructor, where bg is still null, and after each theme change. The bitmap
	 * held so far is recycled before the current theme's background is fetched.
	 */
	public void setBackgroundImage(){
		ApplicationClass global = (ApplicationClass)activity.getApplicationContext();
		if(bg!=null)bg.recycle();
		bg = global.getBitmaps().getBitmap(13);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// On a 768 by 1280 screen this gives marginX 70, marginY 50, text size 50, textPadding 5
		// and textMargin 30.
		if(marginX==-1){
			marginX = getWidth() * 70/768;
			marginY = getHeight() * 50/1280;
			
			// The title keeps its aspect ratio across the width between the side margins.
			y = themes.getHeight() * (getWidth() - marginX * 2) / themes.getWidth();
			int size = getHeight()*50/1280;
			textPadding = size / 10;
			
			textPaint.setTextSize(size);
			textCentered.setTextSize(size);
			
			textMargin = getWidth() * 30/768;
		}
		
		canvas.drawBitmap(bg, new Rect(0,0,bg.getWidth(),bg.getHeight()), new Rect(0,0,getWidth(),getHeight()), null);
		
		Rect srcS = new Rect(0,0,themes.getWidth(),themes.getHeight());
		Rect dstS = new Rect(marginX,marginY,getWidth() - marginX,marginY + y);
		
		canvas.drawBitmap(themes, srcS, dstS, null);
		
		
		int startY = marginY * 2 + y;
		Rect src = new Rect(0,0,bitmaps[0].getWidth(),bitmaps[0].getHeight());
		// Each preview is a square of side width/5 (153 in the example) at the left margin. Its
		// source rect is taken from bitmaps[0] and reused for every layer.
		Rect dst = new Rect(textMargin, startY, textMargin + getWidth()/5, getWidth()/5+startY);
		
		canvas.drawBitmap(bitmaps[0], src, dst, null);
		// The second layer is drawn over the first in the same square.
		canvas.drawBitmap(bitmaps[1], src, dst, null);
		
		// Labels start one margin right of the square (x = 213 in the example), with baselines at
		// 3/8 and 7/8 of its side, 57 and 133 below its top. Values start left-aligned at the
		// horizontal centre.
		canvas.drawText("Name: ",dst.right + textMargin, dst.top + dst.width()*3/8,textPaint);
		canvas.drawText("CIRCLE", getWidth()>>1, dst.top + dst.width() * 3/8, textPaint);
		canvas.drawText("Status: ", dst.right + textMargin, dst.top + dst.width()*7/8,textPaint);
		
		String stringToWrite;
		// In use outranks unlocked, which outranks locked, so the current theme shows IN USE even
		// when its unlocked flag is false.
		if(activity.getCurrentTheme()==1){
			stringToWrite = stateName[2];
			textPaint.setColor(stateColor[2]);
		}else if(activity.getThemesState()[0]){
			stringToWrite = stateName[0];
			textPaint.setColor(stateColor[0]);
		}else{
			stringToWrite = stateName[1];
			textPaint.setColor(stateColor[1]);
		}
		canvas.drawText(stringToWrite, getWidth()>>1, dst.top + dst.width()*7/8, textPaint);
		
		// Resets to black so the next labels and the divider line are not drawn in the status
		// colour.
		textPaint.setColor(Color.BLACK);
		
		int rowTop = startY;
		// Row 1's hit rectangle spans the full width from its top down to the divider, 153 + 25 =
		// 178 px in the example.
		startY += getWidth()/5 + textPadding*5;
		buttonsRect[0] = new Rect(0,rowTop,getWidth(),startY);	
		
		canvas.drawLine(textMargin, startY, getWidth()-textMargin, startY, textPaint);
		
		// Leaves a gap of five paddings below each divider before the next row.
		startY += textPadding*5;
		
		dst = new Rect(textMargin, startY, textMargin + getWidth()/5, getWidth()/5+startY);
		
		canvas.drawBitmap(bitmaps[2], src, dst, null);
		canvas.drawBitmap(bitmaps[3], src, dst, null);
		
		canvas.drawText("Name: ",dst.right + textMargin, dst.top + dst.width()*3/8,textPaint);
		canvas.drawText("RECTANGLE", getWidth()>>1, dst.top + dst.width()*3/8,textPaint);
		canvas.drawText("Status: ", dst.right + textMargin, dst.top + dst.width()*7/8,textPaint);

		if(activity.getCurrentTheme()==2){
			stringToWrite = stateName[2];
			textPaint.setColor(stateColor[2]);
		}else if(activity.getThemesState()[1]){
			stringToWrite = stateName[0];
			textPaint.setColor(stateColor[0]);
		}else{
			stringToWrite = stateName[1];
			textPaint.setColor(stateColor[1]);
		}
		canvas.drawText(stringToWrite, getWidth()>>1, dst.top + dst.width()*7/8, textPaint);
		
		textPaint.setColor(Color.BLACK);
		
		// Two centred lines under the preview: the goal, then progress as actual / max.
		canvas.drawText("Clear " + Integer.toString(activity.getMax2()) + " pieces to unlock", getWidth()>>1, dst.bottom + textPadding + textCentered.getTextSize(), textCentered);
		canvas.drawText(Integer.toString(activity.getActual2()) + " / "  + Integer.toString(activity.getMax2()), getWidth()>>1, dst.bottom + textPadding*2 + 2*textCentered.getTextSize(), textCentered);

		
		rowTop = startY;
		// Rows 2 and 3 grow by two text sizes to cover the unlock lines, giving 278 px in the
		// example.
		startY += (getWidth()/5 + textPadding*5 + 2*textPaint.getTextSize());
		buttonsRect[1] = new Rect(0,rowTop,getWidth(),startY);
		
		canvas.drawLine(textMargin, startY, getWidth()-textMargin, startY, textPaint);
		
		startY += textPadding*5;
		
		dst = new Rect(textMargin, startY, textMargin + getWidth()/5, getWidth()/5+startY);
		
		canvas.drawBitmap(bitmaps[4], src, dst, null);
		canvas.drawBitmap(bitmaps[5], src, dst, null);
		
		canvas.drawText("Name: ",dst.right + textMargin, dst.top + dst.width()*3/8,textPaint);
		canvas.drawText("CHALK", getWidth()>>1, dst.top + dst.width()*3/8,textPaint);
		canvas.drawText("Status: ", dst.right + textMargin, dst.top + dst.width()*7/8,textPaint);
		
		if(activity.getCurrentTheme()==3){
			stringToWrite = stateName[2];
			textPaint.setColor(stateColor[2]);
		}else if(activity.getThemesState()[2]){
			stringToWrite = stateName[0];
			textPaint.setColor(stateColor[0]);
		}else{
			stringToWrite = stateName[1];
			textPaint.setColor(stateColor[1]);
		}
		canvas.drawText(stringToWrite, getWidth()>>1, dst.top + dst.width()*7/8, textPaint);
		
		textPaint.setColor(Color.BLACK);
		
		canvas.drawText("Clear " + Integer.toString(activity.getMax3()) + " colored pieces to unlock", getWidth()>>1, dst.bottom + textPadding + textCentered.getTextSize(), textCentered);
		canvas.drawText(Integer.toString(activity.getActual3()) + " / "  + Integer.toString(activity.getMax3()), getWidth()>>1, dst.bottom + textPadding*2 + 2*textCentered.getTextSize(), textCentered);

		
		rowTop = startY;
		startY += (getWidth()/5 + textPadding*5 + 2*textPaint.getTextSize());
		// The last row has no divider under it.
		buttonsRect[2] = new Rect(0,rowTop,getWidth(),startY);
		
	}

	/**
	 * Returns the live array, whose entries stay null until the first draw.
	 */
	public Rect[] getButtonsRect() {
		return buttonsRect;
	}

}
