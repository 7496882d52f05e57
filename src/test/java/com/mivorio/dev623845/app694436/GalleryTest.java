/*
 * Robolectric tests of the Gallery111615 grid and of what it starts: thumbnail layout, the viewer
 * opened by a tap, and the long-press wallpaper and share items. Before each test a media store
 * provider is registered and the activity is built, and the test waits until the first four cells
 * show thumbnails. After each test it waits for the decode pool to drain. ViewerTest shares
 * idleUntil and finishImageLoading.
 */
package com.mivorio.dev623845.app694436;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private Gallery111615 activity;
    private RecyclerView grid;

    /** Runs the main looper while images decode on background threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This runs up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds.
        // The sleep gives the pool threads time to work, and the idle delivers their onPostExecute
        // calls.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so it still passes if it became true
        // on the last round.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Glide outlives a test here, but the main-thread messages that end its loads do not: each
     * test lets its loads finish.
     */
    static void finishImageLoading() throws InterruptedException {
        // No active threads in AsyncTask's shared pool means every ThumbnailLoadTask has left
        // doInBackground; the idles between checks deliver their results.
        idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    private Bitmap thumbnail(int position) {
        ImageView view = (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
        // This is null while the cell is still waiting for its decode, which is what the setup
        // wait polls for.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Before
    public void start() throws Exception {
        // Registered under the media store authority before the activity is built, so media store
        // calls made during setup reach the MediaStoreStandIn class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Gallery111615.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The test screen shows four cells, and every one must have a drawable before a test body
        // runs.
        idleUntil(() -> grid.getChildCount() == 4 && IntStream.range(0, 4).allMatch(i -> thumbnail(i) != null));
    }

    @After
    public void finish() throws InterruptedException {
        // Any load still running would otherwise finish during a later test; see
        // finishImageLoading.
        finishImageLoading();
    }

    @Test
    public void showsEveryThumbnailInColumnsSizedFromTheScreen() {
        assertEquals(activity.getString(R.string.Gallery111615_activity_title), activity.getTitle());
        // There is one grid item for each entry in the photo file array.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery111615_photo_index_files).length, grid.getAdapter().getItemCount());
        // 320x470 px: a third of the shorter side is 106, 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(80, grid.getChildAt(i).findViewById(R.id.thumbnail).getLayoutParams().width);
            // The cell's width comes from the column count, while the bitmap's width comes from
            // the decode; here they differ, 80 against 48.
            assertEquals(48, thumbnail(i).getWidth());
        }
    }

    @Test
    public void glideDecodesThumbnailsAsArgb8888() {
        for (int i = 0; i < 4; i++) {
            // Every grid thumbnail must come out at four bytes per pixel.
            assertEquals(Bitmap.Config.ARGB_8888, thumbnail(i).getConfig());
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhotoWhichPagesThroughAllAndReturns() throws Exception {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The viewer is built from the intent the grid actually tried to start, so it sees exactly
        // the extras the tap sent.
        Gallery111615_Content viewer = Robolectric.buildActivity(Gallery111615_Content.class, started).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
        Resources res = viewer.getResources();
        // The pages are visited out of order, to check that each one shows its own photo and text
        // whatever page came before.
        for (int position : new int[]{2, 3, 1, 0}) {
            viewer.pager.setCurrentItem(position, false);
            View page = ViewerTest.page(viewer, position);
            ImageView photo = (ImageView) page.findViewById(R.id.photo);
            // Pages load through the same cache and task as the grid, so a photo may still be
            // blank right after the page turns.
            idleUntil(() -> photo.getDrawable() != null);
            // Every viewer photo decodes to 96 px wide, against 48 for the grid thumbnails.
            assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            assertEquals(res.getStringArray(R.array.Gallery111615_photo_titles)[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(res.getStringArray(R.array.Gallery111615_photo_captions)[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        }
        // The home id is what the back arrow sends, and it must finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void longPressWallpaperAsksThenSetsThatPhotoOnceGranted() throws Exception {
        ViewerTest.longPressAndChoose(grid.getChildAt(3), R.string.photo_context_menu_wallpaper);
        // Without the storage permission, the wallpaper item asks for it with request code 2
        // instead of exporting anything.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission and then delivers the result to the activity by hand, as
        // the system would after the dialog.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Grid cell 3 holds photo_4.jpg; the first export is named wallpaper.jpg and becomes media
        // store row 1.
        ViewerTest.assertSetAsOffered(shadowOf(activity).getNextStartedActivity(), 1, "wallpaper.jpg", "photo_4.jpg");
    }

    @Test
    public void longPressShareSendsAUriThatFileAssetProviderServes() throws Exception {
        ViewerTest.longPressAndChoose(grid.getChildAt(1), R.string.photo_context_menu_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, so the gallery's asset
        // folder appears in it.
        assertEquals("content://com.mivorio.dev623845.app694436.provider.FileAssetProvider/" + ViewerTest.PHOTOS + "photo_2.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = ViewerTest.bytes(activity.getAssets().open(ViewerTest.PHOTOS + "photo_2.jpg"));
        // The provider answers the openable columns: display name, size in bytes and MIME type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // The content read through the resolver must match the asset byte for byte.
        assertArrayEquals(photo, ViewerTest.bytes(resolver.openInputStream(uri)));

        Uri missing = Uri.parse("content://com.mivorio.dev623845.app694436.provider.FileAssetProvider/none.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // A path with no asset fails with FileNotFoundException, and its message is the
            // unable_to_open_file string filled in with the URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
