/*
 * Base activity for dashboard screens. onCreate either hides the action bar or finds this class's
 * position in the activity name list, then loads a content ad if the subclass asks for one and
 * notifies AdLoader. The options menu adds a share action, and selections go to sharing first,
 * then AppIdProvider, then the superclass. onDestroy releases the image view's drawables.
 */
package com.mivorio.dev623845.app694436;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;
    /**
     * -1 means not found or not yet computed; it stays -1 whenever the action bar is hidden.
     */
    int currentIndex = -1;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean showContentAd();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.currentIndex == -1) {
            // Find this activity's position in the list of activity class names.
            String[] items = getActivityClassNames();
            String className = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int length = items.length;
            int index = 0;
            // Names are relative to the package. Example: with names {"A", "B"} and class pkg.B,
            // index becomes 1; with no match the loop ends at length and sets -1.
            while (true) {
                if (index < length) {
                    if (!className.equals(packagePrefix + items[index])) {
                        index++;
                        continue;
                    }
                } else {
                    index = -1;
                }
                this.currentIndex = index;
                break;
            }
        }
        // The ad layout is looked up after super.onCreate, once the content view may be in place.
        if (showContentAd()) {
            AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }
        AdLoader.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the XML menu is inflated, shown always in the
        // action bar with a share icon.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping both drawables and the field lets the images be released with the activity.
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is checked first, then AppIdProvider, so either can claim an item before the
        // superclass sees it.
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        } else if (AppIdProvider.handleMenuItem(this, item)) {
            return true;
        } else {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
