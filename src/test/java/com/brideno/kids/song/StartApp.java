/*
 * Renders the real first screen: the window is built and laid out, and native graphics mode makes
 * drawing produce actual pixels. The text it prints comes from the live views and not from the
 * adapter, so it matches what is drawn.
 */
package com.brideno.kids.song;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=StartApp): launches MainMusik in Robolectric, prints what
 * the first screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setupActivity runs the full lifecycle, so views have sizes. getChildCount counts only
        // the rows attached to the list, not every category in the adapter.
        MainMusik activity = Robolectric.setupActivity(MainMusik.class);
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbarPlayer)).getTitle());
        ListView list = activity.findViewById(R.id.lst_tip);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Category: " + ((TextView) row.findViewById(R.id.txtjudul)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.txtread)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // This needs layout to have run, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
