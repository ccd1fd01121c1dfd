package app.widgets;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener that selects a numeric field's whole text when it gains focus, so typing replaces
 * the old value.
 */
class SelectAllOnFocus extends FocusAdapter {
   final NumericField field;

   SelectAllOnFocus(NumericField field) {
      this.field = field;
   }

   public void focusGained(FocusEvent event) {
      this.field.setSelectionStart(0);
      this.field.setSelectionEnd(this.field.getText().length());
   }
}
