package com.melrara.smartlive

import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.io.File

/**
 * The app's start (README): Robolectric hosts MainActivity against the score service stand-in and
 * stubs/data.json, and this prints what the Live Score screen shows once its first scores arrive.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = launch(File("stubs/data.json")).get()
        val rows = activity.findViewById<RecyclerView>(R.id.recycle_live_score)
        waitFor { rows.childCount > 0 || activity.findViewById<View>(R.id.tv_msg).isShown }
        println(activity.findViewById<Toolbar>(R.id.toolbar).title)
        for (i in 0 until rows.childCount) println(texts(rows.getChildAt(i)).joinToString(" | "))
    }
}
