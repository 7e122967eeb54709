package com.dalvivik.proconnect.mvp.home

/**
 * Implemented by the home activity; the home fragments call it to open a section.
 */
interface ChangeHomeScreenActivityListener {
    fun onChangeActivity(type: ChangeActivityType)
}
