/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a content frame whose fragment
 * changes when drawer items are picked. onCreate must set the layout before the toggle and
 * listener are set up, because both look up views from it. On a fresh start it adds the list
 * fragment. Drawer selections either run a one-off action (rate, share) or replace the frame's
 * fragment, logging an event for each known item.
 */
package com.garvinix.template.views

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.garvinix.template.R
import com.garvinix.template.utils.AppUtils
import com.garvinix.template.views.editor.EditorFragment
import com.garvinix.template.views.games.GamesFragment
import com.garvinix.template.views.list.ListFragment
import com.garvinix.template.views.moreapps.MoreAppsFragment
import com.garvinix.template.views.myfavs.MyFavsFragment
import com.garvinix.template.views.settings.SettingsFragment
import com.google.android.material.navigation.NavigationView

class MainDrawerActivity : BaseDrawerActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in setupDrawerAndToggle during onCreate; reading it earlier throws because it is
     * lateinit.
     */
    override lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Looked up on every access, so it only resolves after setContentView has run.
     */
    override val drawer: DrawerLayout
        get() = findViewById<DrawerLayout>(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // A null bundle means first creation. On recreation the fragment manager restores the
        // previous fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            add(ListFragment.newInstance())
        }

        setupDrawerAndToggle()
        setupNavigation()
    }

    private fun setupDrawerAndToggle() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerToggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(drawerToggle)
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        drawerToggle.syncState()
    }

    private fun setupNavigation() {
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment: BaseFragment?

        when (item.itemId) {
            R.id.nav_rate -> {
                trackEvent("Navigation bar", hashMapOf("rate app" to "na"))
                AppUtils.rateApp(this)
                // Returns early, so the item is not checked and the drawer stays open, since no
                // screen changes.
                return true
            }

            R.id.nav_share -> {
                trackEvent("Navigation bar", hashMapOf("share app" to "na"))
                AppUtils.shareApp(this)
                return true
            }

            R.id.nav_home -> {
                trackEvent("Navigation bar", hashMapOf("home" to "na"))
                fragment = ListFragment.newInstance()
            }

            R.id.nav_favs -> {
                trackEvent("Navigation bar", hashMapOf("my favs" to "na"))
                fragment = MyFavsFragment.newInstance()
            }

            R.id.nav_create -> {
                trackEvent("Navigation bar", hashMapOf("create" to "na"))
                fragment = EditorFragment.newInstance()
            }

            R.id.nav_games -> {
                trackEvent("Navigation bar", hashMapOf("games" to "na"))
                fragment = GamesFragment.newInstance()
            }

            R.id.nav_moreapps -> {
                trackEvent("Navigation bar", hashMapOf("more apps" to "na"))
                fragment = MoreAppsFragment.newInstance()
            }

            R.id.nav_settings -> {
                trackEvent("Navigation bar", hashMapOf("preferences" to "na"))
                fragment = SettingsFragment.newInstance()
            }

            else -> fragment = null
        }

        fragment?.let {
            // Replaces whatever is in content_frame without adding to the back stack, so Back does
            // not return to the previous screen.
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, it).commit()
        }

        item.isChecked = true
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        // True tells the NavigationView the selection was handled.
        return true
    }
}
