// Stands in for Grant (com.anthonycr.grant:permissions 1.1.2), PermissionsManager: checks
// permissions, asks Android for the missing ones and hands the results to the waiting
// PermissionsResultActions. Fragments are androidx ones here.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One shared instance. Requests go out with request code 1; the activity hands the results back
 * through {@link #notifyPermissionsChange(String[], int[])}.
 */
public class PermissionsManager {

    private static PermissionsManager mInstance = null;

    private final Set<String> mPendingRequests = new HashSet<>(1);
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>(1);

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    private PermissionsManager() {
    }

    /** False for a null context. */
    public synchronized boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports the granted permissions to the action at once and asks Android for the others.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        addPendingAction(permissions, action);
        List<String> permList = getPermissionsListToRequest(activity, permissions, action);
        if (permList.isEmpty()) {
            removePendingAction(action);
        } else {
            mPendingRequests.addAll(permList);
            ActivityCompat.requestPermissions(activity, permList.toArray(new String[0]), 1);
        }
    }

    /** Same, with the request made by the fragment. */
    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        addPendingAction(permissions, action);
        List<String> permList = getPermissionsListToRequest(activity, permissions, action);
        if (permList.isEmpty()) {
            removePendingAction(action);
        } else {
            mPendingRequests.addAll(permList);
            fragment.requestPermissions(permList.toArray(new String[0]), 1);
        }
    }

    /**
     * Hands the results of a request to every waiting action; actions that are done are dropped.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        for (int n = 0; n < size; n++) {
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                PermissionsResultAction action = iterator.next();
                if (action == null || action.onResult(permissions[n], results[n])) {
                    iterator.remove();
                }
            }
            mPendingRequests.remove(permissions[n]);
        }
    }

    private List<String> getPermissionsListToRequest(Activity activity, String[] permissions,
                                                     PermissionsResultAction action) {
        List<String> permList = new ArrayList<>(permissions.length);
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                if (!mPendingRequests.contains(perm)) {
                    permList.add(perm);
                }
            } else if (action != null) {
                action.onResult(perm, PackageManager.PERMISSION_GRANTED);
            }
        }
        return permList;
    }

    private void addPendingAction(String[] permissions, PermissionsResultAction action) {
        if (action == null) {
            return;
        }
        action.registerPermissions(permissions);
        mPendingActions.add(action);
    }

    private void removePendingAction(PermissionsResultAction action) {
        mPendingActions.remove(action);
    }
}
