/*
 * Holds the app-wide theme resources and the interstitial ad. onCreate builds one BitmapManager
 * and one PaintManager, reads the stored theme number and calls loadTheme. loadTheme fills bitmap
 * keys 1–13, paint keys 1–7, the button look and the background id from that number, and other
 * code reads them through the getters. The interstitial field starts null, so
 * createNewInterstitial must run before loadAd or getInterstitial; AddActivity reads it through
 * getInterstitial when its other ad fails to show.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ApplicationClass extends Application {

    private Typeface buttonTypeface;
    private int buttonBackgroundId;
    private int buttonTextColor;
    /**
     * Progress total Achievement needs before theme 2 unlocks.
     */
    private static final int max2 = 5000;
    /**
     * Progress total Achievement needs before theme 3 unlocks.
     */
    private static final int max3 = 500;
    private static final int gamesToRate = 5;

    public static int getMax2() {
        return max2;
    }

    public static int getMax3() {
        return max3;
    }

    public static int getGamesToRate() {
        return gamesToRate;
    }

    private int bgId;
    public boolean themeChanged = false;

    private BitmapManager bitmaps;
    private PaintManager paints;
    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private InterstitialAd interstitial;
    /**
     * Every known theme sets this to 0.8 in generatePaints; an unknown theme number leaves the
     * earlier value, starting at 1.
     */
    public float fontScale = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        bitmaps = new BitmapManager(this);
        paints = new PaintManager(this);
        SharedPreferences preferences = getSharedPreferences("themes", 0);
        // Uses theme 1 when no theme number has been stored yet.
        int currentTheme = preferences.getInt("currentTheme", 1);
        loadTheme(currentTheme);
    }

    /**
     * Theme 2 shares theme 1's background. For a number other than 1–3, bgId falls back to theme
     * 1, but loadBitmaps and setButtonParams change nothing, so the previous theme's bitmaps and
     * button settings stay in place.
     */
    public void loadTheme(int themeNumber) {
        loadBitmaps(bitmaps, themeNumber);
        generatePaints(paints, themeNumber);
        setButtonParams(themeNumber);
        switch (themeNumber) {
            case 1:
                bgId = R.drawable.theme1_main_background;
                break;
            case 2:
                bgId = R.drawable.theme1_main_background;
                break;
            case 3:
                bgId = R.drawable.theme3_bg;
                break;
            default:
                bgId = R.drawable.theme1_main_background;
                break;
        }
    }

    /**
     * Keys follow the same layout for every theme: 1–4 are the up, right, down and left arrows, 5
     * the plain field, 6–10 the gray, green, red, blue and yellow fields, 11 and 12 the points and
     * text backgrounds, and 13 the main background. Putting a key again into the SparseArray
     * replaces the bitmap loaded for an earlier theme.
     */
    private void loadBitmaps(BitmapManager bitmaps, int theme) {

        switch (theme) {
            case 1:
                bitmaps.addBitmap(1, R.drawable.theme1_up);
                bitmaps.addBitmap(2, R.drawable.theme1_right);
                bitmaps.addBitmap(3, R.drawable.theme1_down);
                bitmaps.addBitmap(4, R.drawable.theme1_left);
                bitmaps.addBitmap(5, R.drawable.theme1_field);
                bitmaps.addBitmap(6, R.drawable.theme1_field_gray);
                bitmaps.addBitmap(7, R.drawable.theme1_field_green);
                bitmaps.addBitmap(8, R.drawable.theme1_field_red);
                bitmaps.addBitmap(9, R.drawable.theme1_field_blue);
                bitmaps.addBitmap(10, R.drawable.theme1_field_yellow);
                bitmaps.addBitmap(11, R.drawable.theme1_points_background);
                bitmaps.addBitmap(12, R.drawable.theme1_text_background);
                bitmaps.addBitmap(13, R.drawable.theme1_main_background);
                break;
            case 2:
                bitmaps.addBitmap(1, R.drawable.theme2_up);
                bitmaps.addBitmap(2, R.drawable.theme2_right);
                bitmaps.addBitmap(3, R.drawable.theme2_down);
                bitmaps.addBitmap(4, R.drawable.theme2_left);
                bitmaps.addBitmap(5, R.drawable.theme2_field);
                bitmaps.addBitmap(6, R.drawable.theme2_field_gray);
                bitmaps.addBitmap(7, R.drawable.theme2_field_green);
                bitmaps.addBitmap(8, R.drawable.theme2_field_red);
                bitmaps.addBitmap(9, R.drawable.theme2_field_blue);
                bitmaps.addBitmap(10, R.drawable.theme2_field_yellow);
                bitmaps.addBitmap(11, R.drawable.theme2_points_background);
                bitmaps.addBitmap(12, R.drawable.theme2_text_background);
                bitmaps.addBitmap(13, R.drawable.theme1_main_background);
                break;
            case 3:
                bitmaps.addBitmap(1, R.drawable.theme3_up);
                bitmaps.addBitmap(2, R.drawable.theme3_right);
                bitmaps.addBitmap(3, R.drawable.theme3_down);
                bitmaps.addBitmap(4, R.drawable.theme3_left);
                bitmaps.addBitmap(5, R.drawable.theme3_field);
                bitmaps.addBitmap(6, R.drawable.theme3_field_gray);
                bitmaps.addBitmap(7, R.drawable.theme3_field_green);
                bitmaps.addBitmap(8, R.drawable.theme3_field_red);
                bitmaps.addBitmap(9, R.drawable.theme3_field_blue);
                bitmaps.addBitmap(10, R.drawable.theme3_field_yellow);
                bitmaps.addBitmap(11, R.drawable.theme3_points_background);
                bitmaps.addBitmap(12, R.drawable.theme3_text_background);
                bitmaps.addBitmap(13, R.drawable.theme3_bg);
                break;
            default:
                break;
        }
    }

    /**
     * All three themes share white text and the same font file and differ only in the background
     * selector; an unknown theme keeps the earlier values.
     */
    private void setButtonParams(int theme) {
        switch (theme) {
            case 1:
                buttonTextColor = Color.WHITE;
                buttonTypeface = Typeface.createFromAsset(getAssets(),
                        "Resagokr.otf");
                buttonBackgroundId = R.drawable.theme1_button_selector;
                break;
            case 2:
                buttonTextColor = Color.WHITE;
                buttonTypeface = Typeface.createFromAsset(getAssets(),
                        "Resagokr.otf");
                buttonBackgroundId = R.drawable.theme2_button_selector;
                break;
            case 3:
                buttonTextColor = Color.WHITE;
                buttonTypeface = Typeface.createFromAsset(getAssets(),
                        "Resagokr.otf");
                buttonBackgroundId = R.drawable.theme3_button_selector;
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh set of Paint objects on each call and registers them under keys 1–7. Only the
     * typefaces and the background color depend on the theme; for an unknown number the text
     * paints keep the default typeface and the background paint keeps Paint's default color.
     */
    private void generatePaints(PaintManager paints, int themeNumber) {
        Paint paintBackground = new Paint();
        Paint paintGameBoard = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGameBoard.setColor(getResources().getColor(R.color.darkGray));
        paintGameBoard.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels, so the board outline does not scale with screen density.
        paintGameBoard.setStrokeWidth(3);

        Paint paintScoreTitleText = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        paintScoreTitleText.setColor(Color.BLACK);
        paintScoreTitleText.setTextAlign(Paint.Align.CENTER);

        Paint paintScoreClassicText = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        paintScoreClassicText.setColor(Color.BLACK);
        paintScoreClassicText.setTextAlign(Paint.Align.CENTER);

        Paint paintScoreArcadeText = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        paintScoreArcadeText.setColor(Color.WHITE);
        paintScoreArcadeText.setTextAlign(Paint.Align.CENTER);

        Paint paintTextFieldCentered = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        paintTextFieldCentered.setColor(Color.BLACK);
        paintTextFieldCentered.setTextAlign(Paint.Align.CENTER);
        Paint extraMovePaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        extraMovePaint.setColor(Color.BLACK);
        extraMovePaint.setTextAlign(Paint.Align.CENTER);
        // Each case loads its typefaces from the asset files again, so switching themes re-reads
        // the font files.
        switch (themeNumber) {
            case 1:
                paintBackground.setColor(Color.WHITE);
                paintScoreTitleText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Advert-Regular.ttf"));
                paintScoreClassicText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Resagokr.otf"));
                paintScoreArcadeText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Advert-Regular.ttf"));
                paintTextFieldCentered.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Neon Glow.ttf"));
                extraMovePaint.setTypeface(Typeface.createFromAsset(
                        getAssets(), "CarbonBlock.ttf"));
                fontScale = 0.8f;
                break;
            case 2:
                paintBackground.setColor(Color.WHITE);
                paintScoreTitleText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Mecha_Bold.ttf"));
                paintScoreClassicText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Resagokr.otf"));
                paintScoreArcadeText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Mecha_Bold.ttf"));
                paintTextFieldCentered.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Neon Glow.ttf"));
                extraMovePaint.setTypeface(Typeface.createFromAsset(
                        getAssets(), "CarbonBlock.ttf"));
                fontScale = 0.8f;
                break;
            case 3:
                paintBackground.setColor(Color.DKGRAY);
                paintScoreTitleText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Eraser.ttf"));
                paintScoreClassicText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Resagokr.otf"));
                paintScoreArcadeText.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Eraser.ttf"));
                paintTextFieldCentered.setTypeface(Typeface.createFromAsset(
                        getAssets(), "Neon Glow.ttf"));
                extraMovePaint.setTypeface(Typeface.createFromAsset(
                        getAssets(), "CarbonBlock.ttf"));
                fontScale = 0.8f;
                break;
            default:
                break;
        }
        paints.addPaint(1, paintBackground);
        paints.addPaint(2, paintGameBoard);
        paints.addPaint(3, paintScoreTitleText);
        paints.addPaint(4, paintScoreClassicText);
        paints.addPaint(5, paintScoreArcadeText);
        paints.addPaint(6, paintTextFieldCentered);
        paints.addPaint(7, extraMovePaint);
    }

    /**
     * Replaces any earlier interstitial with a new, unloaded one, so loadAd has to be called again
     * before it can show.
     */
    public void createNewInterstitial(Activity activity) {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * getPackageInfo throws when the Facebook app is not installed, and the catch then builds a
     * web link instead; if the app is present, the intent opens the profile in the app.
     */
    public Intent getFacebookIntent() {
        Intent facebookIntent = null;
        try {

            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://profile/000000000000000"));
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/pages/Example-Apps/000000000000000"));
        }
        return facebookIntent;
    }

    /**
     * Requires createNewInterstitial to have run first, because interstitial is null until then.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Returns null until createNewInterstitial has been called.
     */
    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    public BitmapManager getBitmaps() {
        return bitmaps;
    }

    public PaintManager getPaints() {
        return paints;
    }

    public int getBgId() {
        return bgId;
    }

    public Typeface getButtonTypeface() {
        return buttonTypeface;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getButtonBackgroundId() {
        return buttonBackgroundId;
    }
}
