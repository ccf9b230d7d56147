/*
 * Renders a view into an ARGB bitmap on a white background, then draws any further views with
 * their centres on its centre, and writes the result as a PNG under target.
 */
package support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Screenshots of the start tests: the first view full size, each further view centred over it. */
public final class Screenshot {
    private Screenshot() {
    }

    /** Saves target/NAME.png. */
    public static void save(String name, View screen, View... over) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        for (View view : over) {
            canvas.save();
            // Each offset is half the size difference; a 600-wide view over a 1080-wide screen
            // starts at x 240. Save and restore keep one view's offset from adding to the next.
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // The target directory is created first so the write cannot fail on a fresh checkout.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
