package com.dalvivik.proconnect

import android.app.Application
import com.dalvivik.proconnect.services.database.DatabaseManager

/**
 * Opens the groups database at start, before any screen touches Device.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        DatabaseManager.init(this)
    }
}
