package ui;

//
// Represents a help menu item
//
public class HelpTag extends CustomTag {

   private String text;

   public HelpTag(HtmlPanel page, String name, Object value) {
      super (page, name, TYPE_HELP, value);
   }

   void init() {
      // Called from the superclass constructor; the value is already set, so text is filled in.
      text = getStringValue();
   }

   //
   // Return the name of this help item
   //
   public String getLabel() {
      return getName();
   }

   public String getText() {
      return text;
   }
}
