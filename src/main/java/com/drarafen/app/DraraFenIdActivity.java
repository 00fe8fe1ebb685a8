package com.drarafen.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.drarafen.id.sdk.BioSdk;

/**
 * The main screen: the pages of MainPagerAdapter. It opens on the profile page when asked to, and
 * starts the verification of a request it is handed (from a push notification).
 */
public class DraraFenIdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.main_pager);
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        if (getIntent().getBooleanExtra("show_profile_page", false)) {
            pager.setCurrentItem(1);
        }

        String verificationId = getIntent().getStringExtra("verification_id");
        if (savedInstanceState == null && verificationId != null) {
            BioSdk.getInstance().verifyStepUpRequest(this, 8017, verificationId);
        }
    }

    public void updatePendingRequestCount(int count) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(getResources().getQuantityString(R.plurals.pending_request_count, count, count));
        }
    }
}
