/*
 * Runs the stub backend as a separate Java process on port 443 of this machine, appending its
 * output to target/server.log, and lets tests read the OTPs it writes to an outbox file. start
 * blocks until the port accepts a connection and fails if the process dies or the port stays
 * closed for about 30 s. stop destroys the process and waits for it to end.
 */
package com.branevia.classmate;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Starts the backend's replacement (stubs/server) as its own process on this machine, as the README does. */
public final class TestServer {
    /**
     * The server writes its SMS messages to this file, and lastOtp reads them back.
     */
    public static final File OUTBOX = new File("target/otp-outbox.txt");
    private final Process process;

    private TestServer(Process process) {
        this.process = process;
    }

    /** Starts the server with stubs/server/content.json, or with the content given (JSON text). */
    public static TestServer start(String content) throws Exception {
        // Given content is written to target/server-content.json and passed in place of the
        // default file.
        File log = new File("target/server.log");
        log.getParentFile().mkdirs();
        String contentFile = "stubs/server/content.json";
        if (content != null) {
            File file = new File("target/server-content.json");
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            contentFile = file.getPath();
        }
        // The same java binary that runs the tests launches the server's .java source file
        // directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/server/ClassmateServer.java", "443", OUTBOX.getPath(),
                contentFile).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy)); // a test that fails leaves no server behind
        // Up to 300 tries, 100 ms apart: about 30 s.
        for (int i = 0; i < 300; i++) {
            if (!process.isAlive()) throw new IllegalStateException("the server stopped; see " + log);
            // A successful connect means the server listens; the probe socket closes at once.
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return new TestServer(process);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        process.destroy();
        throw new IllegalStateException("the server did not start; see " + log);
    }

    /**
     * The default content as text; start accepts such text in place of the default file.
     */
    public static String content() throws IOException {
        return new String(Files.readAllBytes(new File("stubs/server/content.json").toPath()), StandardCharsets.UTF_8);
    }

    /** The last OTP that the server sent to the number (its SMS outbox). */
    public static String lastOtp(long number) throws IOException {
        List<String> lines = Files.readAllLines(OUTBOX.toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            // Scans from the last line, so the newest message to the number wins. Everything up to
            // "OTP is " is cut: a line ending "OTP is 4821" gives "4821".
            if (lines.get(i).contains("SMS to " + number + ":")) return lines.get(i).replaceAll(".*OTP is ", "").trim();
        }
        throw new IllegalStateException("no OTP sent to " + number);
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waiting for the process to end frees the port before the next test starts its own
        // server.
        process.waitFor();
    }
}
