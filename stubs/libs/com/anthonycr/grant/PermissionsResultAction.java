// Stands in for Grant (com.anthonycr.grant:permissions 1.1.2), PermissionsResultAction: the
// callback of a permission request, told once when all its permissions are granted or once per
// denied permission.
package com.anthonycr.grant;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclass it and hand it to {@link PermissionsManager}; the results are posted to the main
 * thread.
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>(1);
    private final Looper mLooper = Looper.getMainLooper();

    public PermissionsResultAction() {
    }

    /** All the requested permissions are granted. */
    public abstract void onGranted();

    /** The given permission was denied. */
    public abstract void onDenied(String permission);

    /**
     * Records one result. Returns true when this action is done: all its permissions granted, or
     * one denied.
     */
    protected final synchronized boolean onResult(final String permission, int result) {
        mPermissions.remove(permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (mPermissions.isEmpty()) {
                new Handler(mLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
                return true;
            }
        } else {
            new Handler(mLooper).post(new Runnable() {
                @Override
                public void run() {
                    onDenied(permission);
                }
            });
            return true;
        }
        return false;
    }

    /** Remembers the permissions this action waits for. */
    protected final synchronized void registerPermissions(String[] perms) {
        Collections.addAll(mPermissions, perms);
    }
}
