/*
 * Hosts the app's drawer navigation. onCreate wires the toolbar, the drawer toggle and this
 * activity as the menu listener, then opens the live-score screen. Both that first screen and
 * later menu picks go through navigateToItem, which swaps a new fragment into content_frame and
 * closes the drawer. Back closes an open drawer first.
 */
package com.melrara.smartlive

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        // The toggle ties the toolbar's drawer icon to the drawer. syncState runs after the
        // listener is added so the icon matches the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)

        navigateToItem(R.id.nav_live_score)
    }

    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // In this branch, finish closes the activity after the default back handling has run,
            // whatever that handling did.
            super.onBackPressed()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        navigateToItem(item.itemId)
        // Returning true marks the tapped item as selected in the drawer.
        return true
    }

    private fun navigateToItem(itemId: Int) {
        // An id other than the two known ones leaves fragment null, so nothing is replaced, but
        // the drawer still closes.
        var fragment: Fragment? = null
        when (itemId) {
            R.id.nav_live_score -> fragment = LiveScoreView()
            R.id.nav_result -> fragment = ResultView()
        }
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content_frame, fragment)
            // Each replace is recorded with no name, so popping the back stack reverses it.
            transaction.addToBackStack(null)
            transaction.commit()
        }
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
    }
}
