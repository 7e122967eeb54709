package com.dalvivik.proconnect.mvp

import android.app.Activity
import com.dalvivik.proconnect.base.services.ActiveCallService
import com.dalvivik.proconnect.base.services.DeviceConnectionService
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Starts screens for a test and closes them after it. Robolectric keeps the app's singletons
 * between tests, so the connection and call services also forget the closed screens; otherwise
 * the next test's headset would still reach them.
 */
class Screens {
    /** The screens' controllers, latest last; a controller follows its screen when it is recreated. */
    val opened = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { opened.add(it) }.get()

    fun closeAll() {
        opened.forEach {
            it.get().finish()
            it.pause().stop().destroy()
        }
        opened.clear()
        val connection = DeviceConnectionService.getInstance()
        listOf("activity", "view", "homeActivityConnectionStatusListener", "settingsConnectionListener").forEach {
            DeviceConnectionService::class.java.getDeclaredField(it).apply { isAccessible = true }.set(connection, null)
        }
        ActiveCallService.instance.unsubscribeFromLiveData()
    }
}
