package app.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import util.SettingsFlags;

class PageLoaderTest {

    /**
     * Records "status:code", "status:6:flag" and "error:code:flag" and counts progress until the
     * load ends. The flag is read when the report arrives, so only the final ones are recorded.
     */
    static class Recorder extends DownloadListener {
        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        URL copy;
        int progress;

        public void downloadStatus(ControlEvent e) {
            // Kept as it came unless it is status 6, which ends the load.
            events.add("status:" + e.getIntValue());
            if (e.matchesCode(ControlEvent.CODE_A6)) {
                events.set(events.size() - 1, "status:6:" + e.hasFlag());
                copy = e.getSecondaryUrl();
                done.countDown();
            }
        }

        public void downloadProgress(ControlEvent e) {
            progress++;
        }

        public void downloadError(ControlEvent e) {
            events.add("error:" + e.getNumber() + ":" + e.hasFlag());
            // A flagged error is followed by status 6 from the cached copy, so only an unflagged
            // one ends the wait.
            if (!e.hasFlag()) done.countDown();
        }

        Recorder await() throws InterruptedException {
            // Fails after 20 seconds, showing what was recorded.
            assertTrue(done.await(20, TimeUnit.SECONDS), events.toString());
            return this;
        }
    }

    private static Recorder load(SettingsFlags flags, URL url) throws Exception {
        Recorder r = new Recorder();
        flags.createPageLoader(true).load(r, url);
        return r.await();
    }

    @Test
    void aFileIsCopiedIntoTheCacheAndEachStageIsReported(@TempDir Path dir) throws Exception {
        Path source = dir.resolve("songs/clip.ogg");
        Files.createDirectories(source.getParent());
        byte[] data = new byte[100000];
        // 100000 bytes, enough for progress to be reported; each byte is its index mod 256, so a
        // misplaced chunk shows.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(source, data);
        SettingsFlags flags = new SettingsFlags(dir.resolve("cache") + File.separator);
        Recorder global = new Recorder();
        flags.addListener(global);
        URL url = source.toUri().toURL();

        PageLoader loader = flags.createPageLoader(true);
        Recorder r = new Recorder();
        loader.load(r, url);
        r.await();
        // The shared listener may be told after r, so it is waited for as well.
        global.await();

        assertEquals(List.of("status:1", "status:2", "status:3", "status:6:true"), r.events);
        assertEquals(r.events, global.events);
        assertTrue(r.progress > 0);
        File copy = new File(r.copy.toURI());
        // named by its hex time first, so StartupManager can purge old copies
        assertTrue(copy.getName().matches("[0-9a-f]+\\.[0-9a-f]+\\.clip\\.ogg"), copy.getName());
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        try (InputStream in = loader.getInputStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
        assertTrue(flags.isDownloaded(url));
        assertEquals(r.copy, loader.getCachedUrl(url));

        Recorder quiet = new Recorder();
        PageLoader q = flags.createPageLoader(true);
        q.setQuiet(true);
        q.load(quiet, dir.resolve("missing.htm").toUri().toURL());
        quiet.await();
        // Still the four events of the first load.
        assertEquals(4, global.events.size(), "a quiet loader does not report to the provider's listeners");
    }

    @Test
    void aMissingFileFailsAsNotFoundWithoutACopy(@TempDir Path dir) throws Exception {
        SettingsFlags flags = new SettingsFlags(dir.resolve("cache") + File.separator);
        Recorder r = load(flags, dir.resolve("gone.png").toUri().toURL());
        // No status 2, 3 or 6 and no copy.
        assertEquals(List.of("status:1", "error:" + ControlEvent.CODE_B4 + ":false"), r.events);
        assertFalse(flags.isDownloaded(dir.resolve("gone.png").toUri().toURL()));
    }

    @Test
    void aCachedCopyIsKeptWhileCurrentReplacedWhenChangedAndUsedWhenTheSourceFails(@TempDir Path dir)
            throws Exception {
        Path source = dir.resolve("page.htm");
        Files.writeString(source, "one");
        URL url = source.toUri().toURL();
        SettingsFlags flags = new SettingsFlags(dir.resolve("cache") + File.separator);
        URL first = load(flags, url).copy;

        Recorder same = load(flags, url);
        // The source is unchanged, so no new copy is made and stage 3 is not reported.
        assertEquals(List.of("status:1", "status:2", "status:6:true"), same.events);
        assertEquals(first, same.copy);

        Thread.sleep(5);
        Files.writeString(source, "two");
        // Ten seconds ahead, so the source reads as newer whatever the file times' resolution.
        source.toFile().setLastModified(source.toFile().lastModified() + 10000);
        Recorder changed = load(flags, url);
        assertNotEquals(first, changed.copy);
        assertEquals("two", Files.readString(new File(changed.copy.toURI()).toPath()));
        assertFalse(new File(first.toURI()).exists(), "the old copy is removed");

        Files.delete(source);
        Recorder failed = load(flags, url);
        // The flagged error is followed by status 6 with the last good copy.
        assertEquals(List.of("status:1", "error:" + ControlEvent.CODE_B4 + ":true", "status:6:true"),
                failed.events);
        assertEquals(changed.copy, failed.copy);

        flags.setCacheVersionCheck(false);
        assertEquals(List.of("status:1", "status:6:true"), load(flags, url).events,
                "without the version check the copy is used as it is");
    }

    @Test
    void httpPagesLoadAndAMissingPageIsNotFound(@TempDir Path dir) throws Exception {
        // Port 0 lets the system pick a free one.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>guide</html>".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/guide/page.htm");
            // -1 tells the server there is no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            SettingsFlags flags = new SettingsFlags(dir.resolve("cache") + File.separator);
            Recorder ok = load(flags, new URL(base + "/guide/page.htm"));
            assertEquals("status:6:true", ok.events.get(ok.events.size() - 1));
            assertEquals("<html>guide</html>", Files.readString(new File(ok.copy.toURI()).toPath()));
            assertTrue(flags.isRedirected(new URL(base + "/guide/page.htm")));

            Recorder missing = load(flags, new URL(base + "/guide/none.htm"));
            assertEquals("error:" + ControlEvent.CODE_B4 + ":false", missing.events.get(missing.events.size() - 1));
        } finally {
            server.stop(0);
        }
    }
}
