/*
 * Draws the game screen each frame from state held by the owning GameActivity: its model's 7x7
 * board, targets and level, plus flags for animations and overlay screens. On the first draw it
 * derives a square cell size from the view size and fixes the board rectangle; both are then kept.
 * Layers are painted in order: background, board cells, any moving field, refilling fields, at
 * most the active overlay screens, the board frame, then a score, level and moves panel under the
 * board. While the bottom-right cell has no location, each cell's screen rectangle is stored back
 * into the model, and the overlay screens read those stored rectangles.
 */
package com.veldemex.circles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Game board view creator.
 */
public class GameView extends View {

    /**
     * Owning activity, obtained by casting the context; it supplies the model, bitmaps, paints and
     * every state flag read while drawing.
     */
    private GameActivity activity;

    /**
     * Side length in pixels of one board cell; -1 means not yet computed, and the first onDraw
     * sets it once from the view size.
     */
    private int fieldSize = -1;
    /**
     * Pixel offsets of the board from the view's top and left edges, also used as spacing in the
     * overlay and score layouts.
     */
    private int marginVertical = 30;
    private int marginHorizontal = 30;

    //board rectangle
    private Rect boardRect = null;

    //game background frame
    private RectF frameRect = null;

    //source rect for a bitmap
    private Rect src = null;

    /**
     * Digits of the total score, least significant first; cleared and refilled on every draw.
     */
    private List<Integer> pointsNumbers = new ArrayList<>();

    private Paint background;
    private Paint frame;
    private Paint pointPaint;
    private Paint blackText;
    private Paint whiteText;
    private Paint textCentered;
    private Paint extraMovePaint;

    //flag to indicate if locations of fields were calculated
    public boolean locationCalculated = false;

    /**
     * The context must be a GameActivity, or the cast throws ClassCastException. The paints are
     * taken from the activity's holder by index, and their text sizes are set on the first draw.
     */
    public GameView(Context context) {
        super(context);
        activity = (GameActivity) context;

        //paints
        background = activity.getPaints().getPaint(1);
        frame = activity.getPaints().getPaint(2);

        pointPaint = activity.getPaints().getPaint(3);
        blackText = activity.getPaints().getPaint(4);
        whiteText = activity.getPaints().getPaint(5);
        textCentered = activity.getPaints().getPaint(6);
        extraMovePaint = activity.getPaints().getPaint(7);

    }

    /**
     * Draw order matters: the overlay screens paint over the board, and the frame is drawn after
     * them so it stays visible on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;

        //calculate field size
        if (fieldSize == -1) {

            ApplicationClass global = (ApplicationClass) activity.getApplicationContext();

            //if the screen width is smaller than height
            if (getWidth() < getHeight()) {
                // Seven cells must fit across the shorter side after both margins. For example,
                // 1080x1920 with 30 px margins gives (1080 - 60) / 7 = 145 after integer division.
                fieldSize = (getWidth() - (2 * marginHorizontal)) / 7;
            } else {
                fieldSize = (getHeight() - (2 * marginVertical)) / 7;
            }
            // Text sizes scale with the cell: for a 145 px cell, the points and black text get 72,
            // the white and centred text 87, and the extra-move text 36. Points and white text are
            // also multiplied by the application's fontScale.
            pointPaint.setTextSize((fieldSize >> 1) * global.fontScale);
            blackText.setTextSize((fieldSize >> 1));
            whiteText.setTextSize((fieldSize * 3 / 5) * global.fontScale);
            extraMovePaint.setTextSize(fieldSize >> 2);
            textCentered.setTextSize((fieldSize * 3 / 5));
        }

        //calculate board rect
        if (boardRect == null) {
            // The board is exactly 7 cells square from the margins, for example (30, 30, 1045,
            // 1045). The frame is 2 px larger on each side.
            boardRect = new Rect(marginHorizontal, marginVertical, marginHorizontal + (fieldSize * 7), marginVertical + (fieldSize * 7));
            frameRect = new RectF(boardRect.left-2, boardRect.top-2, boardRect.right+2, boardRect.bottom+2);
        }

        //draw background
        Bitmap bg = activity.getBitmaps().getBitmap(13);
        // The background bitmap is stretched to the whole view, ignoring its aspect ratio.
        canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, getWidth(), getHeight()), null);

        //draw fields
        Target target;
        // i is the board row and j the column, matching getFieldDestination.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                Rect dst = getFieldDestination(i, j);
                // A nonzero direction means the cell holds a piece to draw as bitmaps. A zero
                // direction means an empty cell, which can show a fading points value instead.
                if (activity.getModel().getBoard()[i][j].getDirection() !=  0) {
                    bitmap = activity.getBitmaps().getBitmap(activity.getModel().getBoard()[i][j].getBitmapId());

                    // The source rect is taken from the first piece bitmap and reused for every
                    // cell, so all piece bitmaps are drawn as if they have that size.
                    if(src == null){
                        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }

                    //save destination
                    if (activity.getModel().getBoard()[6][6].getLocation() == null) {
                        // Locations are written during each pass until the bottom-right cell has
                        // one. Cells with direction 0 get no stored location here.
                        activity.getModel().getBoard()[i][j].setLocation(dst);
                        locationCalculated = true;
                    }

                    //draw target if needed
                    Bitmap bitmap2 = activity.getBitmaps().getBitmap(5);
                    // The underlay is bitmap 5 unless a target's point matches this cell, with x
                    // compared to the row and y to the column. The first match wins and its colour
                    // value is used as the bitmap id.
                    for(int k=0; k<activity.getModel().getTargets().size(); k++){
                        target = activity.getModel().getTargets().get(k);
                        if(target.getPoint().x==i && target.getPoint().y==j){
                            bitmap2 = activity.getBitmaps().getBitmap(target.getColor());
                            break;
                        }
                    }

                    canvas.drawBitmap(bitmap2, src, dst, null);

                    //draw another only if it is not animated
                    if (activity.getModel().getBoard()[i][j].getDirection() != 5) {
                        // A direction of 5 draws only the underlay, so the piece itself is left to
                        // the field-animation pass below.
                        canvas.drawBitmap(bitmap, src, dst, null);
                    }
                } else {
                    //draw points
                    if (activity.getModel().getBoard()[i][j].getPoints() != 0) {

                        //draw score
                        pointPaint.setColor(activity.getModel().getBoard()[i][j].getPointsColor());
                        pointPaint.setAlpha(activity.getModel().getBoard()[i][j].getAlphaLevel());
                        // The number is drawn at the cell's horizontal centre (the paint is
                        // expected to be centre-aligned). The baseline is raised by half the
                        // leftover space between the cell height and the text size.
                        canvas.drawText(Integer.toString(activity.getModel().getBoard()[i][j].getPoints()), (dst.left + (fieldSize / 2)), (dst.bottom - ((fieldSize - (int) pointPaint.getTextSize()) / 2)), pointPaint);

                        //draw extra move string
                        if (activity.getModel().getBoard()[i][j].isExtraMove()) {
                            extraMovePaint.setAlpha(activity.getModel().getBoard()[i][j].getAlphaLevel());
                            // "EXTRA" sits a quarter cell below the top, and "MOVE" has its
                            // baseline on the cell's bottom edge.
                            canvas.drawText("EXTRA",(dst.left + (dst.width() >> 1)),dst.top+(fieldSize>>2), extraMovePaint);
                            canvas.drawText("MOVE",(dst.left + (dst.width() >> 1)),dst.bottom, extraMovePaint);
                        }
                    }
                }
            }
        }

        //draw an animated field
        Bitmap bitmap2;
        Rect dst;
        // The moving field's location is updated elsewhere. It is drawn only while it lies fully
        // or partly on the board.
        if (activity.isFieldAnimationInProgress()) {

            //calculate new dst
            bitmap = activity.getBitmaps().getBitmap(activity.getModel().getAnimatedField().getBitmapId());
            bitmap2 = activity.getBitmaps().getBitmap(6);

            // dst is a copy so that intersect, which shrinks it in place, leaves the field's
            // stored location untouched. temp keeps the unclipped rectangle.
            dst = new Rect(activity.getModel().getAnimatedField().getLocation());
            Rect temp = new Rect(dst);

            //check if I should draw the field
            if (!boardRect.contains(dst) && dst.intersect(boardRect)) {

                // When the field overlaps the board edge, only the matching part of the bitmap is
                // drawn, scaled from cell pixels to bitmap pixels. Example: a 145 px cell whose
                // left is 15 px outside the board is clipped by 15, so the source starts at 15 *
                // width / 145 and ends at the full width.
                Rect src2 = new Rect(Math.abs(dst.left - temp.left) * bitmap.getWidth() / fieldSize, Math.abs(dst.top - temp.top) * bitmap.getHeight() / fieldSize,
                        (fieldSize - Math.abs(temp.right - dst.right)) * bitmap.getWidth() / fieldSize, (fieldSize - Math.abs(temp.bottom - dst.bottom)) * bitmap.getHeight() / fieldSize);

                // Bitmap 6 is drawn behind the moving piece, with the same clipping.
                canvas.drawBitmap(bitmap2, src2, dst, null);
                canvas.drawBitmap(bitmap, src2, dst, null);

            } else if (boardRect.contains(dst)) {
                //draw it only if it is within the board and  do not change the source bitmap
                canvas.drawBitmap(bitmap2, src, dst, null);
                // A field fully inside the board is drawn with the shared full source rect. A
                // field wholly outside the board fails both checks and is skipped.
                canvas.drawBitmap(bitmap, src, dst, null);
            }
        }

        //draw refilling animation
        if (activity.isRefillingInProgress()) {

            //draw animated field
            Field field;
            bitmap2 = activity.getBitmaps().getBitmap(5);

             // Each refilling field is clipped to the board in the same way as the moving field,
             // with bitmap 5 as its underlay.
             for (int i = 0; i < activity.getRefillFields().size(); i++) {
                field = activity.getRefillFields().get(i);

                //calculate new dst
                bitmap = activity.getBitmaps().getBitmap(field.getBitmapId());
                dst = new Rect(field.getLocation());
                Rect temp = new Rect(dst);

                //check if I should draw the field
                if (!boardRect.contains(dst) && dst.intersect(boardRect)) {

                    Rect src2 = new Rect(Math.abs(dst.left - temp.left) * bitmap.getWidth() / fieldSize, Math.abs(dst.top - temp.top) * bitmap.getHeight() / fieldSize,
                            (fieldSize - Math.abs(temp.right - dst.right)) * bitmap.getWidth() / fieldSize, (fieldSize - Math.abs(temp.bottom - dst.bottom)) * bitmap.getHeight() / fieldSize);

                    canvas.drawBitmap(bitmap2, src2, dst, null);
                    canvas.drawBitmap(bitmap, src2, dst, null);
                } else if (boardRect.contains(dst)) {
                    //draw it only if it is within the board and  do not change the source bitmap
                    canvas.drawBitmap(bitmap2, src, dst, null);
                    canvas.drawBitmap(bitmap, src, dst, null);
                }
            }
        }

        //if the bonus screen is shown
        if (activity.isShowBonusScreen()) {
            // The bonus overlay covers the board with a rounded panel and draws over the cells
            // already painted.
            canvas.drawRoundRect(frameRect, 20, 20, background);

            //get bitmap
            int cir = 7;
            bitmap = activity.getBitmaps().getBitmap(cir);
            // src is replaced here and kept in the field, so later frames use this bitmap's size
            // as the source rect for board cells too.
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            //draw the 'bonus' inscription
            String firstPart = "BONUS";

            for (int i = 0; i < 5; i++) {
                bitmap = activity.getBitmaps().getBitmap(cir);
                // Letter bitmaps cycle through ids 7, 8, 9, 10 and then back to 7; each bitmap is
                // fetched before the id advances.
                if ((cir + 1) > 10) {
                    cir = 7;
                } else {
                    cir++;
                }
                // The letters go on row 0, columns 1 to 5, using locations stored by the board
                // pass. Those locations must already exist, or the draw gets a null rectangle.
                canvas.drawBitmap(bitmap,src, activity.getModel().getBoard()[0][i+1].getLocation(),null);

                canvas.drawText(firstPart.substring(i, i + 1), (activity.getModel().getBoard()[0][i+1].getLocation().left + (fieldSize >> 1)),
                        (activity.getModel().getBoard()[0][i+1].getLocation().bottom - ((fieldSize - blackText.getTextSize()) / 2)), textCentered);    }

            // Vertical slot in cell units below the board top; each bonus that is shown moves the
            // next one down one cell.
            float row = 2;

            //print the bonuses
            if(activity.getBonusTab()[0]){
                canvas.drawText("Clear row  +100",(getWidth()>>1),boardRect.top+fieldSize*row,blackText);
                row++;
            }

            if(activity.getBonusTab()[1]){
                canvas.drawText("Clear column  +100",(getWidth()>>1),boardRect.top+fieldSize*row,blackText);
                row++;
            }

            if(activity.getBonusTab()[2]){
                // The two-line bonus first adds half a cell, then draws its first line half a cell
                // above its second.
                row+=0.5;
                canvas.drawText("Clear more than ",(getWidth()>>1),boardRect.top+fieldSize*row-(fieldSize>>1),blackText);
                canvas.drawText(" half the pieces  +100",(getWidth()>>1),boardRect.top+fieldSize*row,blackText);
                row++;
            }

            if(activity.getBonusTab()[3]){
                canvas.drawText("Clear level with 1 move  +100",(getWidth()>>1),boardRect.top+fieldSize*row,blackText);
            }

            //draw 'tap to continue' text
            extraMovePaint.setAlpha(255);
            // The text size is restored afterwards so the extra-move labels on the board keep
            // their quarter-cell size.
            float tempSize = extraMovePaint.getTextSize();
            extraMovePaint.setTextSize(fieldSize*0.4F);
            canvas.drawText("Tap to continue",(getWidth()>>1),boardRect.top+fieldSize*6+marginVertical, extraMovePaint);
            extraMovePaint.setTextSize(tempSize);

        }

        //level complete screen
        if (activity.isLevelComplete()) {
            // The level-complete overlay spells LEVEL on row 0, columns 1 to 5, and CLEARED across
            // all seven columns of row 1.
            canvas.drawRoundRect(frameRect, 20, 20, background);

            //get bitmap
            bitmap = activity.getBitmaps().getBitmap(7);
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            //draw the 'level cleared' inscription
            String firstPart = "LEVEL";
            String secondPart = "CLEARED";
            int cir = 7;

            for (int i = 0; i < 5; i++) {
                bitmap = activity.getBitmaps().getBitmap(cir);
                if ((cir + 1) > 10) {
                    cir = 7;
                } else {
                    cir++;
                }
                canvas.drawBitmap(bitmap,src, activity.getModel().getBoard()[0][i+1].getLocation(),null);
                canvas.drawText(firstPart.substring(i, i + 1), (activity.getModel().getBoard()[0][i+1].getLocation().left + (fieldSize >> 1)),
                        (activity.getModel().getBoard()[0][i+1].getLocation().bottom - ((fieldSize - blackText.getTextSize()) / 2)), textCentered);
            }

            // cir carries on from the first word: after 7, 8, 9, 10, 7 it is 8, so CLEARED starts
            // with bitmap 8.
            for (int i = 0; i < 7; i++) {
                bitmap = activity.getBitmaps().getBitmap(cir);
                if ((cir + 1) > 10) {
                    cir = 7;
                } else {
                    cir++;
                }
                canvas.drawBitmap(bitmap,src, activity.getModel().getBoard()[1][i].getLocation(),null);
                canvas.drawText(secondPart.substring(i, i + 1), (activity.getModel().getBoard()[1][i].getLocation().left + (fieldSize >> 1)),
                        (activity.getModel().getBoard()[1][i].getLocation().bottom - ((fieldSize - blackText.getTextSize()) / 2)), textCentered);
            }

            // The bonus label and its value are placed from the board top plus multiples of the
            // cell size and the vertical margin; the value is computed by the activity on every
            // draw.
            canvas.drawText("Level bonus",(getWidth()>>1),boardRect.top+fieldSize*3+marginVertical*2,blackText);
            canvas.drawText(Integer.toString(activity.calculateLevelBonus()),(getWidth()>>1),boardRect.top+fieldSize*4+marginVertical,blackText);

            //draw 'tap to continue' text
            extraMovePaint.setAlpha(255);
            float tempSize = extraMovePaint.getTextSize();
            extraMovePaint.setTextSize(fieldSize*0.4F);
            canvas.drawText("Tap to continue",(getWidth()>>1),boardRect.top+fieldSize*6+marginVertical, extraMovePaint);
            extraMovePaint.setTextSize(tempSize);
        }

        //game over screen
        if(activity.isGameOver()) {
            // The game-over overlay spells GAME on row 0 and OVER on row 1, then shows the final
            // score and the name-entry controls.
            canvas.drawRoundRect(frameRect, 20, 20, background);

            //get bitmap
            bitmap = activity.getBitmaps().getBitmap(7);
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            //draw the 'game over' inscription
            String firstPart = "GAME";
            String secondPart = "OVER";
            int cir = 7;

            for (int i = 0; i < 4; i++) {
                bitmap = activity.getBitmaps().getBitmap(cir);
                if ((cir + 1) > 10) {
                    cir = 7;
                } else {
                    cir++;
                }
                canvas.drawBitmap(bitmap,src, activity.getModel().getBoard()[0][i+1].getLocation(),null);
                canvas.drawText(firstPart.substring(i, i + 1), (activity.getModel().getBoard()[0][i+1].getLocation().left + (fieldSize >> 1)),
                        (activity.getModel().getBoard()[0][i+1].getLocation().bottom - ((fieldSize - blackText.getTextSize()) / 2)), textCentered);
            }

            for (int i = 0; i < 4; i++) {
                bitmap = activity.getBitmaps().getBitmap(cir);
                if ((cir + 1) > 10) {
                    cir = 7;
                } else {
                    cir++;
                }
                canvas.drawBitmap(bitmap,src, activity.getModel().getBoard()[1][i+2].getLocation(),null);
                canvas.drawText(secondPart.substring(i, i + 1), (activity.getModel().getBoard()[1][i+2].getLocation().left + (fieldSize >> 1)),
                        (activity.getModel().getBoard()[1][i].getLocation().bottom - ((fieldSize - blackText.getTextSize()) / 2)), textCentered);
            }

            //draw the final score
            canvas.drawText("Final score: "+ Integer.toString(activity.getFinalScore()),(getWidth()>>1),boardRect.top+fieldSize*3,blackText);

            //ask for the name
            canvas.drawText("Enter your name",(getWidth()>>1),boardRect.top+fieldSize*4,blackText);

            //edit text for saving player name
            RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The name field and both buttons are made visible and repositioned on every draw
            // while the game is over. Positions are in view pixels, so they assume the view fills
            // the RelativeLayout from its top-left corner.
            EditText editText = (EditText) activity.findViewById(R.id.customEditTextId);
            editText.setVisibility(View.VISIBLE);

            // The name field is half the view width, starting a quarter in, so it is centred
            // horizontally.
            rel_btn.leftMargin = (getWidth()>>2);
            rel_btn.topMargin = boardRect.top+fieldSize*4+marginVertical;
            rel_btn.width = (getWidth()>>1);
            rel_btn.height = fieldSize;

            editText.setLayoutParams(rel_btn);

            //main menu button
            Button mainMenuButton = (Button) activity.findViewById(R.id.customMainMenuButton);
            mainMenuButton.setVisibility(View.VISIBLE);

            rel_btn = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_btn.width = getWidth()/3+marginVertical*2;
            rel_btn.height = fieldSize;
            // The two buttons, each W/3 + 2*margin wide, are centred with a one-margin gap. With
            // W=1080 and margin 30, each is 420 wide, the first starts at 105 and the second at
            // 555.
            rel_btn.leftMargin = ((getWidth()-2*rel_btn.width-marginVertical*1)>>1);
            rel_btn.topMargin = boardRect.top+fieldSize*5+marginVertical*2;
            mainMenuButton.setLayoutParams(rel_btn);
            // The button text is set in raw pixels to half a cell, matching the canvas text scale.
            mainMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fieldSize/2);

            //start new game button
            Button newGameButton = (Button) activity.findViewById(R.id.customNewGameButton);
            newGameButton.setVisibility(View.VISIBLE);

            rel_btn = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_btn.width = getWidth()/3+marginVertical*2;
            rel_btn.height = fieldSize;
            rel_btn.leftMargin = ((getWidth()-2*rel_btn.width-marginVertical*1)>>1)+rel_btn.width+marginVertical*1;
            rel_btn.topMargin = boardRect.top+fieldSize*5+marginVertical*2;
            newGameButton.setLayoutParams(rel_btn);
            newGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fieldSize/2);
        }

        //draw frame
        canvas.drawRoundRect(frameRect, 20, 20, frame);

        //set circle size for score frame
        int circleSize = (fieldSize * 3) >> 2;
        // The panel circles are three quarters of a cell. The height left below the board holds
        // three rows of circles with equal gaps: (1920 - 1045 - 324) / 4 = 137 for a 145 px cell.
        int space = (getHeight()-boardRect.bottom-circleSize*3)/4;

        //draw score
        Rect scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(12).getWidth(), activity.getBitmaps().getBitmap(12).getHeight());
        // The label pill is 3.7 circles wide. Together with room for five digit circles it is
        // centred horizontally: (1080 - 399 - 540) >> 1 = 70.
        Rect dstx = new Rect((getWidth() - (int)(3.7 * circleSize) - circleSize * 5)>>1, boardRect.bottom+space, (getWidth() - (int)(3.7 * circleSize) - circleSize * 5) / 2 + (int)(3.7 * circleSize), boardRect.bottom+space+circleSize);
        Paint.FontMetrics fm = new Paint.FontMetrics();
        whiteText.getFontMetrics(fm);

        //draw score circle
        canvas.drawBitmap(activity.getBitmaps().getBitmap(12), scrx, dstx, null);
        // The label is centred at 44% of the pill width, which leaves space at the right. The
        // baseline is one font line height below the pill top.
        canvas.drawText("Score ", (int)(dstx.left + (dstx.width() - dstx.width() * 0.12) / 2), (dstx.top + fm.bottom - fm.top), whiteText);

        //write points
        int points = activity.getPointsTotal();
        Rect dstx2;

        pointsNumbers.clear();

        // A zero total still gets one digit.
        if(points==0){
            pointsNumbers.add(0);
        }

        // Digits are collected least significant first: 305 gives 5, 0, 3. A negative total leaves
        // the list empty, so no digit circles are drawn.
        while (points > 0) {
            int number = points % 10;
            pointsNumbers.add(number);
            points /= 10;
        }

        //draw score digits
        scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(11).getWidth(), activity.getBitmaps().getBitmap(11).getHeight());

        for (int i = 0; i < pointsNumbers.size(); i++) {
            // Each digit gets its own circle to the right of the pill. The list is read backwards
            // so the most significant digit comes first.
            dstx2 = new Rect(dstx.right + i * circleSize, dstx.top, dstx.right + circleSize + i * circleSize, dstx.top + circleSize);
            canvas.drawBitmap(activity.getBitmaps().getBitmap(11), scrx, dstx2, null);
            canvas.drawText(Integer.toString(pointsNumbers.get(pointsNumbers.size() - i - 1)), (dstx.right + i * circleSize + (int)(0.5*circleSize)), (dstx.top + fm.bottom - fm.top), whiteText);
        }

        //draw level
        dstx.top += circleSize+space;
        // The panel moves down one circle plus one gap for the level row.
        dstx.bottom += circleSize+space;
        scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(12).getWidth(), activity.getBitmaps().getBitmap(12).getHeight());
        canvas.drawBitmap(activity.getBitmaps().getBitmap(12), scrx, dstx, null);
        canvas.drawText("Level ", (int)(dstx.left + (dstx.width() - dstx.width() * 0.12) / 2), (dstx.top + fm.bottom - fm.top), whiteText);

        dstx2 = new Rect(dstx.right, dstx.top, dstx.right + circleSize, dstx.top + circleSize);
        int level = activity.getModel().getLevel();

        // Levels below 10 use one circle. Otherwise the tens value and the units digit get
        // separate circles, so 12 shows as 1 and 2.
        if (level < 10) {
            scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(11).getWidth(), activity.getBitmaps().getBitmap(11).getHeight());
            canvas.drawBitmap(activity.getBitmaps().getBitmap(11), scrx, dstx2, null);
            canvas.drawText(Integer.toString(activity.getModel().getLevel()), (dstx.right + (int)(0.5*circleSize)), (dstx.top + fm.bottom - fm.top), whiteText);
        } else {
            scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(11).getWidth(), activity.getBitmaps().getBitmap(11).getHeight());
            canvas.drawBitmap(activity.getBitmaps().getBitmap(11), scrx, dstx2, null);
            canvas.drawText(Integer.toString(level / 10), (dstx2.left + (int)(0.5*circleSize)), (dstx.top + fm.bottom - fm.top), whiteText);

            dstx2 = new Rect(dstx2.right, dstx2.top, dstx2.right + circleSize, dstx2.bottom);
            canvas.drawBitmap(activity.getBitmaps().getBitmap(11), scrx, dstx2, null);
            canvas.drawText(Integer.toString(level % 10), (dstx2.left + (int)(0.5*circleSize)), (dstx.top + fm.bottom - fm.top), whiteText);
        }

        //draw number of moves left
        dstx.top += circleSize+space;
        // The panel moves down again for the moves row, which always uses a single circle whatever
        // the count.
        dstx.bottom += circleSize+space;
        scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(12).getWidth(), activity.getBitmaps().getBitmap(12).getHeight());
        canvas.drawBitmap(activity.getBitmaps().getBitmap(12), scrx, dstx, null);
        canvas.drawText("Moves ", (int)(dstx.left + (dstx.width() - dstx.width() * 0.12) / 2), (dstx.top + fm.bottom - fm.top), whiteText);

        dstx2 = new Rect(dstx.right, dstx.top, dstx.right + circleSize, dstx.top + circleSize);
        scrx = new Rect(0, 0, activity.getBitmaps().getBitmap(11).getWidth(), activity.getBitmaps().getBitmap(11).getHeight());
        canvas.drawBitmap(activity.getBitmaps().getBitmap(11), scrx, dstx2, null);
        canvas.drawText(Integer.toString(activity.getModel().getMovesLeft()), (dstx.right + (int)(0.5*circleSize)), (dstx.top + fm.bottom - fm.top), whiteText);
    }

    /**
     * i selects the row (y) and j the column (x). With 30 px margins and a 145 px cell, (1, 2)
     * maps to (320, 175, 465, 320). The current margins are used, not the ones that fixed
     * boardRect.
     */
    public Rect getFieldDestination(int i, int j) {
        return new Rect(marginHorizontal + (j * fieldSize), marginVertical + (i * fieldSize), marginHorizontal + (j * fieldSize) +fieldSize,
                marginVertical + (i * fieldSize) + fieldSize);
    }

    /**
     * Margins read by the first draw fix boardRect and the cell size. Changes made later affect
     * getFieldDestination and the panel spacing, but not those cached values.
     */
    public void setMarginVertical(int marginVertical) {
        this.marginVertical = marginVertical;
    }

    public void setMarginHorizontal(int marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }
}
