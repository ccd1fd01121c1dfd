package app.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileTest {

    @Test
    void valuesWrittenAndSavedAreReadBackFromTheFile(@TempDir Path dir) throws Exception {
        // Neither folder exists yet; save makes them.
        String path = dir.resolve("lib/settings/settings.ini").toString();
        IniFile ini = new IniFile(path);
        ini.setString("Licensing", "Name", "Lab 3");
        ini.setInt("Preferences", "A4", 442);
        ini.setLong("Licensing", "3DDDate", 1234567890123L);
        ini.setBoolean("Preferences", "SoundEffects", false);
        ini.setTimestamp("Download", "Time", new Timestamp(1000L));
        ini.setStringArray("Preferences", "Proxy", new String[] {"proxy.local", "8080"});
        assertTrue(ini.isModified());
        ini.save();

        String text = Files.readString(dir.resolve("lib/settings/settings.ini"));
        assertTrue(text.contains("[Licensing]") && text.contains("Name=Lab 3"), text);

        IniFile back = new IniFile(path);
        // Loading marks nothing as changed; only setters do.
        assertFalse(back.isModified());
        // Section and key names are matched ignoring case.
        assertEquals("Lab 3", back.getString("licensing", "name", null));
        assertEquals(442, back.getInt("Preferences", "A4", 440));
        assertEquals(1234567890123L, back.getLong("Licensing", "3DDDate", 0));
        assertFalse(back.getBoolean("Preferences", "SoundEffects", true));
        assertEquals(1000L, back.getTimestamp("Download", "Time", null).getTime());
        assertArrayEquals(new String[] {"proxy.local", "8080"}, back.getStringArray("Preferences", "Proxy"));
        // Sections keep the order they were first written in.
        assertArrayEquals(new String[] {"Licensing", "Preferences", "Download"}, back.getSections());
    }

    @Test
    void missingOrUnreadableValuesGiveTheDefault(@TempDir Path dir) throws Exception {
        // "fast" is not a number, so its default comes back; spaces round "=" are trimmed, and
        // "yes" and "1" read as true.
        Files.writeString(dir.resolve("a.ini"), "; comment\n[Players]\nRate=fast\nLoop = yes\nSolo=1\n");
        IniFile ini = new IniFile(dir.resolve("a.ini").toString());
        assertEquals(22050, ini.getInt("Players", "Rate", 22050));
        assertEquals(7, ini.getInt("Players", "Missing", 7));
        assertEquals("x", ini.getString("NoSection", "Rate", "x"));
        assertTrue(ini.getBoolean("Players", "Loop", false));
        assertTrue(ini.getBoolean("Players", "Solo", false));
        assertTrue(ini.getBoolean("Players", "Missing", true));
        assertEquals(0, ini.getStringArray("Players", "Missing").length);
        // A missing file reads as empty rather than failing.
        assertEquals(0, new IniFile(dir.resolve("none.ini").toString()).getSections().length);
    }

    @Test
    void removalsAndIncludedFilesAreSavedOnlyWhenSomethingChanged(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("board.ini");
        Files.writeString(file, "[Files]\nA=1\nB=2\n[Old]\nX=1\n");
        Files.writeString(dir.resolve("cast.ini"), "[Files]\nA=9\nC=3\n[Cast]\n1=Drum\n");
        IniFile ini = new IniFile(file.toString());
        // Nothing changed, so nothing is marked.
        ini.flush();
        assertFalse(ini.isModified());

        ini.removeKey("Files", "b");
        ini.removeSection("old");
        // false keeps existing keys, A stays 1, and adds the new ones, C and the Cast section.
        ini.includeFile(dir.resolve("cast.ini").toString(), false);
        // Writes the changes and clears the modified mark.
        ini.flush();
        assertFalse(ini.isModified());

        IniFile back = new IniFile(file.toString());
        assertArrayEquals(new String[] {"A", "C"}, back.getKeys("Files"));
        assertEquals("1", back.getString("Files", "A", null), "an included file keeps existing keys");
        assertEquals("Drum", back.getString("Cast", "1", null));
        assertArrayEquals(new String[] {"Files", "Cast"}, back.getSections());

        // true lets the included file's values replace existing ones.
        back.includeFile(dir.resolve("cast.ini").toString(), true);
        assertEquals("9", back.getString("Files", "A", null));
    }
}
