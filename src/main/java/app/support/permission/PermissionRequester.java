package app.support.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for runtime permissions from any FragmentActivity and hands the answer to a callback, through
 * a small fragment without a view that removes itself once answered.
 */
public class PermissionRequester {
    static final int REQUEST_CODE = 1;
    static final String TAG = PermissionRequester.class.getName();

    public interface PermissionCallback {
        void onRequestPermissionsResult(int requestCode, String[] names, int[] grants);
    }

    public static void requestPermissions(FragmentActivity activity, String[] names, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.names = names;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] names;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept over configuration changes, so the answer still reaches the callback.
            setRetainInstance(true);
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
