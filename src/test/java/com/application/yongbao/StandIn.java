/*
 * Runs stubs/ApiServer.java in a separate JVM for the tests. It also drives Robolectric's paused
 * main looper, so the replies that NetworkManager posts from its threads are delivered while a
 * test waits.
 */
package com.application.yongbao;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class StandIn {

    private static Process process;

    public static void start() throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java")
                .inheritIO().start();
        // Polls port 443 up to 100 times, 100 ms apart. If the port never opens, start returns
        // anyway and the test fails later.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
    }

    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Runs the main looper until done, ten seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // idle() runs the posted callbacks on the test thread. If done never holds, await returns
        // without error and the caller's assertion reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
