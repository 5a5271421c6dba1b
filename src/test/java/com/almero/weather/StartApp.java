/*
 * Renders three screens to PNG files: WeatherDetail on a clean start, the dialog it shows if there
 * is one, and WeatherDetail again after a city is saved. Native graphics mode and the fixed
 * w411dp-h731dp-xhdpi qualifiers give every view a real layout size (822 × 1462 px at 2× density),
 * so the drawn bitmaps hold real pixels.
 */
package com.almero.weather;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.almero.weather.app.WeatherDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the feed stand-in, opens the app in its host with the phone's part done (see Phone),
 * and saves what the screen shows under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        Phone.start();
        Activity detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        // The newest dialog is taken before anything is saved; it is null if the start showed
        // none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        save(detail.getWindow().getDecorView(), "weather_detail.png");
        if (dialog != null) {
            save(dialog.getWindow().getDecorView(), "first_run_dialog.png");
            // Dismissed so that it does not remain open while the next WeatherDetail is built and
            // drawn.
            dialog.dismiss();
        }

        // Then a saved city, fetched from the stand-in as WeatherService does it.
        Phone.addCity("cityId:100001");
        Activity city = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        save(city.getWindow().getDecorView(), "weather_detail_city.png");
    }

    static void save(View view, String name) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Width and height are clamped to at least 1 because Bitmap.createBitmap throws for a zero
        // size, which a view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so quality 100 has no effect; try-with-resources closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name);
    }
}
