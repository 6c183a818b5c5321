package com.melrara.smartlive

import android.view.View
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import stubs.ScoreService

@RunWith(RobolectricTestRunner::class)
class ResultViewTest {
    /**
     * Years come out in order of first appearance, 2026 then 2025. In 2026 only tours 7 and 8 have
     * results, and City Masters has results on two dates.
     */
    private val data = dataFile("""{
        "tournaments": [{"id": "7", "name": "Spring Open"}, {"id": "8", "name": "City Masters"}, {"id": "6", "name": "Winter Cup"}],
        "live": [],
        "finished": [
            {"tour": "7", "date": "2026-03-14", "event": "MS", "round": "Final", "match": "31", "team1": "Lee",
             "team2": "Tan", "score": "21-18,19-21,21-15"},
            {"tour": "8", "date": "2026-05-02", "event": "WD", "round": "SF", "match": "3", "team1": "Ng",
             "team2": "Ma", "score": "21-10,21-12"},
            {"tour": "8", "date": "2026-05-03", "event": "WD", "round": "Final", "match": "4", "team1": "Ng",
             "team2": "Oh", "score": "21-19,21-17"},
            {"tour": "8", "date": "2026-05-03", "event": "XD", "round": "Final", "match": "5", "team1": "Kim",
             "team2": "Li", "score": "22-20,21-23,21-9"},
            {"tour": "6", "date": "2025-12-15", "event": "MS", "round": "Final", "match": "9", "team1": "Ho",
             "team2": "Yu", "score": "21-5,21-6"}
        ]}""")

    /**
     * An unset adapter counts as no entries.
     */
    private fun labels(spinner: Spinner) = (0 until (spinner.adapter?.count ?: 0)).map { spinner.adapter.getItem(it).toString() }

    /** Opens Result from the drawer and waits for the first tournament's result row. */
    private fun openResult(activity: MainActivity): RecyclerView {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_result, 0)
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ResultView })
        val rows = activity.findViewById<RecyclerView>(R.id.recycle_live_score)
        // Spring Open's only date, 2026-03-14, has exactly one result.
        assertTrue(waitFor { rows.childCount == 1 })
        return rows
    }

    @Test
    fun yearTournamentAndDatePickResults() {
        val activity = launch(data).get()
        val rows = openResult(activity)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val tours = activity.findViewById<Spinner>(R.id.spin_tour)
        val dates = activity.findViewById<Spinner>(R.id.spin_date)
        assertEquals(listOf("2026", "2025"), labels(activity.findViewById(R.id.spin_year)))
        assertEquals(listOf("Spring Open", "City Masters"), labels(tours))
        assertEquals("Result - Spring Open", toolbar.title)
        assertEquals(listOf("2026-03-14"), labels(dates))
        // The score 21-18,19-21,21-15 shows as three separate set texts.
        assertEquals(listOf("MS", "Final", "31", "Lee", "Tan", "21-18", "19-21", "21-15"), texts(rows.getChildAt(0)))
        assertNull(toolbar.menu.findItem(R.id.img_filter))

        // as a pick from the drop-down does; Robolectric's setSelection(position) reports the pick twice
        tours.setSelection(1, false)
        assertTrue(waitFor { "SF" in texts(rows) })
        assertEquals(listOf("2026-05-02", "2026-05-03"), labels(dates))
        assertEquals("Result - City Masters", toolbar.title)
        dates.setSelection(1, false)
        // On 2026-05-03 City Masters has two results, WD and XD.
        assertTrue(waitFor { rows.childCount == 2 })
        val row = rows.getChildAt(0)
        assertEquals(listOf("WD", "Final", "4", "Ng", "Oh", "21-19", "21-17"), texts(row))
        // A two-set score leaves the third set's view gone, so texts omits it.
        assertEquals(View.GONE, row.findViewById<View>(R.id.txt_set3).visibility)
        assertEquals(listOf("XD", "Final", "5", "Kim", "Li", "22-20", "21-23", "21-9"), texts(rows.getChildAt(1)))
    }

    @Test
    fun emptyAnswersLeaveTheShownEntriesPickable() {
        val controller = launch(data)
        val activity = controller.get()
        val rows = openResult(activity)
        val years = activity.findViewById<Spinner>(R.id.spin_year)
        val tours = activity.findViewById<Spinner>(R.id.spin_tour)
        val dates = activity.findViewById<Spinner>(R.id.spin_date)
        tours.setSelection(1, false)
        assertTrue(waitFor { "SF" in texts(rows) })
        // Spring Open now has no dates, and 2025 no tournaments
        data.writeText(data.readText().replace("\"tour\": \"7\"", "\"tour\": \"6\"").replace("2025-", "2026-"))
        // Waits until a log line tagged Response reads exactly [], which marks an empty answer.
        // The logs are cleared before each step so that an older line can't satisfy the wait.
        val emptyAnswer = { waitFor { ShadowLog.getLogsForTag("Response").any { it.msg == "[]" } } }

        ShadowLog.clear()
        tours.setSelection(0, false)
        assertTrue(emptyAnswer())
        dates.setSelection(1, false)
        // With Spring Open picked, no date has results now, so the rows empty while the date
        // spinner keeps City Masters' two dates.
        assertTrue(waitFor { rows.childCount == 0 })
        assertEquals(listOf("2026-05-02", "2026-05-03"), labels(dates))

        ShadowLog.clear()
        years.setSelection(1, false)
        assertTrue(emptyAnswer())
        // 2025 has no tournaments now, yet the tour spinner keeps its entries, and picking City
        // Masters still loads its rows.
        tours.setSelection(1, false)
        assertTrue(waitFor { "SF" in texts(rows) })
        assertEquals("Result - City Masters", activity.findViewById<Toolbar>(R.id.toolbar).title)

        // back on the screen with no years at all
        ScoreService.data = dataFile("""{"tournaments": [], "live": [], "finished": []}""")
        ShadowLog.clear()
        // The test expects resuming to query again, and the empty file answers with no years.
        controller.pause().resume()
        assertTrue(emptyAnswer())
        ShadowLog.clear()
        // 2026 is still pickable from the earlier year list, and its tournament query also answers
        // empty.
        years.setSelection(0, false)
        assertTrue(emptyAnswer())
    }
}
