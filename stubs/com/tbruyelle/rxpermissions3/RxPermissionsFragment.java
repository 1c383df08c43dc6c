/*
 * Stand-in for RxPermissions' headless fragment (the library is not served on Maven Central): asks
 * Android for permissions and reports, per request, whether all of them were granted.
 */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.function.Consumer;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<Consumer<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, Consumer<Boolean> onResult) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, onResult);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Consumer<Boolean> onResult = pending.get(requestCode);
        if (onResult == null) {
            return;
        }
        pending.remove(requestCode);
        // An interrupted request comes back with no results, which counts as not granted.
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        onResult.accept(granted);
    }
}
