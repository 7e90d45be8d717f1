/*
 * Paints the shared background bitmap from the application and then a how-to-play image decoded
 * from resources when the view is built. Both are stretched to fill the view, ignoring their
 * aspect ratios.
 */
package com.veldemex.circles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * How to play frame.
 */
public class HowToPlayView extends View {

    private Bitmap bg, howToPlay;

    public HowToPlayView(Context context) {
        super(context);

        // The context's application object must be ApplicationClass, which owns the shared
        // bitmaps.
        ApplicationClass global = (ApplicationClass) context.getApplicationContext();

        //get background
        bg = global.getBitmaps().getBitmap(13);

        //get how to play image
        howToPlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.how_to_play);

    }

    /**
     * The instruction image covers the whole view, so the background shows only where that image
     * is transparent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //paint background
        canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, getWidth(), getHeight()), null);

        //paint instructions
        canvas.drawBitmap(howToPlay, new Rect(0, 0, howToPlay.getWidth(), howToPlay.getHeight()), new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
