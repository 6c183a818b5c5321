package com.melrara.smartlive

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.io.File
import java.time.Duration

import stubs.ScoreService

private var running: ActivityController<MainActivity>? = null

/** The host's part: brings up the score service stand-in on [data], points SMART_URL at it and starts MainActivity. */
fun launch(data: File): ActivityController<MainActivity> {
    // An earlier test's activity stops, so that its polls end with it
    running?.pause()?.stop()
    ScoreService.data = data
    System.setProperty("smart.url", ScoreService.url)
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { running = it }
}

/** Writes a test's own data file for the stand-in. */
fun dataFile(json: String): File = File.createTempFile("scores", ".json").apply { writeText(json); deleteOnExit() }

/** Drives the main looper until [done] holds or [seconds] pass, and tells whether it held. */
fun waitFor(seconds: Long = 20, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
    return true
}

/** The texts that [view] shows, in layout order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
