package com.mivorio.dev623845.app694436;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private Gallery111615 activity;
    private RecyclerView grid;

    /** Runs the main looper while images decode on background threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Bitmap thumbnail(int position) {
        ImageView view = (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Gallery111615.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
        idleUntil(() -> grid.getChildCount() == 4 && thumbnail(3) != null);
    }

    @Test
    public void showsEveryThumbnailInColumnsSizedFromTheScreen() {
        assertEquals(activity.getString(R.string.Gallery111615_activity_title), activity.getTitle());
        // 320x470 px: a third of the shorter side is 106, 320 / 106 rounds up to 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(80, grid.getChildAt(i).findViewById(R.id.thumbnail).getLayoutParams().width);
        }
    }

    @Test
    public void glideDecodesThumbnailsAsArgb8888() {
        for (int i = 0; i < 4; i++) {
            assertEquals(Bitmap.Config.ARGB_8888, thumbnail(i).getConfig());
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery111615_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
