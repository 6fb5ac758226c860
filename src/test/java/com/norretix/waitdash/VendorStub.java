package com.norretix.waitdash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: stubs/VendorApiStub.java run with the JDK on a free loopback port, with
 * DefaultApp.apiUrl pointed at it.
 */
public class VendorStub implements AutoCloseable {

    public final int port = BoardHarness.freePort();
    private final Process process;
    private final StringBuffer output = new StringBuffer();

    /**
     * Starts the stand-in (args: nothing, or versionCode and APK file) and waits until it listens.
     */
    public VendorStub(String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/VendorApiStub.java", String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    output.append(line).append('\n');
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor("VendorApiStub on");
        DefaultApp.apiUrl = "http://127.0.0.1:" + port;
    }

    /**
     * Waits (30 s at most, the first start compiles the stand-in) until the stand-in printed text;
     * returns all it printed.
     */
    public String waitFor(String text) {
        for (int i = 0; i < 300 && output.indexOf(text) < 0; i++) {
            BoardHarness.sleep(100);
        }
        if (output.indexOf(text) < 0) throw new AssertionError("stand-in printed no " + text + ":\n" + output);
        return output.toString();
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
