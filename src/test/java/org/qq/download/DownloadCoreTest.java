/*
 * Drives a download ad from fetch to installer offer under Robolectric. The ad list arrives on a
 * listener that fills a blocking queue, and the test clicks the second ad. It then checks the
 * tracker requests in the StubServer log, the file written to the app's external downloads folder,
 * and the install intent's content URI, which it resolves through the content resolver to compare
 * sizes. StrictMode's file-URI death penalty is on during the test and switched off after it.
 */
package org.qq.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cld.ad.ADCore;
import cld.ad.ad.CldAd;
import cld.ad.ad.CldAdListener;
import xz.dt.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadCoreTest {
    /**
     * Turns off the death penalty this class switches on, so it does not carry into tests that
     * follow.
     */
    @After
    public void lax() { StrictMode.disableDeathOnFileUriExposure(); }

    /**
     * Clicking a download ad fetches the package to the app's storage, reports start and
     * completion, offers it to the installer through a URI it may read, with a phone's ban on
     * file URIs (API 24 and up) on.
     */
    @Test
    public void downloadAdClickWritesFileAndHitsTrackers() throws Exception {
        StrictMode.enableDeathOnFileUriExposure();
        // FileProvider keeps the roots it found first; an earlier test's files dir was another
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final LinkedBlockingQueue<CldAd[]> ads = new LinkedBlockingQueue<>();
        // The listener queues only on onLoaded, so after onNone or onError the poll below returns
        // null after ten seconds and indexing it fails.
        ADCore.getInstance().fetch(new CldAdListener<CldAd>() {
            public void onLoaded(CldAd[] a) { ads.add(a); }
            public void onNone() { }
            public void onError() { }
        }, 2001);
        // Index 1 picks the second ad, whose tracker URLs checked below carry ad=1.
        CldAd ad = ads.poll(10, TimeUnit.SECONDS)[1];
        // Clearing here means waitFor matches only requests made by this click, not those of the
        // fetch.
        server.clearLog();
        ad.doClick(app, 5, 6);
        assertTrue(server.waitFor("REQ GET track.example/cld/download?slot=2001&ad=1", 5000));
        assertTrue(server.waitFor("REQ GET track.example/cld/downloaded?slot=2001&ad=1", 5000));
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "bank.apk");
        assertEquals("stand-in package bank.apk", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The install intent is started asynchronously, so the shadow application is polled up to
        // 100 times at 50 ms, about five seconds; if nothing arrives, offered stays null and the
        // next line throws a NullPointerException.
        Intent offered = null;
        for (int i = 0; i < 100 && offered == null; i++, Thread.sleep(50))
            offered = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", offered.getType());
        assertEquals("content", offered.getData().getScheme());
        assertTrue((offered.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI shows the provider maps it back to the downloaded file: its
        // SIZE column must equal the file's length.
        try (Cursor c = app.getContentResolver().query(offered.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
