package com.alsavio.gtct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a device, for the app under Robolectric: the replacement server started on a
 * free loopback port (once a JVM) with the app pointed at it, the package's signing certificate
 * installed, the network reported up with the sticky CONNECTIVITY_ACTION broadcast, and activities
 * started as the app starts them.
 */
public final class Device {
    private static String baseUrl;

    private Device() {
    }

    public static synchronized String server() throws Exception {
        if (baseUrl == null) {
            String classes = root("gtctserver/StubServer.class");
            String gson = root("com/google/gson/Gson.class");
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    classes + File.pathSeparator + gson, "gtctserver.StubServer", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            baseUrl = line.substring(line.indexOf("http://"));
            new Thread(() -> out.lines().forEach(System.out::println)).start();
        }
        System.setProperty("gtct.server", baseUrl);
        System.setProperty("gtct.maps", baseUrl + "maps/api/");
        System.setProperty("gtct.chatFiles", baseUrl + "ChatFiles/");
        return baseUrl;
    }

    /** The folder or jar that holds a class file. */
    private static String root(String classFile) throws Exception {
        String url = Device.class.getClassLoader().getResource(classFile).toString();
        url = url.startsWith("jar:") ? url.substring(4, url.indexOf("!/")) : url.substring(0, url.length() - classFile.length());
        return new File(new java.net.URI(url)).getPath();
    }

    /** Starts the server, installs the signing certificate and brings the network up. */
    public static Application boot() throws Exception {
        server();
        // a new process: the app's singletons start again
        com.alsavio.gtct.utils.SessionManager.destroySession();
        com.alsavio.gtct.utils.ObjectFactory.onDestroy();
        java.lang.reflect.Field database = com.alsavio.gtct.utils.ObjectFactory.class.getDeclaredField("appDatabase");
        database.setAccessible(true);
        database.set(null, null);
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        // and no screen of an earlier run is open
        for (Class<?> screen : new Class<?>[]{com.alsavio.gtct.views.ui.ChatActivity.class, com.alsavio.gtct.views.ui.ChatListActivity.class,
                com.alsavio.gtct.views.ui.ChatUserListActivity.class, com.alsavio.gtct.views.ui.DashboardActivity.class,
                com.alsavio.gtct.views.ui.HomeActivity.class, com.alsavio.gtct.views.ui.MyOrderDetailsActivity.class,
                com.alsavio.gtct.views.ui.MyOrdersActivity.class, com.alsavio.gtct.views.ui.MyServiceActivity.class,
                com.alsavio.gtct.views.ui.PaymentActivity.class}) {
            for (java.lang.reflect.Field flag : screen.getFields()) {
                if (flag.getType() == boolean.class && flag.getName().startsWith("IS_")) {
                    flag.setBoolean(null, false);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        try (InputStream pem = Device.class.getResourceAsStream("/debug-cert.pem")) {
            info.signatures = new Signature[]{new Signature(CertificateFactory.getInstance("X.509").generateCertificate(pem).getEncoded())};
        }
        // as the process start runs the manifest's FirebaseInitProvider
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        }
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return app;
    }

    /** The server's answers come that much later, as over a slow network. */
    public static void slowNetwork(long millis) throws Exception {
        retrofit2.Retrofit fast = com.alsavio.gtct.utils.ObjectFactory.getRetrofitInstance();
        okhttp3.OkHttpClient slow = ((okhttp3.OkHttpClient) fast.callFactory()).newBuilder().addInterceptor(chain -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            return chain.proceed(chain.request());
        }).build();
        java.lang.reflect.Field retrofit = com.alsavio.gtct.utils.ObjectFactory.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, fast.newBuilder().client(slow).build());
    }

    /** Lets that much time pass on the main thread. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, while requests run on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15000);
    }

    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start an activity, and starts it as Android would. */
    public static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // start-up waits for the remote config fetch, which fails here as slowly as a name lookup
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 90000);
        return startIntent(started[0]);
    }

    /** Starts the activity that the caller started for a result, as Android would. */
    public static Activity nextForResult(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).getNextStartedActivity();
        return startIntent(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity startIntent(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            return start((Class<? extends Activity>) Class.forName(component.getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
