package com.dalvivik.proconnect.mvp.quick_access

/**
 * Told by the quick access activity when a permission it asked for may have changed.
 */
interface OnPermissionChangedListener {
    fun onPermissionChanged()
}
