package com.mirivia.si;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.BaseBuilder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh stubs/si_api.py for each test, on one port that the app's "si.api.base"
 * setting names, and waiting for the app's background calls.
 */
public final class TestSupport {

    public static final File UPLOADS = new File("target/stub-uploads");
    private static Process stub;
    private static final AtomicInteger running = new AtomicInteger();
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();

    /** AsyncTask's serial executor, counting the tasks that are not done yet. */
    private static final Executor TASKS = task -> {
        running.incrementAndGet();
        serial.execute(() -> {
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    };

    private TestSupport() {
    }

    public static void restartStub() throws Exception {
        retrofitOnMainThread();
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        if (stub != null) {
            stub.destroy();
            stub.waitFor();
        } else {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stub.destroy()));
        }
        String base = System.getProperty("si.api.base");
        int port = base == null ? 0 : URI.create(base).getPort();
        stub = new ProcessBuilder("python3", "stubs/si_api.py", "--port", String.valueOf(port),
                "--files", UPLOADS.getPath()).redirectErrorStream(true).start();
        System.setProperty("si.api.base",
                new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine());
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread. It picks that platform by the
     * VM's name, so it is shown Dalvik while its Platform class loads (OkHttp, which looks at the
     * same name, is not).
     */
    private static void retrofitOnMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Signs in as a seed user the way loginActivity stores it. */
    public static SessionManager signIn(String code, String name) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.LoginDetails(code, name, "2", "2026", "session-" + code);
        return session;
    }

    /** Signs in through the stand-in, so the session code is one the server knows. */
    private static void serverSignIn(String code, String password) throws Exception {
        JSONObject body = new JSONObject().put("LoginID", code).put("LoginPassword", password);
        Request request = new Request.Builder().url(BaseBuilder.Login)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject user = new JSONObject(new JSONObject(response.body().string()).getString("ResponseValue"));
            new SessionManager(RuntimeEnvironment.getApplication()).LoginDetails(user.getString("EmployeeCode"),
                    user.getString("EmployeeName"), user.getString("RoleID"), user.getString("FinYear"),
                    user.getString("UserSessionCode"));
        }
    }

    /** A fresh stand-in, a session that it knows, and the main screen started on it. */
    public static MainActivity startMain(String code, String password) throws Exception {
        restartStub();
        serverSignIn(code, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    public static void stopStub() throws InterruptedException {
        stub.destroy();
        stub.waitFor();
    }

    /**
     * Runs the main looper, a frame at a time, until done holds, while the app's requests go on
     * in the background.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until no AsyncTask is at work and the main looper has run what they posted. */
    public static void settle() throws InterruptedException {
        waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Holds the app's background tasks from here on, as a slow network would. */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Lets the oldest held task run, then hands its reply to the main looper. */
    public static void runNext(List<Runnable> held) {
        held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every held task run, and those that their replies start. */
    public static void runHeld(List<Runnable> held) {
        while (!held.isEmpty()) {
            runNext(held);
        }
    }

    /** The message of the newest Utilities alert, or null when none shows. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.lblMessage);
        return message == null ? null : message.getText().toString();
    }

    public static void waitForAlert(String expected) throws InterruptedException {
        waitFor(() -> expected.equals(alertMessage()));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
