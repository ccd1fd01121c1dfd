package app.ui3;

/**
 * One script entry: its key (a file name), plus the id, label and description read from that file.
 */
class  ScriptItem {

  // Info.
  String key;
  /**
   * Set to -1 when the file gives no id.
   */
  long id;
  String label;
  /**
   * Holds the joined CONT lines, or null when there are none.
   */
  String description;

  /**
   * The outer class's reference for the file reader methods.
   */
  final ScriptPickerPanel owner;

  /**
   * Construct from an entry.
   */
  public ScriptItem(ScriptPickerPanel owner, String path, String key) {

    // Save the class.
    this.owner = owner;

    // Set the key.
    this.key = key;

    // Figure out the id.
    id = owner.readId(path + this.key);

    // Find the key's label.
    label = owner.readFileValue(path + this.key);

    // Find the key's description.
    description = owner.readContinuedText(path + this.key);

  } // ScriptItem(ScriptPickerPanel, String, String)

  /**
   * The JList shows toString, so an item whose file has no label shows as null.
   */
  public String toString() {

    return(label);

  } // toString()

} // ScriptItem class
