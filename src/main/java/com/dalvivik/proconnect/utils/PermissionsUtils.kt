/*
 * Maps the app's PermissionType values onto Android manifest permission names and passes them to
 * the grant library's PermissionsManager singleton, either to test whether one permission is held
 * or to request several at once. The two checkPermission overloads differ only in taking an
 * Activity or a Context, and the two askPermission overloads only in taking an Activity or a
 * Fragment. All four repeat the same four-way mapping, so a new PermissionType needs a branch in
 * each. The outcome of a request comes back through the caller's PermissionsResultAction, not as a
 * return value.
 */
package com.dalvivik.proconnect.utils

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.enums.PermissionType

object PermissionsUtils {

    /**
     * The when is exhaustive over PermissionType with no else branch, so a new enum value stops
     * this from compiling until it gets a branch. LOCATION checks only ACCESS_FINE_LOCATION, not
     * coarse location.
     */
    fun checkPermission(activity: Activity?, type: PermissionType): Boolean {
        return when (type) {
            PermissionType.READ_CONTACTS -> {
                PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.READ_CONTACTS)
            }
            PermissionType.CALL_NUMBER -> {
                PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.CALL_PHONE)
            }
            PermissionType.READ_EXTERNAL_STORAGE -> {
                PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            PermissionType.LOCATION -> {
                PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * Same mapping as the Activity overload, for callers that hold only a Context.
     */
    fun checkPermission(context: Context?, type: PermissionType): Boolean {
        return when (type) {
            PermissionType.READ_CONTACTS -> {
                PermissionsManager.getInstance().hasPermission(context, Manifest.permission.READ_CONTACTS)
            }
            PermissionType.CALL_NUMBER -> {
                PermissionsManager.getInstance().hasPermission(context, Manifest.permission.CALL_PHONE)
            }
            PermissionType.READ_EXTERNAL_STORAGE -> {
                PermissionsManager.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            PermissionType.LOCATION -> {
                PermissionsManager.getInstance().hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * Permission names go into the array in the order given, so (READ_CONTACTS, LOCATION) becomes
     * [READ_CONTACTS, ACCESS_FINE_LOCATION]. A type passed twice gives a duplicate name, and an
     * empty vararg gives an empty array.
     */
    fun askPermission(activity: Activity?, action: PermissionsResultAction, vararg permissions: PermissionType) {
        val permissionList = mutableListOf<String>()

        permissions.forEach {
            when (it) {
                PermissionType.READ_CONTACTS -> {
                    permissionList.add(Manifest.permission.READ_CONTACTS)
                }
                PermissionType.CALL_NUMBER -> {
                    permissionList.add(Manifest.permission.CALL_PHONE)
                }
                PermissionType.READ_EXTERNAL_STORAGE -> {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                PermissionType.LOCATION -> {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }

        // The library handles the request and reports the result through action.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissionList.toTypedArray(), action)
    }

    /**
     * Same as the Activity overload, but takes a non-null Fragment as the host of the request.
     */
    fun askPermission(fragment: Fragment, action: PermissionsResultAction, vararg permissions: PermissionType) {
        val permissionList = mutableListOf<String>()

        permissions.forEach {
            when (it) {
                PermissionType.READ_CONTACTS -> {
                    permissionList.add(Manifest.permission.READ_CONTACTS)
                }
                PermissionType.CALL_NUMBER -> {
                    permissionList.add(Manifest.permission.CALL_PHONE)
                }
                PermissionType.READ_EXTERNAL_STORAGE -> {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                PermissionType.LOCATION -> {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, permissionList.toTypedArray(), action)
    }

}
