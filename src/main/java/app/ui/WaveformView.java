package app.ui;

/**
 * Holds the numbered string table that ImagePanel takes its messages from.
 */
class WaveformView
{
  static final TableBundle strings = new TableBundle();

  static
  {
    // Slots 0 to 23 stay null; only entry 24 has text.
    strings.strings = new String[25];
    strings.strings[24] = "Unable to load the image {0}";
  }
}
