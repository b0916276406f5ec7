/*
 * Runs the app once under Robolectric, without AppTest's per-test setup, and saves a rendering of
 * the started screen as a PNG. Native graphics mode makes the drawing produce real pixels in the
 * bitmap.
 */
package com.mibefen.freetubeplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mibefen.freetubeplayer.main.MainActivity;
import com.mibefen.freetubeplayer.util.AppData;
import com.mibefen.freetubeplayer.util.YoutubeDataApi;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import youtube.YoutubeServer;

/**
 * The app's start under Robolectric, its host here: `mvn -B test -Dtest=Launch`. Starts the
 * YouTube stand-in server, points the app at it, starts MainActivity and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        YoutubeServer server = new YoutubeServer(0);
        YoutubeDataApi.API_URL = server.apiUrl();
        AppData.SUGGEST_URL = server.suggestUrl();
        // Window focus is given so that isForeground reports the app as in front, as in AppTest.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // Runs everything posted during start before drawing, so the picture shows the settled
        // screen.
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File png = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; its screen is in " + png.getAbsolutePath());
        server.stop();
    }
}
