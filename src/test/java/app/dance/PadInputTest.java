package app.dance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Dance pad input over JInput, and the numeric keypad that stands in when no pad is found. */
class PadInputTest
{
  @Test
  void withoutAPadNothingIsPressedAndRescanStillFindsNone()
  {
    PadInput pad = new PadInput();
    // No pad is attached where the tests run, so every query reports none.
    assertFalse(pad.isAvailable());
    assertEquals(PadInput.NONE, pad.readDirections());
    assertFalse(pad.rescan());
    assertFalse(pad.describeControllers().contains("(Pyware Pad)"));
  }

  @Test
  void keypadDigitsMapToPadDirections()
  {
    PadDirections keypad = new PadDirections();
    // Digits follow the numeric keypad layout: 7 is top left, 2 is down and 5 is the centre. 0 and
    // non-digits map to NONE.
    assertEquals(PadInput.UP_LEFT, keypad.toDirection("7"));
    assertEquals(PadInput.DOWN, keypad.toDirection("2"));
    assertEquals(PadDirections.CENTER, keypad.toDirection("5"));
    assertEquals(PadInput.NONE, keypad.toDirection("0"));
    assertEquals(PadInput.NONE, keypad.toDirection("x"));
  }
}
