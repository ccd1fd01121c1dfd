package postInstall;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PostInstallOperationTest {

    @Test
    void copiesTheFactoryIconsIntoTheProgramFolderAndStampsTheInstall(@TempDir Path programFolder)
            throws Exception {
        Path icons = Files.createDirectories(programFolder.resolve("lib/factory/icons"));
        Files.write(icons.resolve("App.ico"), new byte[] {1, 2, 3});
        Files.write(icons.resolve("Doc.icns"), new byte[] {4, 5});

        // The step ends the JVM when it is done, so it runs in a process of its own.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=false", "-cp", System.getProperty("java.class.path"),
                "postInstall.PostInstallOperation")
                .directory(programFolder.toFile()).redirectErrorStream(true)
                .redirectOutput(programFolder.resolve("out.txt").toFile()).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), Files.readString(programFolder.resolve("out.txt")));

        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(programFolder.resolve("App.ico")));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(programFolder.resolve("Doc.icns")));
        assertTrue(new File(programFolder.toFile(), "lib/install.timestamp").isFile());
    }
}
