package com.drarafen.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarafen.app.R;
import com.drarafen.app.data.database.DatabaseHelper;
import com.drarafen.app.data.database.LocalDataStore;
import com.drarafen.app.data.database.SqliteDataStore;
import com.drarafen.app.data.model.ProfileRecord;

import java.util.List;

/**
 * Main tab 1: the user's profile as stored after the last server sync.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        LocalDataStore store = new SqliteDataStore(new DatabaseHelper(getContext()));
        List<ProfileRecord> profiles = store.getProfiles();
        store.close();
        if (!profiles.isEmpty()) {
            ProfileRecord profile = profiles.get(0);
            ((TextView) view.findViewById(R.id.profile_full_name)).setText(profile.getFullName());
            ((TextView) view.findViewById(R.id.profile_email)).setText(profile.getEmail());
            ((TextView) view.findViewById(R.id.profile_phone)).setText(profile.getPhone());
            ((TextView) view.findViewById(R.id.profile_address)).setText(profile.getAddress());
        }
        return view;
    }
}
