/*
 * Drives the about screen: the feedback entry must start a mail intent with address, subject and
 * device model, and the license entry must open LicenseActivity, whose WebView loads the bundled
 * raw license page.
 */
package com.zaldania.media.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * A15 about (feedback mail), A16 license page.
 */
@RunWith(HttpClientTestRunner.class)
public class AboutTest {

    @Test
    public void feedbackMailsTheVersionAndLicenseOpensItsPage() throws Exception {
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        PreferenceFragment screen = (PreferenceFragment) about.getFragmentManager().findFragmentById(android.R.id.content);

        // Positions are list indexes of the preference screen; getNextStartedActivity takes
        // started intents in order, so each click is checked right after it.
        screen.getPreferenceScreen().onItemClick(null, null, 1, 0);
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@zaldania.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[ZaldaNia Media Client 1.0] I need help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body must hold the manufacturer and model joined by "/".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MANUFACTURER + "/" + Build.MODEL));

        screen.getPreferenceScreen().onItemClick(null, null, 2, 0);
        Intent license = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), license.getComponent().getClassName());
        // The captured intent is replayed to build the page the way the click would start it.
        LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class, license).setup().get();
        WebView web = (WebView) page.findViewById(R.id.activity_license_webview);
        assertEquals("file:///android_res/raw/license.html", shadowOf(web).getLastLoadedUrl());
        // The "\\A" delimiter matches only the start of input, so next() returns the whole
        // resource as one string.
        try (InputStream in = page.getResources().openRawResource(R.raw.license)) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Apache License"));
        }
    }
}
