package com.lanterel.cn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (surefire runs it only when asked, see README): the shop server, then
 * MainActivity pointed at it. Waits for the home data, prints the texts on screen and saves a
 * picture of the home screen to target/home.png where native graphics run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends ShopTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Shop server: " + System.getProperty("lanterel.url"));
		MainActivity activity = startHome();
		View screen = activity.getWindow().getDecorView();
		print(screen, "");
		try {
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File("target", "home.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Saved target/home.png");
		} catch (Throwable e) {
			System.out.println("No picture: " + e);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
