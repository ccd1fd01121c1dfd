package ipas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import app.ui4.ScreenBed;

class StartTest {

  @Test
  void theMainWindowOpensAndTheLicenceChecksRefuseTheShippedCopy() throws Exception {
    // The start command runs the program from its data folder.
    Path dir = ScreenBed.copyData("start").toPath();
    Path out = dir.resolve("out.txt");
    // The child JVM uses this JVM's java and class path. The two flags open the named JDK packages
    // to unnamed modules in the child.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "--add-exports", "java.base/sun.security.action=ALL-UNNAMED", "--add-opens", "java.desktop/javax.swing=ALL-UNNAMED",
        "-cp", System.getProperty("java.class.path"), "ipas.StartProbe")
        .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
    // After 120 seconds a program still running is killed, and the assertion below prints what it
    // wrote.
    boolean ended = p.waitFor(120, TimeUnit.SECONDS);
    if (!ended) p.destroyForcibly();
    String printed = Files.readString(out);
    assertTrue(ended, "the program did not end after its refusal:\n" + printed);
    int window = printed.indexOf("WINDOW: ");
    int refusal = printed.indexOf("DIALOG: iPAS secured information appears to have been altered.");
    // The main window's title must be printed before the refusal dialog's text.
    assertTrue(window >= 0 && refusal > window, printed);
  }
}
