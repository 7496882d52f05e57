/*
 * Robolectric tests of a dashboard screen, driven through a small subclass that reads its
 * action-bar and screen-list answers from static fields; reset restores those fields before each
 * test. The tests check that the bar hides on request and that currentIndex is the subclass's
 * place in the screen list, or -1. They also check that share and rate start the right intents,
 * and that a wide screen gets three columns, keeps them after re-attaching and loses its adapter
 * when the recycler is detached.
 */
package com.mivorio.dev623845.app694436;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A dashboard screen as a subclass would write one. */
    public static class Dashboard extends DashboardActivity {
        /**
         * These are static so a test can set them before Robolectric constructs the activity,
         * since the instance is out of reach until setup returns.
         */
        static boolean hideBar;
        static String[] classNames;

        @Override
        protected boolean shouldHideActionBar() {
            return hideBar;
        }

        @Override
        protected boolean showContentAd() {
            return true;
        }

        @Override
        public String[] getActivityClassNames() {
            // Null falls back to the resource list, so tests that never set it see the app's own
            // screen list.
            return classNames != null ? classNames : super.getActivityClassNames();
        }
    }

    @Before
    public void reset() {
        // Static fields would otherwise carry one test's settings into the next.
        Dashboard.hideBar = false;
        Dashboard.classNames = null;
    }

    @Test
    public void hidesTheBarWhenTheSubclassAsks() {
        Dashboard.hideBar = true;
        assertFalse(Robolectric.buildActivity(Dashboard.class).setup().get().getSupportActionBar().isShowing());
    }

    @Test
    public void findsItsIndexInTheScreenList() {
        // The subclass appears second in this list, so the index expected below is 1.
        Dashboard.classNames = new String[]{"Gallery111615", "DashboardTest$Dashboard"};
        Dashboard listed = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(listed.getSupportActionBar().isShowing());
        assertEquals(1, listed.currentIndex);
        Dashboard.classNames = null;
        // The app's own list does not name this test class, so no position is found and -1 is
        // expected.
        assertEquals(-1, Robolectric.buildActivity(Dashboard.class).setup().get().currentIndex);
    }

    @Test
    public void menuSharesTheAppAndRatesItInTheStore() {
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        // The menu is inflated by hand into a RoboMenu only to check that the rate item exists;
        // the clicks below go through the activity's shadow.
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.rate));

        shadowOf(activity).clickMenuItem(R.id.share);
        // The started intent is the chooser; the send intent itself sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));

        // Rate starts a view intent on the market details URI for this package, with no chooser
        // around it.
        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), rate.getData());
    }

    @Test
    @Config(qualifiers = "w1600dp-h1000dp-mdpi")
    public void wideRecyclerGetsMoreColumnsAndDropsItsAdapterWhenDetachedButNotItsColumns() {
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Idling the main looper lets the recycler measure and lay out, so its width and span
        // count have settled.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.recyclerView;
        // At mdpi one dp is one pixel, so w1600dp gives a recycler 1600 px wide.
        assertEquals(1600, recycler.getWidth());
        // The base width 1000 makes 500 px columns the aim: 1600 / 3 is closest.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // An adapter is set so that detaching has something to drop; its click listener does
        // nothing.
        recycler.setAdapter(new Gallery111615.PhotoAdapter(activity, 100, position -> { }));
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        // Taking the recycler out of its parent is enough to clear the adapter.
        assertNull(recycler.getAdapter());
        // Attached again, it works out the same count.
        parent.addView(recycler);
        // The count is 3, not the 2 the layout manager was built with, so detaching did not reset
        // the columns.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }
}
