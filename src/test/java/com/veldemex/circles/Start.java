/*
 * Launches the app as a launcher would, without naming the activity: the package's launch intent
 * gives the class, which is started with that intent. Native graphics mode gives real pixels, so
 * the drawn window can be written as a PNG. Each menu button's text is then printed, marked when
 * disabled.
 */
package com.veldemex.circles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn test -Dtest=Start): Robolectric creates the manifest's Application, then this
 * starts the launcher activity, draws its window into target/main-menu.png and prints the menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veldemex.circles");
		// The class name is resolved at run time, so whichever activity the manifest marks as
		// launcher is started.
		Activity menu = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View window = menu.getWindow().getDecorView();
		// The window has its size only after setup() has laid it out, so the bitmap is made here.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory the test runs in.
		File png = new File("target/main-menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window drawn into " + png.getAbsolutePath());
		int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
		for (int id : ids) {
			Button button = menu.findViewById(id);
			System.out.println("Button: " + button.getText() + (button.isEnabled() ? "" : " (disabled)"));
		}
	}
}
