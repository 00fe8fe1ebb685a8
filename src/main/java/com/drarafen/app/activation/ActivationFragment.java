/*
 * Fragment with no logic of its own that shows the activation layout, inflated without attaching
 * to the container so the fragment manager can add it.
 */
package com.drarafen.app.activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drarafen.app.R;

public class ActivationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activation, container, false);
        return v;
    }
}
