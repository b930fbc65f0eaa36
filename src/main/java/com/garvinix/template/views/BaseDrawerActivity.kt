/*
 * Base for activities with a navigation drawer. It adds fragments into the content frame, forwards
 * analytics events and handles Back.
 */
package com.garvinix.template.views

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.garvinix.template.R
import com.garvinix.template.utils.AppUtils

abstract class BaseDrawerActivity : AppCompatActivity() {

    abstract var drawerToggle: ActionBarDrawerToggle

    abstract val drawer: DrawerLayout

    fun add(fragment: BaseFragment) {
        FragmentHandler(supportFragmentManager).add(fragment)
    }

    fun trackEvent(event: String, params: Map<String, String>) {
        AppUtils.logEvent(event, params)
    }

    /**
     * Back is consumed in order. An open start drawer closes first. Next, the fragment in
     * content_frame handles it if it implements SupportFragment and returns true. Only otherwise
     * does the default Back run.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is SupportFragment && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
