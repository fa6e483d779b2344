package xz.dt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.qq.http.HttpCore;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: runs the stand-in server (node stubs/server/server.js stubs/server/sample.json) once per
 * JVM, keeps every line it prints and sends it operator commands. Robolectric loads this class once per
 * sandbox, so the process and its log are kept in the system properties, which all loaders share.
 */
public class StubServer {
    private static final String KEY = "xz.dt.StubServer";
    private final Process process;
    private final List<String> lines;

    @SuppressWarnings("unchecked")
    private StubServer(Object[] shared) {
        process = (Process) shared[0];
        lines = (List<String>) shared[1];
    }

    /** The server of this JVM, started on the first call. */
    public static StubServer start() {
        synchronized (System.getProperties()) {
            Object[] shared = (Object[]) System.getProperties().get(KEY);
            if (shared == null) System.getProperties().put(KEY, shared = launch());
            return new StubServer(shared);
        }
    }

    private static Object[] launch() {
        final Process process;
        try {
            process = new ProcessBuilder("node", new File("stubs/server/server.js").getAbsolutePath(),
                    new File("stubs/server/sample.json").getAbsolutePath()).redirectErrorStream(true).start();
        } catch (IOException e) { throw new IllegalStateException("cannot run node", e); }
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread log = new Thread("stub-server-log") {
            @Override
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null; ) lines.add(line);
                } catch (IOException ignored) { /* the process has ended */ }
            }
        };
        log.setDaemon(true);
        log.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() { process.destroy(); }
        });
        Object[] shared = new Object[]{process, lines};
        for (long end = System.currentTimeMillis() + 20000; !new StubServer(shared).waitFor("LISTENING", 100); ) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                process.destroy();
                throw new IllegalStateException("stand-in server did not start: " + lines);
            }
        }
        return shared;
    }

    /** Sends an operator command (start 1, bibi 1, question 1 2, close 1, reset) and waits for its OK. */
    public void command(String line) {
        int from = lines.size();
        try {
            process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        } catch (IOException e) { throw new IllegalStateException(e); }
        String answer = await(from, 10000, null, "OK " + line, "ERR " + line);
        if (!("OK " + line).equals(answer)) throw new IllegalStateException(line + ": " + answer);
    }

    public boolean waitFor(String substring, long timeoutMs) {
        return waitFor(substring, timeoutMs, null);
    }

    /** Waits until a logged line contains substring, running eachTick (if any, e.g. idling the main looper) between looks. */
    public boolean waitFor(String substring, long timeoutMs, Runnable eachTick) {
        return await(0, timeoutMs, eachTick, substring) != null;
    }

    private String await(int from, long timeoutMs, Runnable eachTick, String... subs) {
        for (long end = System.currentTimeMillis() + timeoutMs; ; ) {
            synchronized (lines) {
                for (int i = from; i < lines.size(); i++) {
                    for (String sub : subs) if (lines.get(i).contains(sub)) return lines.get(i);
                }
            }
            if (System.currentTimeMillis() > end) return null;
            if (eachTick != null) eachTick.run();
            try { Thread.sleep(10); } catch (InterruptedException e) { return null; }
        }
    }

    /**
     * Gives every request of HttpCore, from now until {@link #replyNormally}, the reply body (status
     * 200) instead of the server's. The returned list gets each such request.
     */
    public static List<Request> replyToAll(final String body) {
        final List<Request> requests = new Vector<Request>();
        ReflectionHelpers.setField(HttpCore.getInstance(), "client", HttpCore.getInstance().getClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        requests.add(chain.request());
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK").body(ResponseBody.create(HttpCore.JSON, body)).build();
                    }
                }).build());
        return requests;
    }

    public static void replyNormally() {
        ReflectionHelpers.setStaticField(HttpCore.class, "httpCore", null);
    }

    /** Forgets the lines logged so far, so that waitFor sees only what comes next. */
    public void clearLog() {
        lines.clear();
    }
}
