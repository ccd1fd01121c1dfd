package app.ui2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence agreement the start-up check shows: it reads "User License.txt" from the working
 * directory, and only "I Agree" accepts.
 */
class LicenseDialogTest {

	/** Runs LicenseRun in its own process, in the given working directory; returns its output. */
	private static String run(Path dir, String press) throws Exception {
		// The dialog reads its file from the working directory, which a running JVM cannot change,
		// so each case gets its own process.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), LicenseRun.class.getName(), press)
				.directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
		// A dialog that never closes fails the test here instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return Files.readString(dir.resolve("out.txt"));
	}

	private static void shipLicence(Path dir) throws Exception {
		// The source path is relative to the directory the tests run from.
		Files.copy(Paths.get("data", "User License.txt"), dir.resolve("User License.txt"));
	}

	@Test
	void agreeingToTheShippedLicenceAcceptsIt(@TempDir Path dir) throws Exception {
		shipLicence(dir);
		String out = run(dir, "I Agree");
		assertTrue(out.startsWith("accepted=true"), out);
		assertTrue(out.contains("END-USER LICENSE AGREEMENT"), out);
	}

	@Test
	void notAgreeingDeclines(@TempDir Path dir) throws Exception {
		shipLicence(dir);
		String out = run(dir, "I Do Not Agree");
		assertTrue(out.startsWith("accepted=false"), out);
	}

	@Test
	void aMissingLicenceFileIsReportedAndDeclines(@TempDir Path dir) throws Exception {
		// No licence file is copied, so the dialog that reports this must also decline.
		String out = run(dir, "I Agree");
		assertTrue(out.startsWith("accepted=false"), out);
		assertTrue(out.contains("License Agreement"), out);
	}
}
