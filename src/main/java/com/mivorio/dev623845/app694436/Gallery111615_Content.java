/*
 * Shows the bundled photos in a swipeable pager and lets the user toggle captions, share the
 * current photo, or set it as the wallpaper. The photos are asset files listed in a string-array
 * resource. The adapter builds one viewer fragment per array entry and keeps weak references to
 * the live ones, so the caption toggle can reach pages other than the current one. Sharing copies
 * the asset into private storage and hands it out through a provider URI. Setting a wallpaper
 * first goes through the write-permission request, then either streams the asset to
 * WallpaperManager or exports it to the public pictures folder and offers it to a set-as chooser.
 */
package com.mivorio.dev623845.app694436;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the pager's page-change callbacks; see the onPage overrides below.
 */
public class Gallery111615_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{

	private boolean restorePosition = true; //Jump to the position passed in the intent
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();	//Enable or disable the set as wallpaper option
	private boolean shareEnabled = true; //Enable or disable the share option
	private boolean captionsEnabled = true; //Enable showing captions when available
	
    /**
     * Registered in onCreate and unregistered in onDestroy; it only acts while wallpaperPending is
     * true.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct setStream call so that the next wallpaper-changed broadcast shows
     * the success toast; cleared again by an IOException or by the receiver.
     */
    private boolean wallpaperPending = false;
	
    /**
     * Both are assigned in onCreate; the menu and page callbacks use them after that.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int lastIndex = -1;
    /**
     * Starts from captionsEnabled, is replaced in onCreate from saved state, and is flipped by the
     * captions menu item; each new fragment receives the value current at its creation.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and passed into every fragment that getItem creates.
     */
    private CaptionLoader captionLoader = null;

    
    /**
     * Static, so every instance of this activity shares one Helper; isAdEnabled consults it.
     */
    private static Helper adConfig = new Helper();
    
    private Uri exportImage(int itemIndex, boolean isWallpaper)
    {
        Uri outFile = null;
        File destination = null;
    	String assetPath = getPhotoPath(itemIndex);
    	if (assetPath != "")
    	{
    		Uri assetUri = Uri.parse(assetPath);
    		if(assetUri != null)
    		{
	    		String file = assetUri.getLastPathSegment();
	    		
	    		// The extension keeps its dot, for example "cat.png" gives ".png".
	    		String ext = file.substring(file.lastIndexOf("."));
	    		
	    		// For a wallpaper, "cat.png" becomes the base name "wallpaper" with extension
	    		// ".png", so uniqueFilePath produces wallpaper.png, wallpaper1.png and so on.
	    		if (isWallpaper) {
	    			if (file == null || "".equals(file))
					{
	    				file = "wallpaper";
						ext = ".jpg";
					} else {
						ext = file.substring(file.lastIndexOf("."));
						file = "wallpaper";
					}
				} else {
					if (file == null || "".equals(file))
					{
						file = "image";
						ext = ".jpg";
					}
				}
	    		
	    		File target = null;
	    		// API 8 and later resolve the public pictures directory; older releases build the
	    		// same location by hand from the external storage root.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	    		{
	    			target = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), 
	    					File.separator + "Funny Wallpapers");
	    		} else {
	    			target = new File(android.os.Environment.getExternalStorageDirectory()  + File.separator + "Pictures" + File.separator + "Funny Wallpapers");
	    		}
	    		//Ensure our destination directory exists
	    		if (target.exists() == false)
	    		{
	    			// mkdirs also creates any missing parent folders.
	    			target.mkdirs();
	    		}
	    		String path = target.getAbsolutePath() ;
	    		
	    		if (path != null)
	    		{	
	    			path = uniqueFilePath(path, file, ext);
	    		}
	    		
	    		
	    		
	    		if (path != null)
	    		{
	    			outFile = Uri.parse(path);
	    			if(outFile != null) destination = new File(outFile.getPath());
	    	
	    		}
	    		
		    	if (destination != null) {
		            try
		            {
		           		//Copy the asset through its file descriptor
		               	AssetFileDescriptor wallpaperAssetFd = getResources().getAssets().openFd(assetPath);
		            	// openFd only works for assets stored uncompressed in the package;
		            	// otherwise it throws an IOException, which is caught below.
		            	copyAsset(wallpaperAssetFd, destination);

		            	// The scan makes the new file appear in the media store, where
		            	// setAsWallpaper then looks it up by its path.
		            	Intent scanFileIntent = new Intent(
		            	    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
		            	        outFile);
		            	sendBroadcast(scanFileIntent);
		            } catch(IOException e) {
		            	e.printStackTrace();
		            }
		    	}
    		}
    	}
        return outFile;		
    }
    
    private static String uniqueFilePath(final String source, final String file, final String extension)
    {
    	String uniqueFile = file + extension;
    	
    	File f = new File(source, uniqueFile);
    	int i = 0;
    	while (f.exists())
    	{
    		i++;
    	
    		uniqueFile =file  + i + extension;
    		f = new File(source, uniqueFile);
    		
    	}
    	
    	return "file://" + source + File.separator + uniqueFile;
    }

    
    /**
     * Pushes caption visibility to the fragment at position and ignores positions outside the
     * adapter's range, so callers may pass position + 1 on the last page. On
     * FragmentStatePagerAdapter, instantiateItem hands back the fragment already held for that
     * position when one exists.
     */
    private void refreshPhotoFragment(int position, boolean captions, boolean force)
    {
    	if (position >= 0 && position < adapter.getCount())
    	{
    		
    		PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
    		if (fragment != null) fragment.setCaptionsVisible(captions, force);
    	}
    }

    /**
     * Streams the descriptor's bytes into target through an 8 KB buffer. An IOException is printed
     * and rethrown to the caller, and the finally block closes the input stream before the output
     * stream.
     */
    private static void copyAsset(AssetFileDescriptor in, File target) throws IOException
    {
    	InputStream inBytes = null;
    	OutputStream outBytes = null;
		try {
		    byte[] buffer = new byte[8192];
		    inBytes = new BufferedInputStream(in.createInputStream());
		    
		    outBytes = new BufferedOutputStream(new FileOutputStream(target));
		
		    int read;
		    // read returns -1 only at the end of the stream, and each pass writes exactly the
		    // number of bytes read.
		    while ((read = inBytes.read(buffer)) != -1) {
		        outBytes.write(buffer, 0, read);
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		    throw e;
		} finally {
		    if (inBytes != null)
		    {
		    	try{
		    		inBytes.close();	
		    	} catch (IOException ioex)
		    	{
		    		ioex.printStackTrace();
		    		throw ioex;
		    	}
		    }
		    if(outBytes != null)
		    {
		    	try {
		    		outBytes.close();
		    	} catch (IOException ioex)
		    	{
		    		ioex.printStackTrace();
		    		throw ioex;
		    	}
		    }
		}
    }
	
	/**
	 * Copies the asset into the app's private files directory under a name made of the current
	 * millisecond count plus the asset's extension. It then wraps the copy in a content URI with
	 * the authority packageName + ".provider". It returns null when sharing is off, when the index
	 * has no photo, or when any step throws.
	 */
	private Intent buildShareIntent(int itemIndex)
	{
		if (shareEnabled == true)
    	{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("image/*");
		    
		    String file = this.getPhotoPath(itemIndex);
		    if (file != "")
	    	{
		    	String ext = file.substring(file.lastIndexOf("."));
		    	//Name the temporary copy after the current time
		 	    String tmpfilename = System.currentTimeMillis() + ext;
		 	    File newfile = new File(this.getFilesDir(), tmpfilename);
			    try 
			    {
			        InputStream in = getAssets().open(file);
			        byte[] buffer = new byte[1024];
			        int read;
			        FileOutputStream out = new FileOutputStream(newfile);
			        // The loop stops as soon as read returns 0 or -1.
			        while ((read = in.read(buffer, 0, buffer.length)) > 0) {
			            out.write(buffer, 0, read);
			        }
			        out.close();
			        in.close();
			        
			        Uri sharedImageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),  getPackageName() + ".provider",  newfile);
		       
			        // The receiving app only gets a content URI, so it needs this read grant to
			        // open the copy.
			        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        shareIntent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
			        return shareIntent;

			    } catch (Exception e) 
			    {     
			    	return null;
			    }
	    	}
    	}
		return null;
	}
	/**
	 * Wraps the share intent in a chooser titled with share_using; a null from buildShareIntent
	 * passes through, and callers then skip startActivity.
	 */
	private Intent createShareChooser(int itemIndex)
	{
			
			if (shareEnabled == true)
	    	{
				Intent shareIntent = buildShareIntent(itemIndex);
				if (shareIntent != null) {
				    return Intent.createChooser(shareIntent, getString(R.string.share_using));
				}
		 	}
			return null;
	}
	
	/**
	 * Maps a pager index to its asset path, using the same folder prefix as getItem. It returns ""
	 * for an index out of range or an empty array entry, and callers test for that value to skip
	 * their work.
	 */
	private String getPhotoPath(int index)
	{
    	String[] files = getResources().getStringArray(R.array.Gallery111615_photo_files);
    	if (index >= 0 && index < files.length)
	    {
    		if (!"".equals(files[index]))
    			return "Gallery111615" + "/" + "gallery_694436_623845_111615" + "/" + files[index];
		}
    	return "";
	}
    
    /**
     * Chooses one of two paths. Before Gingerbread, and when WallpaperFallback reports no chooser,
     * the asset is streamed straight to WallpaperManager. Otherwise the image is exported, looked
     * up in or added to the media store, and offered through an ACTION_ATTACH_DATA chooser. If no
     * activity can handle that chooser, it falls back to WallpaperFallback.show when available, or
     * else to the direct stream.
     */
    private void setAsWallpaper(int itemIndex)
    {
    	if (wallpaperEnabled == true)
    	{
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD  && !WallpaperFallback.supportsChooser())
	        {
	        	//Pre-Gingerbread: set the wallpaper directly
	        	String file = getPhotoPath(itemIndex);
	        	if (file != "")
	        	{
	                try
	                {
	                	// Set before setStream because the wallpaper-changed broadcast may arrive
	                	// as soon as the wallpaper is written, and the receiver must already see
	                	// the flag.
	                	wallpaperPending = true;
	                	
	                	InputStream open = getResources().getAssets().open(file);
                        
	                	WallpaperManager.getInstance(this).setStream(open);
	                	open.close();
	                	return;
	                }
	                catch(IOException e)
			        {
	                	wallpaperPending = false;
	                	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                    return;
			        }
	        	}
	        }
	        else if( wallpaperEnabled == true)
	    	{
	        	//Gingerbread and later: hand the image to a set-as activity
        		String file = getPhotoPath(itemIndex);
            	if (file != "")
	        	{
	        		// wallpaperEnabled is true on this branch, so the exported copy is named
	        		// "wallpaper".
	        		Uri uri = exportImage(itemIndex, wallpaperEnabled);
                	File uriFile = new File(uri.getPath());
            
                	final String absolutePath = uriFile.getAbsolutePath();
                    String[] projection = { MediaStore.Images.Media._ID };
                    
                    // Look up the image id in the media store
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+"=? ",  new String[] {absolutePath}, null);
                   
                    // Stays null when the path is neither found in nor added to the media store,
                    // and then nothing is launched and no toast appears.
                    Uri url = null;
                    if(cursor != null && cursor.moveToFirst()){
                        // The image is already in the media store
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        url = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(uriFile.exists()){
                        // The image is not in the media store yet, but it exists on the file system
                        ContentValues values = new ContentValues();  
                        values.put(MediaStore.Images.Media.DATA,  absolutePath);                       
                        // Inserting only the DATA column registers the existing file and returns
                        // its content URI.
                        url = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
                    }
                    if (cursor != null) cursor.close();
                    
                    if(url != null){
                        // Apps that accept image data through ACTION_ATTACH_DATA appear in the
                        // chooser, and the grant flags let them open the media-store URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                       
                        intent.setDataAndType(url, "image/*");										
						intent.putExtra("mimeType", "image/*");
                        
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                       	// NEW_TASK lets the chooser start as its own task.
                       	chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ActivityNotFoundException is raised when nothing on the device can
                        // handle the chooser.
                        try { startActivity(chooserIntent); } catch(ActivityNotFoundException e) 
                        {
                    		if (WallpaperFallback.isAvailable() == true)
                        	{
                    			//Set the file as the wallpaper without cropping
                    			WallpaperFallback.show(this);
                        	} else {
	                        	if (file != "")
	                        	{
	                                try
	                                {
	                                	wallpaperPending = true;
	                                	
	                                	InputStream open = getResources().getAssets().open(file);
                                        
	                                	WallpaperManager.getInstance(this).setStream(open);
	                                	open.close();
                                            
                                	} catch(NullPointerException npe)
	                                {
	                                    return;
	                                } catch(IOException e2)
			                        {
	                                	wallpaperPending = false;
	                                	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                    return;
			                        }
	                            }
                        	}
                        }
                        return;                
                    }
	        	}
	    	}
    	}
    } 

    /**
     * Calls setAsWallpaper at once when write permission is already held. Otherwise it requests
     * the permission, first showing a rationale dialog when the platform asks for one. After a
     * grant, the flow resumes in onRequestPermissionsResult, and cancelling the dialog does
     * nothing.
     */
    private void requestWritePermission()
    {
    	// This request code must match the case in onRequestPermissionsResult.
    	int permissionRequestCode = 2;
	    if (ContextCompat.checkSelfPermission(Gallery111615_Content.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	 			   != PackageManager.PERMISSION_GRANTED) 
	    {
	       // Should we show an explanation?
	        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery111615_Content.this,
	                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	        	String dialogMsg = getString(R.string.file_save_permission_request);
	        	
	        	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        	    @Override
	        	    public void onClick(DialogInterface dialog, int which) {
	        	        switch (which){
	        	        case DialogInterface.BUTTON_POSITIVE:
		        	        	ActivityCompat.requestPermissions(Gallery111615_Content.this, 
		        	                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
		        	                permissionRequestCode);
	        	            break;
	        	    
	        	        case DialogInterface.BUTTON_NEGATIVE:
	        	        	
	        	        	break;
	        	        }
	        	    }
	        	};
	        	
	        	new android.support.v7.app.AlertDialog.Builder(Gallery111615_Content.this).setMessage(dialogMsg)
	        	    .setPositiveButton(android.R.string.ok, dialogClickListener)
	        	    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
	        }
	        else
	        {
	            // No explanation needed, we can request the permission.
	            ActivityCompat.requestPermissions(this,
	                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    permissionRequestCode);
	        }
	    } else {
	    	setAsWallpaper(pager.getCurrentItem());
	    }
	}
    /**
     * Serves one page per entry of the photo_files array. fragmentCache maps each position to a
     * weak reference to the last fragment instantiated there, so the caption toggle can reach
     * off-screen pages that are still alive without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
    	
    	
    	public PhotoPagerAdapter(FragmentManager fm) 
    	{
			super(fm);
		}
    
		/**
		 * Reads three parallel arrays at the same position, so titles and captions need at least
		 * as many entries as files. It returns null only when the resources or an array are null.
		 */
		@Override
		public Fragment getItem(int position) 
		{
			String imageFile;
			String imageTitle;
			String imageCaption;
			
	    	Resources res = getResources(); 
	    	if (res != null)
	    	{
	
	    		String[] fileRes = res.getStringArray(R.array.Gallery111615_photo_files); 
	    		String[] titleRes = res.getStringArray(R.array.Gallery111615_photo_titles); 
	    		String[] captionRes = res.getStringArray(R.array.Gallery111615_photo_captions); 
	
	    		if (fileRes != null && titleRes != null && captionRes != null)
	    		{
		    		imageFile = "Gallery111615" + "/" + "gallery_694436_623845_111615" + "/" + fileRes[position]; 
		    		imageTitle = titleRes[position];
		    		imageCaption = captionRes[position];
		    		
		    		return PhotoViewerFragment.newInstance(imageFile, imageTitle, imageCaption, captionsVisible, captionLoader);
		    		
		    	} 
	    	}
	    	return null;
		}
	
		@Override
		public int getCount() 
		{
			// Re-reads the array on every call, so the page count always follows the resource.
			return getResources().getStringArray(R.array.Gallery111615_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			/*
			 * Keeps a weak reference to each instantiated fragment
			 */
			Object obj = super.instantiateItem(container, position); 
			if (obj != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				
		        // Clears the old reference for this position before replacing it.
		        WeakReference<Fragment> refFragment = fragmentCache.get(position);
		        if (refFragment != null)
		        {
		        	refFragment.clear();
		        }
		        fragmentCache.put(position, new WeakReference<Fragment>(fragment)) ;
			}

			return obj; 
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj)
		{
			// destroyItem only clears the reference and leaves the map entry, so a later get()
			// returns null, which the captions loop treats as no fragment.
			super.destroyItem(container, position, obj);
			
			WeakReference<Fragment> source = null;
			source = fragmentCache.get(position);
			if (source != null) 
			{
				source.clear();
			}	
		}
	}

	@Override
	public String[] getActivityClassNames()
	{
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean hasBackButton()
	{
		return true;
	}
	
	@Override
	protected String getScreenName()
	{
		return "Photo";
		
	}
	@Override
	protected String getScreenTitle()
	{
		return getString(R.string.Gallery111615_activity_title);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

    // The captions item flips the flag, refreshes the current page with force, and updates the
    // other cached live fragments without force. The wallpaper case leaves the switch through
    // break and reaches the final return true.
    switch (item.getItemId()) {

    	case R.id.captions:
         //toggle the current captions
         captionsVisible = !captionsVisible;
         
         int position = pager.getCurrentItem();
         refreshPhotoFragment(position, captionsVisible, true);
         for (int i = 0; i < adapter.getCount(); i++)
         {
        	WeakReference<Fragment> refFragment = adapter.fragmentCache.get(i); 
        	PhotoViewerFragment fragment = null;
        	if (refFragment != null)
        	{
        		fragment = (PhotoViewerFragment)refFragment.get();
        	}
         
        	// The current page is skipped here because it was already refreshed with force set to
        	// true.
        	if (i != position && fragment != null) 
         	{
        		fragment.setCaptionsVisible(captionsVisible, false);
         	}
         }
         return true;
         
    	case R.id.share:
    		Intent chooserIntent = createShareChooser(pager.getCurrentItem());
    		if (chooserIntent != null) startActivity(chooserIntent);
    		return true;
    		
    	case R.id.set_as_wallpaper:
    		requestWritePermission();
    		break;
    		
        default:
         return super.onOptionsItemSelected(item);
        }

        
        return true;
    }
	
	@Override
	protected boolean isAdEnabled()
	{
		return adConfig.shouldShowAds(this, "none");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.photo_main);
	}
	
	/**
	 * Maps the two unpinned detail styles to their pinned counterparts; any other style is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailStyle()
	{
		int pinnedStyleId = super.getDetailStyle();
		if (pinnedStyleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			pinnedStyleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		
		if (pinnedStyleId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			pinnedStyleId = R.style.DetailOverrides_PinnedNoImage;
		}
		return pinnedStyleId;
	}
	
	/**
	 * Reads the same "CaptionState" key that onSaveInstanceState writes, defaulting to true;
	 * onCreate has already read it by this point.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Unregisters the receiver that onCreate registered, so the two calls form a pair.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * Loads the native ad into the content slot after the base setup; onCreate also loads it
	 * directly.
	 */
	@Override
	public void setupAds()
	{
		super.setupAds();
		LinearLayout nativeAdContent = findViewById(R.id.contentAdLayout);
		AdLoader.loadNativeAd(this, nativeAdContent, AdConfig.Placement.CONTENT);
	}
    
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//Tell the current and next fragment to re-evaluate their captions
		refreshPhotoFragment(position, captionsVisible, false);
		refreshPhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		refreshPhotoFragment(position, captionsVisible, false);
		
	}


	/**
	 * captionsVisible and captionLoader are set before the adapter is attached, so the first
	 * fragments created get the current values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupActivity();

		if (savedInstanceState != null)
		{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}
		
		captionLoader = CaptionLoader.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);
		
		adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels, for example 32 px on a screen with a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// The "index_position" extra selects the starting page without animation; when it is
		// missing or -1, the pager stays on the first page.
		if (restorePosition == true)
		{
			Bundle extras = getIntent().getExtras();
			int selectedPosition = -1;
			if (extras != null) {
				selectedPosition = extras.getInt("index_position", -1);
			}
			
			if (selectedPosition != -1)
			{
				pager.setCurrentItem(selectedPosition, false);
			}
		}
		
		LinearLayout nativeAdContent = findViewById(R.id.contentAdLayout);
		AdLoader.loadNativeAd(this, nativeAdContent, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) outState.putBoolean("CaptionState", captionsVisible);
	}
	/**
	 * The wallpaper and share items both use item id 0 and are told apart only by their group ids,
	 * 1 and 3, which onContextItemSelected switches on.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle(R.string.photo_context_menu_title);
	    
	    if (wallpaperEnabled == true) menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
	    if (shareEnabled == true) menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		
		if (position != -1)
		{

			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled == true) requestWritePermission();
					return true;
	
				// No item in group 2 is added here; the case consumes the event without any
				// action.
				case 2:
					return true;
				
				case 3:
					if (shareEnabled == true) 
					{ 
						Intent chooserIntent = createShareChooser(position);
						if (chooserIntent != null)
						{
							startActivity(chooserIntent);
						}
					}
					return true;
					
				default:
					return super.onContextItemSelected(item);
			}
			
		} else {
			return super.onContextItemSelected(item);
		}
	}
	
    /**
     * Inflates the menu, removes the captions and wallpaper items when they are disabled, and adds
     * a share item that always shows as an action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      
        // Inflate the options menu from its menu xml file.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        
        if (menu != null)
        {
        	
	        if (captionsEnabled == false) menu.removeItem(R.id.captions);
	        if (wallpaperEnabled == false) menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled == true) 
        {
        	MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        	if (shareItem != null)
        	{
        		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        		
    			if (shareItem != null)
            	{
            		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            		shareItem.setIcon(R.drawable.ic_share_black_24dp);
            	}
        	}
        	
        }
 
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }

	/**
	 * Shows the toast only while wallpaperPending is true, so wallpaper changes made elsewhere
	 * stay silent, and clears the flag so each set shows a single toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver 
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending){

                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Code 2 comes from requestWritePermission. A grant in the first result sets the current page
     * as the wallpaper, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
		 
		 switch (requestCode)
		 {
			 case 2:
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			    {
					setAsWallpaper(pager.getCurrentItem());
				}
		    }
		    break;
		    
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		 }
	}
}
