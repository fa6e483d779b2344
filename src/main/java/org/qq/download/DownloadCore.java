/*
 * A singleton that downloads a DownloadInfo's url into app storage with HttpCore's OkHttp client.
 * It fires the start trackers before the request and the complete trackers after the file is
 * written, then opens the package installer on the file. Install trackers are parked in
 * installReports under the archive's package name until a PACKAGE_ADDED broadcast for that name
 * removes and fires them. init must run first, since it sets the Context that start and
 * onDownloaded use and registers that receiver.
 */
package org.qq.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.qq.http.HttpCore;
import org.qq.http.exception.URLNullException;

/**
 * Downloads files (apps) into the app's storage through HttpCore's client, offers them to the
 * package installer and reports the start, completion and installation to the trackers.
 */
public class DownloadCore {
    private static DownloadCore downloadCore = null;

    private Context appContext = null;
    // install trackers of downloaded packages, by package name, until the system adds them
    private final Map<String, String[]> installReports = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DownloadCore getInstance() {
        if (downloadCore == null)
            downloadCore = new DownloadCore();
        return downloadCore;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();

        // The package scheme is required because the broadcast's data is a package: Uri, and a
        // filter without a data scheme does not match it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String[] reports;
                synchronized (installReports) {
                    // remove fires each parked set at most once. A package with no entry gives
                    // null, which report ignores.
                    reports = installReports.remove(intent.getData().getSchemeSpecificPart());
                }
                // Reported outside the lock; report only enqueues requests.
                report(reports);
            }
        }, filter);
    }

    public void start(final DownloadInfo info) {
        // A null or unparsable url ends the call silently, before any tracker fires.
        HttpUrl url = info.url == null ? null : HttpUrl.parse(info.url);
        if (url == null)
            return;

        // file name from the url's last path segment
        List<String> segments = url.pathSegments();
        // An HttpUrl has at least one path segment. For a url ending in a slash the last one is
        // empty, and the name falls back to download.apk.
        String name = segments.get(segments.size() - 1);
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null)
            dir = appContext.getFilesDir();
        // An existing file with this name is overwritten by the new download.
        final File file = new File(dir, name.isEmpty() ? "download.apk" : name);

        // Start trackers fire before the request is sent, whatever its outcome.
        report(info.startReports);
        HttpCore.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; no further tracker fires and the installer is
                // not opened.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // Closing the unsuccessful response frees its connection, and nothing is
                    // written to the file.
                    response.close();
                    return;
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partly written file is deleted, so a broken archive is not offered to
                    // the installer.
                    file.delete();
                    return;
                } finally {
                    // finally closes the response on both the written and the failed path, before
                    // the return in catch takes effect.
                    response.close();
                }
                report(info.completeReports);
                // Runs on OkHttp's callback thread, not the main thread.
                onDownloaded(file, info.installReports);
            }
        });
    }

    /**
     * Offers the file to the package installer; its install trackers wait for the package.
     */
    private void onDownloaded(File file, String[] reports) {
        // Reads the package name from the downloaded archive. It is null when the file is not a
        // parseable APK; the install trackers are then dropped, but the installer still opens.
        PackageInfo pkg = appContext.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (pkg != null && reports != null)
            synchronized (installReports) {
                // A second download of the same package replaces its pending install trackers.
                installReports.put(pkg.packageName, reports);
            }
        // from API 24 the installer reads the file through the app's FileProvider (<app>.download)
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".download", file)
                : Uri.fromFile(file);
        // FLAG_ACTIVITY_NEW_TASK allows starting an activity from the application Context, and the
        // read grant lets the installer open the FileProvider content Uri.
        appContext.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void report(String[] reports) {
        if (reports == null)
            return;
        // Each tracker is a separate GET with no listener, so its outcome is ignored. A bad url is
        // logged and the remaining trackers still go out.
        for (String report : reports)
            try {
                HttpCore.getInstance().simpleGet(report, null, null);
            } catch (URLNullException e) {
                e.printStackTrace();
            }
    }
}
