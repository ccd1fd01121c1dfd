package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Static file and path helpers. Paths are plain strings; a folder path ends in a separator so
 * names can be appended to it. Extensions are compared without case, with or without the dot.
 */
public class FileUtil {

  private FileUtil() {
  }

  /** Returns true if a file or folder exists at the path; a null path does not exist. */
  public static boolean fileExists(String path) {
    return path != null && new File(path).exists();
  }

  public static boolean isDirectory(String path) {
    return path != null && new File(path).isDirectory();
  }

  /** A name that starts with a dot is hidden, as on the Unix side and the Mac. */
  public static boolean isHidden(String name) {
    return getFileName(name).startsWith(".");
  }

  /** Deletes a file or an empty folder; returns true if it is gone afterwards. */
  public static boolean deleteFile(String path) {
    File f = new File(path);
    // The result of delete is ignored; the exists check decides, so a path that was already
    // missing counts as deleted.
    f.delete();
    return !f.exists();
  }

  /**
   * Copies the file at source to target, replacing any file there. Returns false if the source
   * cannot be read or the target cannot be written. Copying a file onto itself leaves it as it is.
   */
  public static boolean copyFile(String source, String target) {
    // Without this check, opening the output would empty the source before it is read.
    if (isSameFile(source, target)) return fileExists(source);
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(source);
      // Opened after the input, so a missing source leaves an existing target untouched.
      out = new FileOutputStream(target);
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return true;
    } catch (IOException ex) {
      // A copy that fails partway may leave a partial target behind.
      return false;
    } finally {
      // Both streams are closed on every path; errors while closing are ignored.
      close(in);
      close(out);
    }
  }

  private static boolean isSameFile(String a, String b) {
    try {
      return new File(a).getCanonicalFile().equals(new File(b).getCanonicalFile());
    } catch (IOException ex) {
      // A path that cannot be resolved counts as a different file.
      return false;
    }
  }

  /** Moves a file, copying it when a rename is not possible. Returns true on success. */
  public static boolean moveFile(String source, String target) {
    if (isSameFile(source, target)) return fileExists(source);
    File to = new File(target);
    // Cleared first because renameTo can fail on some platforms when the target exists.
    if (to.exists()) to.delete();
    if (new File(source).renameTo(to)) return true;
    // The source is deleted only after a complete copy.
    return copyFile(source, target) && deleteFile(source);
  }

  /** Creates the folder and any missing parent folders. */
  public static boolean createFolder(String path) {
    File f = new File(path);
    // mkdirs returns false for a folder that already exists, so isDirectory counts that as
    // success.
    return f.mkdirs() || f.isDirectory();
  }

  /** Creates the parent folders of a file that is about to be written. */
  public static void prepareOutput(String filePath) {
    File parent = new File(filePath).getParentFile();
    // A bare name has no parent, so nothing needs creating.
    if (parent != null) parent.mkdirs();
  }

  /** Deletes everything inside the folder, subfolders included; the folder itself stays. */
  public static void clearFolder(String path) {
    File[] entries = new File(path).listFiles();
    // Null when the path is missing or is not a folder.
    if (entries == null) return;
    for (int i = 0; i < entries.length; i++) {
      // Contents go first, since delete fails on a folder that is not empty.
      if (entries[i].isDirectory()) clearFolder(entries[i].getPath());
      entries[i].delete();
    }
  }

  /**
   * Returns the names of the entries in the folder, sorted; an empty array if the folder is
   * missing.
   */
  public static String[] listFileNames(String folder) {
    String[] names = folder == null ? null : new File(folder).list();
    if (names == null) return new String[0];
    // list gives no set order; sorting makes the result stable.
    java.util.Arrays.sort(names);
    return names;
  }

  /** Returns true if the name ends in "." plus the extension, ignoring case. */
  public static boolean hasExtension(String name, String extension) {
    if (name == null) return false;
    // "wav" and ".wav" both match "a.WAV".
    return endsWithIgnoreCase(name, dotted(extension));
  }

  public static boolean endsWithIgnoreCase(String text, String suffix) {
    // A suffix longer than the text would give a negative start offset.
    if (text == null || suffix == null || suffix.length() > text.length()) return false;
    return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
  }

  /** Returns the extension of the file name without the dot, or "" if it has none. */
  public static String getExtension(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    // "a/b.tar.gz" gives "gz".
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /** Appends the extension unless the name already has it. */
  public static String withExtension(String path, String extension) {
    if (hasExtension(path, extension)) return path;
    return path + dotted(extension);
  }

  /** Replaces the extension of the file name, or appends one if it has none. */
  public static String replaceExtension(String path, String extension) {
    return stripExtension(path) + dotted(extension);
  }

  /** Removes the extension of the file name, if it has one. */
  public static String stripExtension(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    // A dot at index 0 marks a hidden name, not an extension, so ".cfg" is left whole.
    if (dot <= 0) return path;
    // Counted from the end so dots in folder names are skipped: "x.d/f.txt" gives "x.d/f".
    return path.substring(0, path.length() - name.length() + dot);
  }

  /** Removes the given extension if the name has it; other names are returned unchanged. */
  public static String stripExtension(String path, String extension) {
    if (!hasExtension(path, extension)) return path;
    // "a.WAV" with "wav" gives "a".
    return path.substring(0, path.length() - dotted(extension).length());
  }

  /** Removes the suffix, compared without case, if the text ends in it. */
  public static String stripSuffix(String text, String suffix) {
    if (!endsWithIgnoreCase(text, suffix)) return text;
    return text.substring(0, text.length() - suffix.length());
  }

  /** Returns the last part of the path, after the last '/' or '\'. */
  public static String getFileName(String path) {
    if (path == null) return "";
    // Both separators count, so Windows and Unix paths split alike; with neither, sep is -1 and
    // the whole path is returned.
    int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(sep + 1);
  }

  /** Returns the file name without its folder and without its extension. */
  public static String baseName(String path) {
    return stripExtension(getFileName(path));
  }

  /** Returns the folder part of the path with its trailing separator, or "" if it has none. */
  public static String getDirectory(String path) {
    if (path == null) return "";
    int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    // "a/b/c.txt" gives "a/b/"; a bare name gives "".
    return path.substring(0, sep + 1);
  }

  /** Joins a folder and a name with one separator between them. */
  public static String joinPath(String folder, String name) {
    if (folder == null || folder.length() == 0) return name;
    if (folder.endsWith("/") || folder.endsWith("\\")) return folder + name;
    return folder + File.separator + name;
  }

  /**
   * Turns every separator into the platform's own and, for a folder, makes sure the path ends in
   * one.
   */
  public static String normalizePath(String path, boolean folder) {
    if (path == null) return null;
    // Backslashes become '/' first, then every '/' becomes the platform separator, so mixed paths
    // come out uniform.
    String result = path.replace('\\', '/').replace('/', File.separatorChar);
    if (folder && !result.endsWith(File.separator)) result += File.separator;
    return result;
  }

  public static String normalizePath(String path) {
    return normalizePath(path, false);
  }

  public static boolean isAbsolute(String path) {
    return new File(path).isAbsolute();
  }

  public static String toAbsolute(String path) {
    return new File(path).getAbsolutePath();
  }

  /** Replaces every character that a file name may not hold with '_'. */
  public static String sanitizeName(String name) {
    if (name == null) return "";
    StringBuffer b = new StringBuffer(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // Control characters and the characters Windows forbids in names become '_'; trimming
      // afterwards can shorten the result.
      b.append(c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
    }
    return b.toString().trim();
  }

  /** Trims a folder path and drops its trailing separators, using '/' between its parts. */
  public static String sanitizePath(String path) {
    String result = path.trim().replace('\\', '/');
    // The length check keeps a lone "/" as the root.
    while (result.length() > 1 && result.endsWith("/")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  public static String getSeparator() {
    return File.separator;
  }

  /** The program's own folder, the working directory it runs in. */
  public static String getDefaultRoot() {
    // Falls back to "." if the property is unset.
    return System.getProperty("user.dir", ".");
  }

  /** A root folder named by the IPAS_ROOT environment variable, or null if it is not set. */
  public static String getEnvRoot() {
    return System.getenv("IPAS_ROOT");
  }

  /** The application folder, with a trailing separator. */
  public static String getAppDir() {
    return normalizePath(getDefaultRoot(), true);
  }

  /** The drive prefix of the working directory on Windows ("C:"); "" elsewhere. */
  public static String getRootPrefix() {
    String root = getDefaultRoot();
    // Only a path like "C:\..." has a drive letter at index 1.
    if (WindowUtils.isWindows() && root.length() > 1 && root.charAt(1) == ':') {
      return root.substring(0, 2);
    }
    return "";
  }

  /** The root of the file system that holds the program, with a trailing separator. */
  public static String getSystemRoot() {
    return getRootPrefix() + File.separator;
  }

  /** The folder that holds the locally installed programs: the parent of the program's folder. */
  public static String getLocalDir() {
    String parent = new File(getDefaultRoot()).getAbsoluteFile().getParent();
    // At a file system root there is no parent, so the working directory itself is used.
    return normalizePath(parent == null ? getDefaultRoot() : parent, true);
  }

  /** The folder shared by the users' programs: the user's home folder. */
  public static String getSharedDir() {
    return normalizePath(System.getProperty("user.home", "."), true);
  }

  /** The path of the program as it was launched: the program inside its own folder. */
  public static String getLaunchPath() {
    return getAppDir() + ipas.AppConstants.PRODUCT_NAME;
  }

  /** Quotes a name for a debug listing; null stays "null". */
  public static String toDisplayString(String name) {
    return name == null ? "null" : '"' + name + '"';
  }

  /** The number of bytes the text takes in the platform's encoding. */
  public static long byteLength(String text) {
    return text == null ? 0 : text.getBytes().length;
  }

  /** Encodes the characters of a URL that may not stand in one (spaces and the like). */
  public static String encodeUrl(String url) {
    if (url == null) return null;
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      // Printable ASCII other than quote and angle brackets passes through; a space becomes "%20",
      // "é" becomes "%C3%A9".
      if (c <= ' ' || c > '~' || c == '"' || c == '<' || c == '>') {
        try {
          // URLEncoder writes a space as '+', which a URL path takes literally, hence the replace.
          b.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
        } catch (IOException ex) {
          b.append(c);
        }
      } else {
        b.append(c);
      }
    }
    return b.toString();
  }

  /** Throws an IOException if the URL cannot be opened. */
  public static void verify(URL url) throws IOException {
    // Opening the stream is the test; nothing is read.
    InputStream in = url.openStream();
    in.close();
  }

  /**
   * Hands the stored text on unchanged: the value is kept in plain text (see
   * AppPreferences.setFtpAccount), so there is nothing to decode.
   */
  public static String decrypt(String text) {
    return text;
  }

  private static String dotted(String extension) {
    // Lets callers pass "wav" or ".wav".
    return extension.startsWith(".") ? extension : "." + extension;
  }

  private static void close(java.io.Closeable c) {
    try {
      if (c != null) c.close();
    } catch (IOException ignore) {
    }
  }
}
