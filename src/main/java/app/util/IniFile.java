package app.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * A section/key INI file:
 * <pre>
 * [Section]
 * Key=Value
 * </pre>
 * Section and key names are matched without case. Lines starting with ';' or '#' are comments
 * and are dropped on save. Values are read from and written to the file at the path given to
 * the constructor or to open; save writes the file back.
 */
public class IniFile {

  /** One [section] with its keys and values, in file order. */
  static class Section {
    String name;
    /**
     * keys and values are parallel: index i of one belongs to index i of the other, so every add
     * and remove must touch both.
     */
    Vector keys = new Vector();
    Vector values = new Vector();

    Section(String name) {
      this.name = name;
    }

    /**
     * Matches ignoring case and returns the first position found, or -1.
     */
    int indexOf(String key) {
      for (int i = 0; i < keys.size(); i++) {
        if (((String) keys.elementAt(i)).equalsIgnoreCase(key)) return i;
      }
      return -1;
    }
  }

  protected String filePath;
  private Vector sections = new Vector();
  private Vector protectedSections = new Vector();
  private boolean modified = false;
  private boolean error = false;
  private String mode = "";
  /** Turns each value read into text; null reads the values as they stand. */
  private ParameterSource codec = null;

  /** Creates an empty INI file with no path; open gives it one. */
  public IniFile() {
  }

  /** Reads the INI file at the path; a missing file gives an empty one that save creates. */
  public IniFile(String path) {
    filePath = path;
    open();
  }

  /** Reads the file at the path, replacing all values held; a missing file reads as empty. */
  public void open(String path) throws IOException {
    filePath = path;
    load();
  }

  /**
   * Reads the file again from its path, replacing all values held. A file that cannot be read
   * leaves the values empty.
   */
  public void open() {
    try {
      load();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  private void load() throws IOException {
    // Clearing first means a missing file leaves no earlier values behind. Resetting modified
    // keeps a fresh read from causing a save.
    sections.removeAllElements();
    modified = false;
    File file = new File(filePath);
    // A missing file is not an error: nothing is held, and save creates the file later.
    if (!file.exists()) return;
    read(new InputStreamReader(new FileInputStream(file), "UTF-8"));
  }

  /**
   * Reads the INI text at the URL, replacing all values held. A failure leaves the file empty
   * and hasError true.
   */
  public void loadUrl(URL url) throws IOException {
    sections.removeAllElements();
    modified = false;
    // error is set before reading so that an exception from openStream or read leaves it true. It
    // is cleared only when the whole text was read.
    error = true;
    read(new InputStreamReader(url.openStream(), "UTF-8"));
    error = false;
  }

  /** True when the last loadUrl failed. */
  public boolean hasError() {
    return error;
  }

  public void setCodec(ParameterSource codec) {
    this.codec = codec;
  }

  /**
   * Adds the sections and keys of another INI file; existing keys take the other file's value
   * only when replace is true. A missing file adds nothing.
   */
  public void includeFile(String path, boolean replace) {
    // The other file gets no codec, so its values are merged as they stand in that file.
    IniFile other = new IniFile(path);
    for (int s = 0; s < other.sections.size(); s++) {
      Section section = (Section) other.sections.elementAt(s);
      for (int k = 0; k < section.keys.size(); k++) {
        String key = (String) section.keys.elementAt(k);
        // The null default tells a missing key apart from one set to an empty string. Every key
        // this adds marks this file modified.
        if (replace || getString(section.name, key, null) == null) {
          setString(section.name, key, (String) section.values.elementAt(k));
        }
      }
    }
  }

  private void read(Reader reader) throws IOException {
    BufferedReader in = new BufferedReader(reader);
    try {
      readLines(in);
    } finally {
      // The reader is closed even when a line fails to read.
      in.close();
    }
  }

  private void readLines(BufferedReader in) throws IOException {
    Section section = null;
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      // Blank and comment lines are skipped here, so save never writes them back.
      if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) continue;
      if (line.startsWith("[") && line.endsWith("]")) {
        // A header that repeats a section name, in any case, reopens that section, so its keys
        // merge into the first one.
        section = findSection(line.substring(1, line.length() - 1).trim(), true);
        continue;
      }
      int eq = line.indexOf('=');
      // Lines with no '=' and lines before the first header are dropped. Only the first '='
      // splits: "a=b=c" gives key "a" and value "b=c".
      if (eq < 0 || section == null) continue;
      String value = line.substring(eq + 1).trim();
      // The codec applies only to values read from text; setString stores values as given.
      if (codec != null) value = codec.transcode(value);
      // A key that repeats in a section overwrites the earlier value and keeps its first position.
      put(section, line.substring(0, eq).trim(), value);
    }
  }

  /** Writes all sections and values to the file at the path, creating its folder if needed. */
  public void save() throws IOException {
    File file = new File(filePath);
    // A bare file name has no parent folder, so there is nothing to create.
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    for (int s = 0; s < sections.size(); s++) {
      Section section = (Section) sections.elementAt(s);
      // Sections are written in the order they were first read or added; an empty section still
      // writes its header.
      out.println("[" + section.name + "]");
      for (int k = 0; k < section.keys.size(); k++) {
        out.println(section.keys.elementAt(k) + "=" + section.values.elementAt(k));
      }
      out.println();
    }
    out.close();
    // PrintWriter keeps write errors to itself, so checkError after close is the only sign of a
    // failed write. On failure modified stays true, so a later close tries again.
    if (out.checkError()) throw new IOException("Unable to write " + filePath);
    modified = false;
  }

  /** Writes the file under another path, which becomes the path of this file. */
  public void saveAs(String path) throws IOException {
    filePath = path;
    save();
  }

  /** Saves the file if a value changed since it was read or saved; a failure is only printed. */
  public void flush() {
    try {
      close();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /** Saves the file if a value changed since it was read or saved. */
  public void close() throws IOException {
    if (modified) save();
  }

  public boolean isModified() {
    return modified;
  }

  public File getFile() {
    return new File(filePath);
  }

  /**
   * Marks a section whose values the program keeps from a reader's eye. The values are stored as
   * they are: this file hides nothing.
   */
  public void setProtected(String section, boolean isProtected) {
    // The section is created even when isProtected is false; a new, empty section does not set
    // modified.
    Section s = findSection(section, true);
    if (isProtected && !protectedSections.contains(s)) protectedSections.addElement(s);
    if (!isProtected) protectedSections.removeElement(s);
  }

  /** Names the use of the file, such as "Temp" for a scratch copy. */
  public void setMode(String mode) {
    this.mode = mode;
  }

  private Section findSection(String name, boolean create) {
    for (int i = 0; i < sections.size(); i++) {
      Section s = (Section) sections.elementAt(i);
      // The first spelling of a section name is kept and written on save.
      if (s.name.equalsIgnoreCase(name)) return s;
    }
    if (!create) return null;
    Section s = new Section(name);
    sections.addElement(s);
    return s;
  }

  private void put(Section section, String key, String value) {
    int i = section.indexOf(key);
    if (i < 0) {
      section.keys.addElement(key);
      section.values.addElement(value);
    } else {
      section.values.setElementAt(value, i);
    }
  }

  // ----- strings

  /** Returns the value of the key, or defaultValue if the section or key is missing. */
  public String getString(String section, String key, String defaultValue) {
    Section s = findSection(section, false);
    if (s == null) return defaultValue;
    int i = s.indexOf(key);
    return i < 0 ? defaultValue : (String) s.values.elementAt(i);
  }

  /** Sets the value of the key, adding the section and key if they are missing. */
  public void setString(String section, String key, String value) {
    // null is stored as an empty string, so a key once set always reads back non-null.
    if (value == null) value = "";
    // Setting the same value again returns before modified is set, so it causes no save.
    if (value.equals(getString(section, key, null))) return;
    put(findSection(section, true), key, value);
    modified = true;
  }

  // ----- numbers, flags and times

  public int getInt(String section, String key, int defaultValue) {
    try {
      // A missing key reads as "", which fails to parse and gives defaultValue. Spaces around the
      // number are allowed, and a value outside the int range also gives defaultValue.
      return Integer.parseInt(getString(section, key, "").trim());
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public void setInt(String section, String key, int value) {
    setString(section, key, String.valueOf(value));
  }

  public long getLong(String section, String key, long defaultValue) {
    try {
      return Long.parseLong(getString(section, key, "").trim());
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public void setLong(String section, String key, long value) {
    setString(section, key, String.valueOf(value));
  }

  /** "true", "yes" and "1" are true, any other value false; a missing key gives defaultValue. */
  public boolean getBoolean(String section, String key, boolean defaultValue) {
    String value = getString(section, key, null);
    // A blank value gives defaultValue, not false.
    if (value == null || value.trim().length() == 0) return defaultValue;
    value = value.trim();
    // "TRUE" and "Yes" count as true, but "1" must match exactly; "on" or "2" give false.
    return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1");
  }

  public void setBoolean(String section, String key, boolean value) {
    setString(section, key, String.valueOf(value));
  }

  public double getDouble(String section, String key, double defaultValue) {
    try {
      return Double.parseDouble(getString(section, key, "").trim());
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public void setDouble(String section, String key, double value) {
    setString(section, key, String.valueOf(value));
  }

  /** Reads a colour written as "red,green,blue"; a missing or bad value gives defaultValue. */
  public Color getColor(String section, String key, Color defaultValue) {
    String value = getString(section, key, null);
    if (value == null) return defaultValue;
    Color c = parseColor(value);
    return c == null ? defaultValue : c;
  }

  /** Parses "red,green,blue" with each part 0 to 255; returns null if it is not a colour. */
  public static Color parseColor(String value) {
    String[] parts = value.split(",");
    // Parts after the third are ignored: "10,20,30,40" gives 10,20,30.
    if (parts.length < 3) return null;
    try {
      return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
          Integer.parseInt(parts[2].trim()));
    } catch (IllegalArgumentException ex) {
      return null;
    }
  }

  /** Times are stored as milliseconds; a missing or bad value gives defaultValue. */
  public Timestamp getTimestamp(String section, String key, Timestamp defaultValue) {
    String value = getString(section, key, "").trim();
    try {
      // A plain number is read as milliseconds; other text is tried in the "yyyy-mm-dd hh:mm:ss"
      // form of Timestamp.valueOf.
      return new Timestamp(Long.parseLong(value));
    } catch (NumberFormatException ex) {
      try {
        return Timestamp.valueOf(value);
      } catch (IllegalArgumentException ex2) {
        return defaultValue;
      }
    }
  }

  public void setTimestamp(String section, String key, Timestamp value) {
    // value must not be null.
    setLong(section, key, value.getTime());
  }

  // ----- lists

  /** Returns the comma-separated parts of the value, trimmed; an empty array if it is missing. */
  public String[] getStringArray(String section, String key) {
    String value = getString(section, key, "");
    // A blank value gives no parts rather than one empty part.
    if (value.trim().length() == 0) return new String[0];
    // A limit of -1 keeps trailing empty parts: "a,,b," gives "a", "", "b", "".
    String[] parts = value.split(",", -1);
    for (int i = 0; i < parts.length; i++) {
      parts[i] = parts[i].trim();
    }
    return parts;
  }

  public void setStringArray(String section, String key, String[] values) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < values.length; i++) {
      if (i > 0) b.append(',');
      // A value that itself holds a comma reads back as more than one part.
      b.append(values[i]);
    }
    setString(section, key, b.toString());
  }

  // ----- keys and sections

  /** Returns the keys of the section in file order; an empty array if it is missing. */
  public String[] getKeys(String section) {
    Section s = findSection(section, false);
    if (s == null) return new String[0];
    String[] result = new String[s.keys.size()];
    // The array is a copy; changing it leaves the file as it is.
    s.keys.copyInto(result);
    return result;
  }

  public String[] getSections() {
    String[] result = new String[sections.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Section) sections.elementAt(i)).name;
    }
    return result;
  }

  public boolean removeKey(String section, String key) {
    Section s = findSection(section, false);
    int i = s == null ? -1 : s.indexOf(key);
    if (i < 0) return false;
    s.keys.removeElementAt(i);
    s.values.removeElementAt(i);
    modified = true;
    return true;
  }

  public void removeSection(String section) {
    Section s = findSection(section, false);
    if (s == null) return;
    sections.removeElement(s);
    protectedSections.removeElement(s);
    modified = true;
  }

  /** Removes every section. */
  public void clearAll() {
    // modified is set only when something was held, so clearing an empty file causes no save.
    if (sections.size() > 0) modified = true;
    sections.removeAllElements();
    protectedSections.removeAllElements();
  }
}
