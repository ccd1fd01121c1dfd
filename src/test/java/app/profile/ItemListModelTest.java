package app.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.lesson.Roster;
import app.util.IniFile;

/** User profiles kept in users.txt: saved and read back, next to the file's other entries. */
class ItemListModelTest {
	@TempDir
	File dir;

	@Test
	void profilesSurviveSaveAndLoad() throws Exception {
		File users = new File(dir, "users.txt");
		// An unrelated [Other] section is written first, so the test can check that saving
		// profiles leaves it in place.
		Files.write(users.toPath(), "[Other]\nKeep=yes\n".getBytes());
		File roster = new File(dir, "students.lst");
		Files.write(roster.toPath(), "1002\tajones\tpw2\tAnn Jones\n".getBytes());

		ItemListModel model = new ItemListModel(users.getPath(), null);
		Profile john = new Profile(model, "John Smith", "jsmith", "secret", "Flute");
		john.setEmail("john@school.test");
		model.addElement(john);
		// This profile is built from the roster line for ajones, so its student ID and name come
		// from students.lst, not from this call.
		model.addElement(new Profile(model, new Roster(roster.getPath()).find("ajones"), "Clarinet"));
		model.save();

		ItemListModel read = new ItemListModel(users.getPath(), null);
		assertEquals(2, read.size());
		assertEquals("John Smith", read.getItem(0).getName());
		assertEquals("secret", read.getItem(0).getPassword());
		assertEquals("john@school.test", read.getItem(0).getEmail());
		assertEquals("Flute", read.getItem(0).getSchoolCode());
		assertEquals("ajones", read.getItem(1).getStudentId());
		assertEquals("Ann Jones", read.getItem(1).getName());
		assertEquals("yes", new IniFile(users.getPath()).getString("Other", "Keep", null));

		// Saving after a removal must drop the removed profile from the file, not just rewrite the
		// remaining one.
		read.removeElementAt(0);
		read.save();
		assertEquals(1, new ItemListModel(users.getPath(), null).size());
	}
}
