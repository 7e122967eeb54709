/*
 * A static about screen. onCreate sets the layout, wires the toolbar's back icon to onBackPressed
 * and fills the version line from the package info. Back goes through the base class's animated
 * back.
 */
package com.dalvivik.proconnect.mvp.settings

import android.os.Bundle
import android.view.View

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity

import kotlinx.android.synthetic.main.activity_settings_about.*

/**
 * About screen: the app's name, version and what it is for.
 */
class SettingsAboutAppActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_about)

        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListGeneralAbout)
        // Routing the icon through onBackPressed keeps the toolbar and system back on one animated
        // path.
        toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })

        // Flags 0 ask only for basic info about this app's own package, which includes
        // versionName.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        activity_settings_about_version.text = getString(R.string.settingsAboutAppVersion, versionName)
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }
}
