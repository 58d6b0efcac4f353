// Stand-in for the XXPermissions library, which is not served here: checks the requested
// permissions and asks the user for the missing ones for real, through a headless fragment
// (runtime permissions with requestPermissions, WRITE_SETTINGS through the system settings screen).
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {
    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    this.permissions.add(permission);
                }
            }
        }
        return this;
    }

    /** Reports at once when everything is granted; otherwise asks for the missing permissions. */
    public void request(OnPermissionCallback callback) {
        List<String> requested = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(requested, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // Nowhere to ask from: report the current state.
            report(requested, missing, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requested = requested;
        fragment.missing = missing;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction()
                .add(fragment, "permission-request-" + System.identityHashCode(fragment))
                .commitNowAllowingStateLoss();
        fragment.begin();
    }

    static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void report(List<String> requested, List<String> denied, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, granted.size() == requested.size());
        }
        if (!denied.isEmpty()) {
            // never is always false here, unlike XXPermissions, which passes true when a
            // permission was permanently denied.
            callback.onDenied(new ArrayList<>(denied), false);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that carries one request through the system dialogs. */
    public static final class RequestFragment extends Fragment {
        private static final int CODE_RUNTIME = 0x5A1;
        private static final int CODE_SETTINGS = 0x5A2;

        List<String> requested;
        List<String> missing;
        OnPermissionCallback callback;
        private final Set<String> grantedByResult = new LinkedHashSet<>();
        private boolean done;

        public RequestFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a caller to answer: nothing to do.
                removeSelf();
            }
        }

        void begin() {
            List<String> runtime = new ArrayList<>(missing);
            // Only WRITE_SETTINGS goes through a settings screen here; XXPermissions also sends
            // other special permissions, such as SYSTEM_ALERT_WINDOW, to their own settings pages.
            runtime.remove(Manifest.permission.WRITE_SETTINGS);
            if (!runtime.isEmpty()) {
                requestPermissions(runtime.toArray(new String[0]), CODE_RUNTIME);
            } else {
                askWriteSettingsOrFinish();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != CODE_RUNTIME) {
                return;
            }
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedByResult.add(permissions[i]);
                }
            }
            askWriteSettingsOrFinish();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == CODE_SETTINGS) {
                finishRequest();
            }
        }

        private void askWriteSettingsOrFinish() {
            Activity activity = getActivity();
            if (activity != null && missing.contains(Manifest.permission.WRITE_SETTINGS)
                    && !Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                try {
                    startActivityForResult(intent, CODE_SETTINGS);
                    return;
                } catch (ActivityNotFoundException e) {
                    // No settings screen on this device: fall through to the final check.
                }
            }
            finishRequest();
        }

        private void finishRequest() {
            if (done || callback == null) {
                return;
            }
            done = true;
            Context context = getActivity();
            List<String> denied = new ArrayList<>();
            for (String permission : requested) {
                boolean granted = grantedByResult.contains(permission)
                        || (context != null && isGranted(context, permission));
                if (!granted) {
                    denied.add(permission);
                }
            }
            report(requested, denied, callback);
            removeSelf();
        }

        private void removeSelf() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
