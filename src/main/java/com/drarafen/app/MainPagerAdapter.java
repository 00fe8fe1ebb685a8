/*
 * Feeds the main view pager six fragment pages: pending requests, profile, settings, a web view,
 * support and activation. Titles come from string resources for the first three positions, and the
 * rest get a single space. FragmentPagerAdapter calls getItem only when no fragment exists yet for
 * a position, so each call builds a new instance.
 */
package com.drarafen.app;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarafen.app.activation.ActivationFragment;
import com.drarafen.app.profile.ProfileFragment;
import com.drarafen.app.requests.PendingRequestsFragment;
import com.drarafen.app.settings.SettingsFragment;
import com.drarafen.app.settings.SupportDialogFragment;
import com.drarafen.app.settings.WebViewFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to read the page-title strings.
     */
    private Context context;

    MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                context.getResources().getString(2131820617);
                return context.getResources().getString(2131820617);
            case 1:
                return context.getResources().getString(2131820616);
            case 2:
                return context.getResources().getString(2131820620);
            default:
                return " ";
        }
    }

    // Page fragment
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PendingRequestsFragment();
            case 1:
                return new ProfileFragment();
            case 2:
                return new SettingsFragment();
            case 3:
                return new WebViewFragment();
            case 4:
                return new SupportDialogFragment();

            case 5:
                return new ActivationFragment();

            default:
                // Not reached while getCount returns 6, since positions then run from 0 to 5.
                return null;
        }
    }

    // Page count
    @Override
    public int getCount() {
        // Must match the cases in getItem; a larger count would ask for positions that yield null.
        return 6;
    }
}
