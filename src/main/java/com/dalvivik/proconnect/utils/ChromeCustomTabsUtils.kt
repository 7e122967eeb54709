package com.dalvivik.proconnect.utils

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

object ChromeCustomTabsUtils {

    /**
     * Opens the URL in a Custom Tab; a browser without Custom Tabs shows it as a plain page.
     */
    fun openURL(activity: Activity, url: String) {
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
    }
}
