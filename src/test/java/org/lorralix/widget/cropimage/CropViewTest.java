/*
 * Writes a 400 by 300 red PNG to the cache directory and hands its path to CropView through
 * ViewParam. It then checks that pressing the confirm button saves a file with the requested
 * aspect. NATIVE graphics mode gives Bitmap real pixel encoding and decoding, which the size
 * checks depend on.
 */
package org.lorralix.widget.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.alvivel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewTest {

    @Test
    public void confirmSavesACropOfTheRequestedAspect() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File in = new File(activity.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-slot array lets the lambda pass the saved path out, since it can only capture
        // effectively final locals.
        final String[] result = new String[1];
        ViewParam param = new ViewParam();
        param.data = in.getAbsolutePath();
        param.data1 = (CropView.CropImageCallBack) path -> result[0] = path;
        // type holds the width-to-height ratio as text. At 0.5 on a 300 pixel high source, the
        // expected crop is about 150 by 300.
        param.type = "0.5";

        CropView view = new CropView(activity, param);
        view.initView();
        activity.setContentView(view);
        // Runs queued layout so the crop frame is sized before the click.
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.crop_confirm).performClick();

        assertNotNull(result[0]);
        Bitmap cropped = BitmapFactory.decodeFile(result[0]);
        assertEquals(0.5, cropped.getWidth() / (double) cropped.getHeight(), 0.02);
        assertEquals("the frame covers the full image height", 300, cropped.getHeight(), 3);
    }
}
