package app.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @Test
    void extensionsMatchWithoutCaseAndOnlyAfterADot() {
        assertTrue(FileUtil.hasExtension("Song.MID", "mid"));
        assertTrue(FileUtil.hasExtension("song.mid", ".mid"));
        // An extension may have several parts.
        assertTrue(FileUtil.hasExtension("clip.mw1.zip", "mw1.zip"));
        // The whole extension must match, not its start.
        assertFalse(FileUtil.hasExtension("page.html", "htm"));
        // Without a dot there is no extension.
        assertFalse(FileUtil.hasExtension("xhtm", "htm"));

        assertEquals("take.wav", FileUtil.withExtension("take", "wav"));
        // Already present in another case, so the name is left as it is.
        assertEquals("take.WAV", FileUtil.withExtension("take.WAV", ".wav"));
        // Only the last extension is compared, so "cmp" is added after ".txt".
        assertEquals("site.txt.cmp", FileUtil.withExtension("site.txt", "cmp"));
        assertEquals("a/drill.3dz", FileUtil.replaceExtension("a/drill.3dj", ".3dz"));
        // A dot in a folder name is not an extension.
        assertEquals("set.v2/song.pmd", FileUtil.replaceExtension("set.v2/song", "pmd"));
        assertEquals("students.lst", FileUtil.stripExtension("students.lst.zip", "zip"));
        // Unchanged when the extension is absent.
        assertEquals("students.lst", FileUtil.stripExtension("students.lst", ".zip"));
        assertEquals("a.b/file", FileUtil.stripExtension("a.b/file"));
        // The suffix is matched ignoring case.
        assertEquals("Drill.3dj", FileUtil.stripSuffix("Drill.3dj.SEM", ".sem"));
        assertEquals("txt", FileUtil.getExtension("dir.x/notes.txt"));
    }

    @Test
    void pathsSplitIntoFolderNameAndBaseName() {
        assertEquals("lib/skins/", FileUtil.getDirectory("lib/skins/frame.png"));
        assertEquals("", FileUtil.getDirectory("frame.png"));
        // Both slash kinds separate folders.
        assertEquals("c.txt", FileUtil.getFileName("a/b\\c.txt"));
        assertEquals("song", FileUtil.baseName("lib/x/song.mid"));
        // A separator is added only when the first part lacks one; an empty first part gives the
        // second alone.
        assertEquals("a/b", FileUtil.joinPath("a/", "b"));
        assertEquals("a" + File.separator + "b", FileUtil.joinPath("a", "b"));
        assertEquals("b", FileUtil.joinPath("", "b"));
        assertTrue(FileUtil.normalizePath("a\\b", true).endsWith("a" + File.separator + "b" + File.separator));
        // "/", ":" and "?" become "_", the last space goes, the inner one stays.
        assertEquals("a_b_c_ d", FileUtil.sanitizeName("a/b:c? d "));
        assertTrue(FileUtil.isHidden("lib/.DS_Store"));
    }

    @Test
    void fileOperationsReportFailureAndKeepTheFolder(@TempDir Path dir) throws Exception {
        String d = dir.toString() + File.separator;
        assertFalse(FileUtil.copyFile(d + "missing.txt", d + "copy.txt"));
        // A missing folder lists as empty, not null.
        assertEquals(0, FileUtil.listFileNames(d + "missing/").length);

        Files.writeString(dir.resolve("b.txt"), "bee");
        assertTrue(FileUtil.copyFile(d + "b.txt", d + "a.txt"));
        // Names come back sorted.
        assertArrayEquals(new String[] {"a.txt", "b.txt"}, FileUtil.listFileNames(d));
        // Missing parents are made too.
        assertTrue(FileUtil.createFolder(d + "sub/deeper"));
        assertTrue(FileUtil.moveFile(d + "a.txt", d + "sub/c.txt"));
        assertEquals("bee", Files.readString(dir.resolve("sub/c.txt")));
        assertFalse(FileUtil.fileExists(d + "a.txt"));

        // Removes the contents, the subfolder with them, and keeps the folder itself.
        FileUtil.clearFolder(d);
        assertTrue(FileUtil.isDirectory(d));
        assertEquals(0, FileUtil.listFileNames(d).length);
    }
}
