/*
 * Checks the frame that MainActivity puts around its screens: the toolbar and drawer menu at
 * start, switching the content frame's fragment from the drawer, and the back key closing the
 * drawer before it finishes the activity. Every test uses an empty data file, so no scores reach
 * either screen.
 */
package com.melrara.smartlive

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Every list is empty, so each endpoint answers with an empty array.
     */
    private val data = dataFile("""{"tournaments": [], "live": [], "finished": []}""")

    /** Robolectric draws nothing, so the drawer's slide is driven by hand, as each drawn frame would. */
    private fun closed(drawer: DrawerLayout) = waitFor(5) { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }

    @Test
    fun startShowsToolbarDrawerAndLiveScore() {
        val activity = launch(data).get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Live Score", toolbar.title)
        assertNotNull(toolbar.navigationIcon)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals("Live Score", menu.findItem(R.id.nav_live_score).title)
        assertEquals("Result", menu.findItem(R.id.nav_result).title)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is LiveScoreView)
    }

    @Test
    fun drawerPicksScreenAndCloses() {
        val activity = launch(data).get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Result comes first because the activity starts on Live Score, so each pick changes the
        // fragment.
        for ((item, screen) in listOf(R.id.nav_result to ResultView::class, R.id.nav_live_score to LiveScoreView::class)) {
            // Opened without animation, so the drawer is open at once. The closing slide is
            // animated and is driven by closed.
            drawer.openDrawer(GravityCompat.START, false)
            menu.performIdentifierAction(item, 0)
            assertTrue(waitFor { screen.isInstance(activity.supportFragmentManager.findFragmentById(R.id.content_frame)) })
            assertTrue(closed(drawer))
        }
    }

    @Test
    fun backClosesDrawerThenFinishes() {
        val activity = launch(data).get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // The first back press only closes the open drawer. The second, with the drawer closed,
        // finishes the activity.
        activity.onBackPressed()
        assertTrue(closed(drawer))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
