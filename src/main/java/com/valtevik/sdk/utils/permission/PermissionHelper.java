/*
 * Finds the dangerous manifest permissions that are not yet granted, and requests permissions
 * through a headless fragment that reports the result as three lists. requestPermission adds the
 * fragment, and its onAttach starts the system request. onRequestPermissionsResult sorts the
 * answers, removes the fragment and calls back.
 */
package com.valtevik.sdk.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionHelper {
    private static final String TAG = "STSSAggPermission";

    /**
     * The dangerous permissions the manifest declares that are not granted yet.
     */
    public static String[] getManifestPermissions(Activity activity) {
        List<String> result = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest declares none, so the loop then runs
            // over an empty array.
            for (String permission : requested == null ? new String[0] : requested) {
                try {
                    // Normal and signature permissions are skipped, since only dangerous ones are
                    // granted at run time; getProtection needs API 28 and
                    // Activity.checkSelfPermission needs API 23.
                    if (pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        result.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    // not a permission the system knows
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result.toArray(new String[0]);
    }

    /**
     * Asks the system through a headless fragment and answers once with the granted, denied and
     * permanently denied permissions.
     */
    public static void requestPermission(Activity activity, final String[] permissions, PermissionCallback callback) {
        final PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.attachCallback = new FragmentAttachCallback() {
            @Override
            public void onAttach() {
                // The request waits for onAttach because requestPermissions on a fragment that is
                // not attached yet throws IllegalStateException.
                fragment.requestPermissions(permissions, 1);
            }
        };
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but then the fragment is not kept if that state is restored.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        FragmentAttachCallback attachCallback;
        PermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (attachCallback != null) {
                attachCallback.onAttach();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> permanentDenied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // A denied permission for which no rationale should be shown is also listed as
                    // permanently denied, so permanentDenied is always a subset of denied.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        permanentDenied.add(permissions[i]);
                    }
                }
            }
            // If the request was interrupted, the system passes empty arrays, and the callback
            // then receives three empty lists.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onComplete(granted, denied, permanentDenied);
            }
        }
    }
}
