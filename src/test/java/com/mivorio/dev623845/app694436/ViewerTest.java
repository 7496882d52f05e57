/*
 * Robolectric tests of Gallery111615_Content, the photo viewer opened at a given index. They cover
 * caption toggling across pages and across recreation, sharing a copy through the app's provider,
 * and the wallpaper paths: permission, rationale dialog, Set as chooser, direct set and the
 * phone's picker. The static helpers open the viewer, fetch a page's view, read streams, drive a
 * long-press menu and check the exported file; GalleryTest uses them too. Each test registers the
 * media store provider first and waits for image decoding to end afterwards.
 */
package com.mivorio.dev623845.app694436;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * The asset folder of this gallery's photos; tests append a file name to read the original
     * bytes.
     */
    static final String PHOTOS = "Gallery111615/gallery_694436_623845_111615/";

    static ActivityController<Gallery111615_Content> open(int index) {
        // The viewer reads its starting page from the index_position extra.
        Intent intent = new Intent().putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery111615_Content.class, intent).setup();
    }

    static View page(Gallery111615_Content activity, int position) {
        // This works only for pages the adapter has created and still holds; otherwise one of the
        // two gets returns null and the call throws.
        return activity.adapter.fragmentCache.get(position).get().getView();
    }

    static byte[] bytes(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // try-with-resources closes the caller's stream after reading all of it.
            return stream.readAllBytes();
        }
    }

    /** A long press on the view, then the context menu's item with that title. */
    static void longPressAndChoose(View view, int title) {
        // The long press opens the context menu, which Robolectric shows as an AlertDialog holding
        // a list.
        view.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their visible text; every item with that title is clicked, and
            // nothing happens if none has it.
            if (items.getItem(i).toString().equals(view.getContext().getString(title))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
    }

    /** The "Set as" chooser's image is the media store row of the exported copy of the photo. */
    static void assertSetAsOffered(Intent chooser, int row, String exported, String photo) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Row numbers follow the order of exports: in the tests below, the first export is row 1
        // and the second is row 2.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(row)), setAs.getData());
        // The export goes to a Funny Wallpapers folder under the public Pictures directory, and
        // its bytes must equal the asset's.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Funny Wallpapers/" + exported);
        assertArrayEquals(bytes(MivorioApplication.getInstance().getAssets().open(PHOTOS + photo)), bytes(new FileInputStream(file)));
    }

    @Before
    public void registerMediaStore() {
        // Registered before each test, so media store calls made by the viewer reach the
        // MediaStoreStandIn class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void finish() throws InterruptedException {
        // Leaves no decode running into the next test; see GalleryTest.finishImageLoading.
        GalleryTest.finishImageLoading();
    }

    @Test
    public void captionsToggleOnLivePagesAndSurvivesRecreation() {
        ActivityController<Gallery111615_Content> controller = open(1);
        // The viewer opens at page 1, so pages 0 to 2 are live, and one toggle must hide the
        // caption on all three.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, page(controller.get(), position).findViewById(R.id.caption).getVisibility());
        }
        // After recreation page 1 still has its caption hidden, and a second toggle shows it
        // again.
        controller.recreate();
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareSendsAContentUriOfACopyOfThePhoto() throws Exception {
        Gallery111615_Content activity = open(3).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .provider, which differs from the
        // FileAssetProvider authority used when sharing from the grid's long press.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertArrayEquals(bytes(activity.getAssets().open(PHOTOS + "photo_4.jpg")),
                bytes(activity.getContentResolver().openInputStream(uri)));

        // A copy that can't be written shares nothing, and the screen stays.
        File files = activity.getFilesDir();
        // Emptying the directory lets it be deleted; a plain file of the same name then occupies
        // the path, so no copy can be written under it.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        // getNextStartedActivity returns null when nothing has been started since the previous
        // call, so no chooser was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressWallpaperExportsEachTimeAndOffersSetAs() throws Exception {
        Gallery111615_Content activity = open(2).get();
        // The permission is granted up front, so the long press goes straight to the export
        // without a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPressAndChoose(page(activity, 2).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        assertSetAsOffered(shadowOf(activity).getNextStartedActivity(), 1, "wallpaper.jpg", "photo_3.jpg");
        longPressAndChoose(page(activity, 2).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        // A second export of the same photo keeps the first: it is saved as wallpaper1.jpg and
        // gets row 2.
        assertSetAsOffered(shadowOf(activity).getNextStartedActivity(), 2, "wallpaper1.jpg", "photo_3.jpg");
    }

    @Test
    public void wallpaperExplainsAndAsksThenSetsOnceGranted() throws Exception {
        Gallery111615_Content activity = open(0).get();
        // Telling the package manager to show a rationale makes the viewer explain itself in a
        // dialog before it requests the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that anything the click posted has run before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2, the same one the grid's wallpaper item uses.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Opened at index 0, so the exported photo is photo_1.jpg; across these tests position n
        // always maps to photo_(n+1).
        assertSetAsOffered(shadowOf(activity).getNextStartedActivity(), 1, "wallpaper.jpg", "photo_1.jpg");
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() {
        Gallery111615_Content activity = open(1).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric resolve started intents against registered
        // activities only, so here no app answers Set as.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The shadow WallpaperManager holds a system bitmap only because the viewer set the
        // wallpaper itself.
        assertTrue(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);

        // Two change broadcasts must still give a single toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it is idled before the toasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoSetAsAppThePhonesPickerIsOffered() {
        Gallery111615_Content activity = open(1).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("com.android.wallpaper", "com.android.wallpaper.Picker");
        // The picker is given an ACTION_SET_WALLPAPER filter with the default category, which
        // implicit resolution needs in order to find it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // With no Set as app but a picker available, the viewer starts the picker instead of
        // setting the wallpaper itself.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
