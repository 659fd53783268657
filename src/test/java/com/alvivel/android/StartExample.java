/*
 * Runs in NATIVE graphics mode so that drawing produces real pixels, on a fixed w360dp-h640dp
 * xhdpi screen so the saved picture has a stable size. The window's decor view is drawn into one
 * bitmap, that bitmap is laid over a black-filled one, and the result is written as a PNG. The
 * server is stopped in finally even if the launch or the drawing throws.
 */
package com.alvivel.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.alvivel.android.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start example (not a test): starts the server stand-in, launches the app from its launcher activity
 * through the splash to MainActivity, prints which screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer server = AppStart.server();
        try {
            MainActivity main = AppStart.launch();
            System.out.println("Showing: " + main.getClass().getSimpleName() + " / "
                    + main.getTopView().getClass().getSimpleName() + ", home feeds: " + AppStart.feedCount(main));
            View decor = main.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so this relies on the decor having
            // been laid out during launch.
            Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(window));
            // the screen is opaque: what the window leaves clear (the video's TextureView) shows black
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas screen = new Canvas(bitmap);
            screen.drawColor(Color.BLACK);
            screen.drawBitmap(window, 0, 0, null);
            File png = new File("target/start.png");
            // mkdirs returns false when target already exists; the result is not needed.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
