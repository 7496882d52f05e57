/*
 * Template for the app's screens. onCreate sets the theme from getDetailStyle before anything is
 * inflated, then calls setLayout. Subclasses answer the abstract questions (title, back arrow,
 * whether ads show) and must call setupActivity themselves once their views exist. The home item
 * then finishes the screen.
 */
package com.mivorio.dev623845.app694436;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail style and sets the layout; each screen
 * then calls setupActivity() for its title, back arrow and ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setLayout();

    protected abstract boolean hasBackButton();

    public abstract String[] getActivityClassNames();

    protected abstract boolean isAdEnabled();

    protected abstract String getScreenName();

    protected abstract String getScreenTitle();

    /**
     * The theme applied before the layout is inflated.
     */
    protected int getDetailStyle() {
        // Subclasses override this to choose another theme; it is read only once, at the start of
        // onCreate.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before setLayout inflates anything, so the
        // window and views pick it up.
        setTheme(getDetailStyle());
        super.onCreate(savedInstanceState);
        setLayout();
    }

    /**
     * Title and back arrow in the action bar, then the screen's ads when it enables them.
     */
    protected void setupActivity() {
        setTitle(getScreenTitle());
        // The action bar is null when the theme has no bar; in that case only the title is set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
        }
        if (isAdEnabled()) {
            setupAds();
        }
    }

    /**
     * The back arrow returns to the screen below.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish simply pops this screen, so the user returns to whatever started it rather
            // than to a declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Screens that show ads add them here, after calling super.
     */
    public void setupAds() {
    }
}
