/*
 * An AsyncTask that receives the shared loader as its parameter. On a pool thread it decodes one
 * asset at full size through Glide's blocking future and stores the drawable in the loader's
 * cache. It then hands the drawable back to the main thread for the view check.
 */
package com.mivorio.dev623845.app694436;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset through Glide off the main thread, caches it in the CaptionLoader, and sets it
 * on its view only while the view's tag still names that path (a recycled view may wait for
 * another photo by then).
 */
public class ThumbnailLoadTask extends AsyncTask<CaptionLoader, Void, BitmapDrawable> {

    /**
     * The reference is weak, so a pending decode does not keep a closed screen's view alive; if
     * the view has been collected, the result is not set on anything.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String path;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(CaptionLoader... loaders) {
        CaptionLoader loader = loaders[0];
        try {
            // get() blocks this worker thread until Glide finishes; SIZE_ORIGINAL keeps the
            // asset's own pixel size instead of scaling it to the view.
            Bitmap bitmap = Glide.with(loader.context).load("file:///android_asset/" + path).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            BitmapDrawable drawable = new BitmapDrawable(loader.context.getResources(), bitmap);
            // The drawable is cached before it is returned, so it can be reused even if the view
            // has since moved on to another path.
            loader.put(path, drawable);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode failure gives null, which onPostExecute ignores, leaving the view blank
            // with its tag still set.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        if (drawable != null && imageView != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
