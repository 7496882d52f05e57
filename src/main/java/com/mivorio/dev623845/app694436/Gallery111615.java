/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. onCreate sizes
 * square columns from the display and installs a PhotoAdapter. The adapter's view holders send
 * taps back through PhotoClickListener.onPhotoClicked and build context menus whose item id is the
 * adapter position. onContextItemSelected checks write-storage permission before calling
 * setAsWallpaper, and onRequestPermissionsResult resumes it after the grant. wallpaperPending is
 * set around direct WallpaperManager writes and cleared by WallpaperReceiver, which shows a
 * success toast.
 */
package com.mivorio.dev623845.app694436;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery111615 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it; it decides whether the share entry
     * and the long-press menu appear.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, the context menu
     * listener and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * -1 marks "not fetched yet"; onCreate fills it from AppIdProvider only while it still holds
     * that value.
     */
    int appId = -1;
    /**
     * Shared by every instance; isAdEnabled queries it with the key "none".
     */
    private static Helper adConfig = new Helper();
    PhotoAdapter adapter;

    private int lastSelected = AdapterView.INVALID_POSITION;

    /**
     * True only between a direct WallpaperManager.setStream attempt and either its IOException or
     * the next ACTION_WALLPAPER_CHANGED broadcast. This keeps the success toast from showing for
     * wallpaper changes this screen did not start.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so the same instance is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both values are derived in onCreate from the display size; columnWidth becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a vertical
     * list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri exportImage(int indexPosition, boolean isWallpaper) {

        String assetPath = getPhotoPath(indexPosition);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so "beach.jpg" gives ".jpg"; a name without
                // any dot makes substring(-1) throw.
                String extension = filename.substring(filename.lastIndexOf("."));

                // For wallpaper exports the base name becomes "wallpaper" and the asset's
                // extension is kept, so "beach.png" is saved as wallpaper.png, or wallpaper1.png
                // if that file already exists.
                if (isWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File imageDir = null;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // assemble the same "Pictures" path from the external storage root. Both end in
                // the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Funny Wallpapers");
                } else {
                    imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Funny Wallpapers");
                }
                // Creates missing parent folders so the FileOutputStream in copyAsset can open the
                // target.
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }

                String imageDirPath = imageDir.getAbsolutePath();
                if (imageDirPath != null) {
                    imageDirPath = uniqueFileUri(imageDirPath, filename, extension);
                }
                // imageDir is reused from here on to hold the target file rather than the folder.
                imageDir = null;
                Uri result = null;

                if (imageDirPath != null) {
                    result = Uri.parse(imageDirPath);
                    if (result != null) {
                        imageDir = new File(result.getPath());
                    }
                }
                if (imageDir != null) {
                    try {
                        // openFd works on the asset path relative to the assets root; copyAsset
                        // reads from the descriptor's input stream.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        copyAsset(assetFd, imageDir);

                        // Let the media scanner pick up the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String imageDir, String filename, String extension) {
        String name = filename + extension;
        File file = new File(imageDir, name);
        int count = 0;
        while (file.exists()) {
            count++;
            name = filename + count + extension;
            file = new File(imageDir, name);
        }
        return "file://" + imageDir + File.separator + name;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is printed and rethrown, so
     * exportImage's catch sees both read/write failures and close failures.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File file) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            // read returns -1 at end of stream; writing only count bytes matters because the last
            // chunk is usually shorter than the buffer.
            while ((count = input.read(buf)) != -1) {
                output.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The adapter lists entries from Gallery111615_photo_index_files, while this reads
     * Gallery111615_photo_files, so the two arrays are matched by position. An empty entry yields
     * "" for callers to test, and an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int indexPosition) {
        // Maps a photo index to its asset path
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery111615_photo_files);
        final String assetPath;
        if (!"".equals(photoFiles[indexPosition])) {
            assetPath = "Gallery111615/gallery_694436_623845_111615/" + photoFiles[indexPosition];
        } else {
            assetPath = "";
        }

        return assetPath;
    }

    private void setAsWallpaper(int indexPosition) {
        if (!wallpaperEnabled) {
            return;
        }

        // Below Gingerbread, when no chooser is supported, the asset stream goes straight to
        // WallpaperManager. Otherwise the image is exported to shared storage and handed to a "set
        // as" chooser.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.supportsChooser())) {

            final String assetPath = getPhotoPath(indexPosition);
            if (assetPath != "") {
                try {
                    // Set before setStream so that a wallpaper-changed broadcast arriving during
                    // or after the write shows the success toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(indexPosition);
                if (assetPath != "") {

                    // wallpaperEnabled is always true here, so the export uses the "wallpaper"
                    // base name.
                    Uri uri = exportImage(indexPosition, wallpaperEnabled);
                    File file = new File(uri.getPath());

                    Uri result = null;
                    String path = file.getAbsolutePath();
                    // Looks up an existing MediaStore row by its DATA path. If one is found, its
                    // _ID is appended to the images content Uri. Otherwise a new row is inserted,
                    // but only when the exported file exists, so result stays null if the copy
                    // produced nothing.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (result != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(result, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The grant flags let the app chosen by the user open the content Uri.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.show(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(assetPath);
                                            WallpaperManager.getInstance(this).setStream(is);
                                            is.close();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the content screen, loaded by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP reuses an existing instance in the task. If the class
     * cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClicked(int position) {
        try {
            Class<?> clazz = Class.forName("com.mivorio.dev623845.app694436.Gallery111615_Content");

            Intent startIntent = new Intent(this, clazz);

            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("index_position", position);

            Navigator.startActivity(this, startIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Static adapter, so it holds its own Resources, loader and listener instead of reaching into
     * the activity; every item is a square cell of thumbSize pixels.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        int photoArrayId = R.array.Gallery111615_photo_index_files;
        /**
         * Array of <String> Reference(s) to photo asset(s)
         */
        String[] photoFiles;

        Resources resources;
        private final LayoutInflater inflater;

        private CaptionLoader imageLoader = null;

        private PhotoClickListener listener;

        /**
         * Side length in pixels applied to each thumbnail; onCreate passes the computed
         * columnWidth.
         */
        private int thumbSize;

        public PhotoAdapter(Context context, int widthAndHeight, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = CaptionLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);

            this.thumbSize = widthAndHeight;

            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Each holder forwards clicks to the listener and builds the long-press menu for its
         * current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so a long press never opens a menu with only a header.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the position and the group id names the action (1 wallpaper,
                // 3 share); onContextItemSelected decodes both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Builds the asset path and stores it as the view's tag, then asks the loader for the
         * bitmap. When loadBitmap returns a drawable, it is shown at once and the tag is cleared.
         * Otherwise the tag keeps the path this recycled view now expects, and the
         * ThumbnailLoadTask was created with the same view and path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null) {
              if (photoViewHolder.thumbnail != null) {
                  final String photoPath = "Gallery111615/gallery_694436_623845_111615/" + photoFiles[position];
                  ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(photoViewHolder.thumbnail, photoPath);
                  photoViewHolder.thumbnail.setTag(photoPath);

                  BitmapDrawable current = imageLoader.loadBitmap(photoPath, thumbnailLoadTask);

                  if (current != null) {
                      photoViewHolder.thumbnail.setImageDrawable(current);
                      photoViewHolder.thumbnail.setTag(null);
                  }
              }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context and does not attach, as RecyclerView requires;
            // the stored inflater is not used here.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, listener);
        }
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu, so INVALID_POSITION falls
     * back to the base class. Groups 1 and 3 are handled here and unknown groups go to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent shareIntent = null;
        final int position = item.getItemId();
        if (position == AdapterView.INVALID_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1: // wallpaper
                    if (!wallpaperEnabled) {
                        break;
                    }
                    // The request code and position are stored in fields because permission
                    // results arrive later in onRequestPermissionsResult, which resumes
                    // setAsWallpaper with this same position.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    int permissionCheckResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                        // If the user has denied before, an explanation dialog appears first; only
                        // OK issues the request, and Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery111615.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        }
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(Gallery111615.this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        setAsWallpaper(pendingPosition);
                    }
                    break;

                // Group 2 is consumed without any action.
                case 2:
                    break;

                case 3: // share
                    if (!shareEnabled) {
                        break;
                    }
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed to image/jpeg whatever the asset's extension.
                        shareIntent.setType("image/jpeg");

                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            // The stream Uri is the provider authority followed by the full asset
                            // path, e.g. an entry "x.jpg" becomes
                            // ".../FileAssetProvider/Gallery111615/gallery_694436_623845_111615/x.jpg".
                            Uri file = Uri.parse("content://com.mivorio.dev623845.app694436.provider.FileAssetProvider/" + photoPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, file);

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        // When the path is empty, shareIntent is null and the method still returns true
                        // without starting anything.
                        return true;
                    }

                    break;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        // Reached for wallpaper, group 2 and an empty share path, so those items always count as
        // handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This index screen reports no back button to the base activity.
     */
    @Override
    protected final boolean hasBackButton() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * The receiver is registered before any wallpaper action can run, so a wallpaper change
     * started from this screen is always observed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (appId == -1)
        {
            appId = AppIdProvider.getAppId(this);
        }

        setupActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Columns are about a third of the shorter side, rounded up in count and then evened
            // out. For example, 1000x1800 gives min(333,600)=333, then 1000/333=3, then 3<3.003
            // raises it to 4, so the columns are 1000/4=250 px. A 1920x1080 landscape screen gives
            // 360, then 5, then 6 columns of 320 px.
            final Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();

            columnWidth = (Math.min(width / 3, height / 3));
            columnCount = width / columnWidth;
            if (columnCount < (double) width / (double) columnWidth) {
                columnCount++;
            }
            // Integer division drops any leftover pixels, so all columns share the same width.
            columnWidth = width / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is the click listener, and columnWidth becomes the square
            // thumbnail size.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing decoration is only added for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Called again from setupAds, so the content ad layout is handed to AdLoader both on
        // creation and whenever the base class sets up ads.
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Non-static inner class so it can read and clear the activity's wallpaperPending; broadcasts
     * that arrive while the flag is false are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delegates to the shared adConfig with this activity and the key "none".
     */
    @Override
    protected final boolean isAdEnabled() {
        return adConfig.isEnabled(this, "none");
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getScreenTitle() {
        return getString(R.string.Gallery111615_activity_title);
    }

    /**
     * Pairs with the registration in onCreate; the receiver stays active until this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set to 2 for wallpaper requests, which is the only code onRequestPermissionsResult handles
     * itself.
     */
    int permissionRequestCode;
    private int pendingPosition;

    /**
     * An empty grantResults array, as when the request is interrupted, is treated as a denial and
     * nothing runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called by the base activity to set the layout that contains R.id.recycler and
     * R.id.contentAdLayout.
     */
    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }
}
