/*
 * Builds one viewer page from its arguments bundle: the asset path, title, caption and starting
 * caption state. onCreateView tags the photo view with its path and asks the shared CaptionLoader
 * for the image. On a miss, a ThumbnailLoadTask fills the view later. The host then calls
 * setCaptionsVisible to toggle captions on pages that are already live.
 */
package com.mivorio.dev623845.app694436;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys: newInstance writes them, and onCreate and onCreateView read them back, so a
     * key renamed in one place must be renamed in all of them.
     */
    private static final String FILE = "file";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private CaptionLoader captionLoader;
    private boolean captionsVisible;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String file, String title, String caption, boolean captionsVisible, CaptionLoader captionLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(FILE, file);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The loader is passed as a plain field rather than in the bundle, so the system does not
        // keep it when it re-creates the fragment.
        fragment.captionLoader = captionLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCaptionsVisible changes only the field and never the arguments, so a page the system
        // re-creates starts from the value given to newInstance unless the host sets it again.
        captionsVisible = getArguments().getBoolean(CAPTIONS_VISIBLE);
        // A page re-created by the pager after a rotation was not handed a loader.
        if (captionLoader == null) {
            captionLoader = CaptionLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        String file = getArguments().getString(FILE);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag marks this view as waiting for this path; ThumbnailLoadTask sets its result only
        // while the tag still equals the path.
        photo.setTag(file);
        BitmapDrawable current = captionLoader.loadBitmap(file, new ThumbnailLoadTask(photo, file));
        if (current != null) {
            photo.setImageDrawable(current);
            // On a hit the image is shown at once and the tag is cleared, so a task that is still
            // running for this path will not replace it.
            photo.setTag(null);
        }
        // The photo is registered with the activity, so the long-press menu is built and handled
        // there, not in this fragment.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(getArguments().getString(CAPTION));
        // This is forced because the field already holds the argument value; without force the
        // early return would leave the freshly inflated caption in its layout default.
        setCaptionsVisible(captionsVisible, true);
        return view;
    }

    /**
     * Shows or hides the caption. Unless forced, the view is only touched when the state changes.
     */
    public void setCaptionsVisible(boolean visible, boolean force) {
        // For example, with captions shown, a call with visible true and no force returns at once;
        // a call with visible false updates the field and hides the view.
        if (visible == captionsVisible && !force) {
            return;
        }
        captionsVisible = visible;
        // Before onCreateView the view is null and only the field is updated; onCreateView then
        // applies that value.
        if (captionView != null) {
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
