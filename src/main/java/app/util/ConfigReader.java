package app.util;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads named parameters from either a text or a binary file.
 * <p>
 * If a ParameterSource is given, the file is read as binary: a UTF header
 * line, followed by records of length-prefixed key and value bytes, ended
 * by a length of -1. The keys and values are decoded by the ParameterSource.
 * <p>
 * Otherwise the file is read as text. Parameters must be entered one per
 * line, as records of the format:
 * <p>
 * <code>*NAME*=*VALUE* // begin a comment</code>
 * <p>
 * Keys are case-insensitive.
 */
public class ConfigReader {
  URL source;
  Hashtable values = new Hashtable();
  /**
   * Every constructor replaces this value, so codec is null when the file was read as text.
   */
  ParameterSource codec = new ParameterSource();

  /**
   * Creates a new reader for the given path. The file is read as binary
   * if a ParameterSource is given, else as text.
   */
  public ConfigReader(String pathName, ParameterSource obfuscator) throws IOException {
    this(new URL(new StringBuilder("file:").append(pathName).toString()), obfuscator);
  }

  /**
   * Creates a new reader for the given URL. The file is read as binary
   * if a ParameterSource is given, else as text.
   */
  public ConfigReader(URL url, ParameterSource obfuscator) throws IOException {
    // The binary or text choice is made only here, from whether a ParameterSource was passed.
    codec = obfuscator;
    source = url;
    if(obfuscator != null) loadBinary();
    else {
      loadText();
    }
  }

  /**
   * Creates a new reader that reads the given path as a text file.
   */
  public ConfigReader(String pathName) throws IOException {
    this(new URL(new StringBuilder("file:").append(pathName).toString()), null);
  }

  /**
   * Saves keys and values in binary form, encoded with the given
   * ParameterSource, to a file whose name is derived from the source path.
   *
   * @see java.net.URL#getPath
   */
  public void save(String extraText, ParameterSource encoder) throws IOException {
    // The file name comes from the source URL path after FileUtil's extension changes. Any
    // existing file of that name is overwritten.
    String path = source.getPath();
    path = FileUtil.replaceExtension(path, "txt");
    path = FileUtil.withExtension(path, "cmp");
    DataOutputStream oLib = new DataOutputStream(new FileOutputStream(path));
    Enumeration keys = values.keys();

    // writeUTF adds a two-byte length and limits the header to 65535 encoded bytes. loadBinary
    // reads it back with readUTF.
    oLib.writeUTF(new StringBuilder("/enc/ ").append(extraText).append('\n').toString()); // write the header line.
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String val = (String) values.get(key);

      // Keys are lowercased because loadBinary stores decoded keys as they are and getString looks
      // them up in lower case.
      byte[] rawBytes = encoder.encode(key.toLowerCase());

      // Each key and value is a big-endian 4-byte length followed by the bytes. A length of -1
      // ends the list.
      oLib.writeInt(rawBytes.length);
      oLib.write(rawBytes);
      byte[] valBytes = encoder.encode(val);

      oLib.writeInt(valBytes.length);
      oLib.write(valBytes);
    }
    oLib.writeInt(-1);
    oLib.close();
  }

  private void loadBinary() throws IOException {
    URL url = source;
    DataInputStream dis = new DataInputStream(url.openStream());
    String line = dis.readUTF();
    while (line.length() == -1) ; // the header line is read and ignored.
    int len = dis.readInt();
    // A length of -1 ends the records, and a zero-length key or value is allowed.
    while (len != -1) {
      byte[] key = new byte[len];
      dis.read(key);
      len = dis.readInt();
      byte[] val = new byte[len];

      dis.read(val);
      String dks = codec.decode(key);
      String dvs = codec.decode(val);

      values.put(dks, dvs);
      len = dis.readInt();
    }
    dis.close();
  }

  private void loadText() throws IOException {
    InputStream inputStream = source.openStream();
    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

    String newLine = "//";
    String line;

    while ((line = br.readLine()) != null) {
      // Appending "//" guarantees a comment marker. "Rate = 44100" becomes key "rate" and value
      // "44100".
      line += newLine;
      int equalIndex = line.indexOf("=");
      int commentIndex = line.indexOf("//");

      // Lines whose "=" comes after "//" are skipped. A later duplicate key replaces an earlier
      // one.
      if (equalIndex > -1 && equalIndex < commentIndex) {
        String key = line.substring(0, equalIndex).toLowerCase().trim();
        String val = line.substring(equalIndex + 1, commentIndex).trim();

        values.put(key, val);
      }
    }
    br.close();
  }

  private Exception missingParameter(String key) {
    return new Exception(new StringBuilder("The parameter ").append(key).append(" is missing in the ")
            .append(source.getPath()).append(" parameters file.").toString());
  }

  /**
   * Returns the value of the parameter key. If the key cannot be found, or
   * if the key does not have an integer value, an exception is thrown
   */
  public int getInt(String key) {
    // A missing key raises getString's exception. A non-integer value raises
    // NumberFormatException.
    return new Integer(getString(key)).intValue();
  }

  /**
   * Returns the value of the parameter key. If the key cannot be found, or
   * if the key does not have an integer value, the defValue is returned.
   */
  public int getIntOrDefault(String key, int defaultValue) {
    int result = defaultValue;

    try {
      result = getInt(key);
    } catch (Exception ignore) {
    }

    return result;
  }

  /**
   * Returns the value of the parameter key. If the key cannot be found, or
   * if the key does not have a double value, an exception is thrown
   */
  public double getDouble(String key) {
    return new Double(getString(key)).doubleValue();
  }

  /**
   * Returns the value of the parameter key. If the key cannot be found, or
   * if the key is not a double value, the defValue is returned.
   */
  public double getDoubleOrDefault(String key, double defaultValue) {
    double result = defaultValue;

    try {
      result = getDouble(key);
    } catch (Exception ignore) {
    }

    return result;
  }

  /**
   * Returns the value of the parameter key. Any value that starts with "true"
   * or "yes" is TRUE. Otherwise, "false."
   */
  public boolean getBoolean(String key) {
    // Matching is by prefix and ignores case. "Yes", "TRUE" and "yesterday" count as true, while
    // "1" counts as false. A missing key throws.
    String temp = getString(key).toLowerCase();

    if (temp.startsWith("yes"))
      return true;

    // this should probably detect a failure to specify yes/no and
    // throw an exception.

    if (temp.startsWith("true"))
      return true;

    return false;
  }

  /**
   * Returns the value of the parameter key. If the key cannot be found,
   * the defValue is returned.
   */
  public boolean getBooleanOrDefault(String key, boolean defaultValue) {
    boolean result = defaultValue;

    try {
      result = getBoolean(key);
    } catch (Exception ignore) {
    }

    return result;
  }

  /**
   * Returns the value of the parameter key.
   *
   * @throws Exception if the value is not found.
   */
  public String getString(String key) {
    try {
      Object temp = values.get(key.toLowerCase());

      // The exception is built here but thrown through sneakyThrow, so the method declares no
      // checked exception.
      if (temp == null)
        throw missingParameter(key);

      return new String((String) temp);
    } catch (Throwable e) {
      // Rethrows the original throwable without wrapping. Callers' catch (Exception) blocks still
      // catch the missing-parameter case.
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns the comma-separated values of the parameter key.
   */
  public String[] getStringList(String key) {
    return splitValues(key, ",");
  }

  public String[] splitValues(String key, String delimiter) {
    Vector vec = new Vector();
    // The appended delimiter makes the last field count: "a,b,c" gives a, b and c. Fields are not
    // trimmed.
    String val = getString(key) + delimiter;
    int first = 0;
    int last = val.indexOf(delimiter);

    // An empty value, or one starting with the delimiter, gives an empty array.
    while (last > 0) {
      vec.addElement(val.substring(first, last));
      // Advancing by one assumes a one-character delimiter.
      first = (last + 1);
      last = (val.indexOf(delimiter, first));
    }

    String result[] = new String[vec.size()];

    vec.copyInto(result);

    return result;
  }

  /**
   * Returns the value of the parameter key. If the key cannot be found,
   * the defValue is returned.
   */
  public String getStringOrDefault(String key, String defaultValue) {
    String result = defaultValue;

    try {
      result = getString(key);
    } catch (Exception ignore) {
    }

    return result;
  }

  /**
   * Returns the font name specified by key. If the key cannot be found, or
   * is incorrectly formatted, default.getName() is returned.
   */
  public String getFontName(String key, Font aFont) {
    String result;

    try {
      String name = getString(key);

      // The value has the form "name,style,size", for example "Dialog,1,12". Without a comma,
      // substring fails and the font's name is used.
      result = name.substring(0, name.indexOf(','));
    } catch (Exception ignore) {
      result = aFont.getName();
    }

    return result;
  }

  /**
   * Returns the font style specified by key. If the key cannot be found, or is
   * incorrectly formatted, default.getStyle() is returned.
   */
  public int getFontStyle(String key, Font aFont) {
    int result;

    try {
      String name = getString(key);
      int commaIndex1 = name.indexOf(',');
      int commaIndex2 = name.indexOf(',', commaIndex1 + 1);

      // The style is read between the first and second commas. Without a second comma, substring
      // fails and the default style is used.
      result = Integer.parseInt(name.substring(commaIndex1 + 1,
              commaIndex2));
    } catch (Exception ignore) {
      result = aFont.getStyle();
    }

    return result;
  }

  /**
   * Returns the font size specified by key. If the key cannot be found, or is
   * incorrectly formatted, default.getSize() is returned.
   */
  public int getFontSize(String key, Font aFont) {
    int result;

    try {
      String name = getString(key);
      int commaIndex = name.indexOf(',');

      // Without a second comma, this becomes 0 and the whole string is parsed as the size.
      commaIndex = name.indexOf(',', commaIndex + 1) + 1;
      name = name.substring(commaIndex, name.length());
      result = Integer.parseInt(name);
    } catch (Exception ignore) {
      result = aFont.getSize();
    }

    return result;
  }

  /**
   * Returns the color specified by key. If the key cannot be found, or is
   * incorrectly formatted, defaultColor is returned.
   */
  public Color getColor(String key, Color defaultColor) {
    Color result;
    String name;

    try {
      name = getString(key);
      result = parseColor(name);
    } catch (Exception ignore) {
      // An out-of-range component makes Color throw, which also lands here.
      result = defaultColor;
      return result;
    }

    return result;
  }

  private Color parseColor(String name) {
    // the first three comma-separated integers become the red, green and
    // blue components; fields that are not numbers are skipped.
    Color result;

    int red = 0;
    int green = 0;
    int blue = 0;
    int j = 0;
    int k = 0;

    // The added comma makes the last field count. "255,128,0" gives red 255, green 128 and blue 0.
    name = name + ",";
    int nameLength = name.length();

    for (int i = 0; i < nameLength; i++) {
      if (name.charAt(i) == ',') {
        String temp = name.substring(k, i);

        k = i + 1;
        try {
          if (j == 0)
            red = new Integer(temp).intValue();

          if (j == 1)
            green = new Integer(temp).intValue();

          if (j == 2)
            blue = new Integer(temp).intValue();
          // A field that is not a number throws before this increment, so "x,10,20,30" gives 10,
          // 20 and 30. Missing components stay 0.
          j++;
        } catch (Exception ignore) {
        }
      }
    }

    result = new Color(red, green, blue);

    return result;
  }

  // rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased and never checked. The RuntimeException return type lets callers
    // write "throw sneakyThrow(e)".
    throw (T) thrown;
  }
}
