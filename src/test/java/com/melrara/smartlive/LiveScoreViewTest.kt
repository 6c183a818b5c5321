package com.melrara.smartlive

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveScoreViewTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own temp file. In the Spring
     * Open match, set 2 has a null score for team 1, and the server is team 2.
     */
    private val data = dataFile("""{
        "tournaments": [{"id": "7", "name": "Spring Open"}, {"id": "8", "name": "City Masters"}, {"id": "9", "name": "Quiet Cup"}],
        "live": [
            {"tour": "7", "event": "MS", "court": "C1", "team1": "Lee", "team2": "Tan", "duration": "00:42",
             "server": "Tan", "sets": [["21", "18"], [null, "3"], ["5", "7"]]},
            {"tour": "8", "event": "WD", "court": "C2", "team1": "Ng", "team2": "Ma", "duration": "00:10",
             "server": "Ng", "sets": [["11", "9"]]}
        ],
        "finished": []}""")

    /**
     * Waits up to the default twenty seconds for exactly [count] row views, and fails the test if
     * that number never appears.
     */
    private fun rows(activity: MainActivity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recycle_live_score)
        assertTrue(waitFor { list.childCount == count })
        return list
    }

    private fun title(activity: MainActivity) = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun rowsShowFirstTournamentsMatches() {
        val activity = launch(data).get()
        val row = rows(activity, 1).getChildAt(0)
        assertEquals("Live Score - Spring Open", title(activity))
        // The second set's scores are absent because texts skips views that aren't shown, and the
        // next line confirms that ll_set2 is hidden.
        assertEquals(listOf("MS", "C1", "00:42", "Lee", "Tan", "21", "18", "5", "7"), texts(row))
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.ll_set2).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.indicator_down).visibility)
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.indicator_top).visibility)
        // Tan is the server, so team 2 is bold. Team 1 may have no typeface at all, which the next
        // line counts as normal.
        assertEquals(Typeface.BOLD, row.findViewById<TextView>(R.id.txt_team2).typeface.style)
        assertEquals(Typeface.NORMAL, row.findViewById<TextView>(R.id.txt_team1).typeface?.style ?: Typeface.NORMAL)
        assertTrue(!activity.findViewById<View>(R.id.tv_msg).isShown)
    }

    @Test
    fun filterPicksTournamentAndPollsKeepIt() {
        val activity = launch(data).get()
        rows(activity, 1)
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.img_filter).isVisible)
        shadowOf(activity).clickMenuItem(R.id.img_filter)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Choose a tournament", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        val names = dialog.listView.adapter
        assertEquals(listOf("Spring Open", "City Masters", "Quiet Cup"), (0 until names.count).map { names.getItem(it).toString() })
        // Position 1 picks City Masters, the second name in the dialog.
        dialog.listView.performItemClick(null, 1, 1)
        assertTrue(waitFor { texts(rows(activity, 1).getChildAt(0)).contains("Ng") })
        assertEquals("Live Score - City Masters", title(activity))
        // Runs the looper for six seconds with a condition that never holds, so that later polls
        // get to run. The title and the row must still be City Masters' afterwards.
        waitFor(6) { false }
        assertEquals("Live Score - City Masters", title(activity))
        assertTrue(texts(rows(activity, 1).getChildAt(0)).contains("Ng"))
    }

    @Test
    fun tournamentWithoutMatchesShowsMessage() {
        val activity = launch(dataFile("""{"tournaments": [{"id": "9", "name": "Quiet Cup"}], "live": [], "finished": []}""")).get()
        assertTrue(waitFor { activity.findViewById<View>(R.id.tv_msg).isShown })
        assertEquals("Live Score - Quiet Cup", title(activity))
    }

    @Test
    fun httpErrorShowsNetworkErrorOnEitherScreen() {
        val activity = launch(File("no-such-data.json")).get()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Network error" })
        // Cleared so that the toast awaited next can only come from the Result screen.
        ShadowToast.reset()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_result, 0)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Network error" })
    }
}
