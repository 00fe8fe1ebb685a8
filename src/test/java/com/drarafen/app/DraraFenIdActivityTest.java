/*
 * Drives the main screen that AppFlow.activateToMainScreen reaches, against a StandInServer
 * started for each test and stopped after it. Pages of the main ViewPager are selected by index
 * and found through their fragment tags. The tests check the profile page, the settings page's
 * version and log upload, and the terms and support pages, including support opened as a dialog
 * from settings.
 */
package com.drarafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.drarafen.app.settings.SupportDialogFragment;
import com.drarafen.id.sdk.BioSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DraraFenIdActivityTest {

    private StandInServer server;
    private DraraFenIdActivity main;

    @Before
    public void setUp() throws Exception {
        AppFlow.newDevice();
        server = new StandInServer().start();
        main = AppFlow.activateToMainScreen(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Selects the page and idles the main looper so the adapter attaches its fragment. It then
     * looks the fragment up by the tag built from the pager id and the position. If no fragment
     * has that tag, getView is called on null and throws.
     */
    private View page(int position) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter's tag for its page
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void profilePageShowsTheStoredProfile() {
        // The pager must open on index 1, the profile page, rather than on index 0.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        View profile = page(1);
        assertEquals("Stand-in User", text(profile, R.id.profile_full_name));
        assertEquals("user@stand-in.invalid", text(profile, R.id.profile_email));
    }

    @Test
    public void settingsShowTheVersionAndUploadTheLogs() {
        View settings = page(2);
        assertEquals("1.0", text(settings, R.id.version_text));

        settings.findViewById(R.id.btn_log).performClick();
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Successfully uploaded logs.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the SDK's log lines as the device's logcat exports them: the activation's among them
        String log = server.logOf(BioSdk.getInstance().getSettings().getLogId());
        // The exported log must contain the activation line in exactly this logcat form, trailing
        // newline included.
        assertTrue(log.contains("D/(BCLOG)-: BCBackendManager: Successfully activated authenticator.\n"));
        for (String line : log.split("\n")) {
            // A line that starts with a logcat level prefix, such as "I/Foo: x", fails unless its
            // tag is (BCLOG). Lines without such a prefix, such as stack-trace lines, pass.
            assertTrue(line, !line.matches("[VDIWEFA]/.*") || line.matches("[VDIWEFA]/\\(BCLOG\\)-: .*"));
        }
    }

    @Test
    public void termsAndSupportPagesShow() {
        WebView terms = page(3).findViewById(R.id.webview);
        assertEquals("file:///android_res/raw/toc.html", shadowOf(terms).getLastLoadedUrl());
        // The support page's root is a ViewGroup whose first child must hold the support text.
        TextView support = (TextView) ((ViewGroup) page(4)).getChildAt(0);
        assertEquals(main.getString(R.string.support_text), support.getText().toString());

        // settings open the support page as a dialog too
        page(2).findViewById(R.id.btn_support).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found under the canonical class name of SupportDialogFragment; if it is
        // not there, the next line fails on null.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SupportDialogFragment.class.getCanonicalName());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(main.getString(R.string.support_text),
                ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText().toString());
    }
}
