package app.ui;

import java.util.ResourceBundle;

public class TableBundle extends ResourceBundle
{
  /**
   * The value is not read anywhere in this class.
   */
  public long version = 1738537154L;
  // The base name of this bundle including the package name
  public String bundleName = "com.borland.jbcl.control.Res." +
      "Table";
  /**
   * The locale-specific strings provided by this bundle
   */
  public String[] strings;
  /**
   * Returns the indicated string from the string table or,
   * if it is not found, "com.borland.jbcl.control.Res.Table" concatenated
   * with the string number.
   */
  public String getLine(int num)
  {
    try
    {
      return strings[num];
    }
    catch (Exception e)
    {
    }
    return bundleName + num;
  }
  /**
   * Lookup by key is not supported, so every key-based getString or getObject call finds nothing.
   */
  protected java.lang.Object handleGetObject(java.lang.String key)
  {
    return null;
  }
  public java.util.Enumeration getKeys()
  {
    return null;
  }
  /**
   *  Replaces each {number} with the associated "String.valueOf()" string.
   *  @param  lineNum  the index in this resource's "lines" to find the format line.
   *  @param  args  the "array of objects" to be formatted into the line;
   */
  public final String format(int lineNum, Object[] args)
  {
    return java.text.MessageFormat.format(strings[lineNum], args);
  }
}
