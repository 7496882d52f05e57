/*
 * Asks the package manager for the launch intent and builds whatever activity it names, with the
 * media store provider registered first. It then polls until every adapter item shows a thumbnail
 * or about two seconds pass, prints what it sees, and draws the decor view into an ARGB_8888
 * bitmap saved as a PNG. The native graphics mode makes that drawing produce real pixels.
 */
package com.mivorio.dev623845.app694436;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app as a phone would (the manifest's launcher activity, created with its
 * Application), prints the screen's title and how many photos the grid shows, and saves the
 * screen as target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and
        // getComponent would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity; the launch
        // intent is passed on as the new activity's intent.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // shown counts only attached children, so when the adapter holds more items than fit on
        // screen the loop runs all 200 rounds of 10 ms.
        for (int i = 0; i < 200 && shown(grid) < grid.getAdapter().getItemCount(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Photos in the grid: " + shown(grid));

        // The decor view covers the whole window, action bar included, not just the grid.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Counts attached cells whose thumbnail view already has a drawable; cells still waiting for
     * their decode are left out.
     */
    private static int shown(RecyclerView grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                count++;
            }
        }
        return count;
    }
}
