/*
 * Parses HTML comment tags of the form <!--ipas:type:name="value"--> into typed tag objects. The
 * static parse method splits the tag text into a type, an optional name and a value. It converts
 * the value to an Integer or Boolean for int and bool tags, keeps it as a String for btn, str, url
 * and pnl, and hands ver, help and mwt prefixes to subclasses. Because the constructor calls
 * init() last, a subclass can override init() to derive its own state from the fields already set
 * here.
 */
package ui;

//
// Represents a custom tag embedded in the html doc
//
public class CustomTag {

   // Types
   public static String TYPE_INT     = "int";
   public static String TYPE_BOOL    = "bool";
   public static String TYPE_BUTTON  = "btn";
   public static String TYPE_STRING  = "str";
   public static String TYPE_URL     = "url";
   public static String TYPE_PANEL   = "pnl";
   public static String TYPE_HELP    = "help";
   public static String TYPE_MWT     = "mwt";
   public static String TYPE_VERSION = "ver";

   private HtmlPanel page;
   private String type;
   private String name;
   private Object value;

   /**
    * Any subclass init() runs inside this constructor, before the subclass's own field
    * initializers, so it may rely only on the four fields assigned here.
    */
   public CustomTag(HtmlPanel page, String name, String type, Object value) {
      this.page = page;
      this.name = name;
      this.type = type;
      this.value = value;
      init();
   }

   void init() {
   }

   public String getName() {
      return name;
   }

   public boolean matchesName(String name) {
      // Names compare case-insensitively, and a tag without a name matches only a null argument.
      return this.name == null ? name == null : this.name.equalsIgnoreCase(name);
   }

   public boolean matchesType(String type) {
      return this.type.equalsIgnoreCase(type);
   }

   public String getStringValue() {
      // The casts assume the value matches the tag type: an Integer only for int tags, a String
      // for btn, str, url, pnl and help tags; any other value throws ClassCastException.
      return (String)value;
   }

   public int getIntValue() {
      return (Integer)value;
   }

   //
   // Parse the given text for a type or value tag
   //
   public static CustomTag parse(HtmlPanel page, String tag) {
      try {         
         // Typographic closing quotes are normalized first so that the ="...\"--> delimiters below
         // still match.
         tag = tag.replace('\u201d', '\"'); // Replace typographic closing quotes with plain quotes
         String tagHead = "<!--ipas:";
         String tagTail = "\"-->";
         int valid = tag.indexOf(tagHead);
         if (valid == -1) return null;
         valid += tagHead.length();
         // Example: <!--ipas:int:width="40"--> gives key "int:width", type "int", name "width" and
         // value "40".
         int split = tag.indexOf("=\"", valid);
         if (split == -1) return null;
         String key = tag.substring(valid, split);
         String type = null;
         String name = null;
         String[] params = key.split(":");
         type = params[0];
         if (params.length > 1) 
            name = params[1];
         split += 2;
         int end = tag.indexOf(tagTail, split);
         if (end == -1) return null;
         String value = tag.substring(split, end);  
         // The ver, help and mwt checks use prefix matching, so a longer type such as "help2"
         // still routes to the subclass; version is tested first.
         if (type.toLowerCase().startsWith(TYPE_VERSION))
            return new VersionInfo(page, value);
         if (type.equalsIgnoreCase(TYPE_INT))
            return new CustomTag(page, name, type, Integer.parseInt(value));
         if (type.equalsIgnoreCase(TYPE_BOOL))
            return new CustomTag(page, name, type, Boolean.parseBoolean(value));
         if (type.equalsIgnoreCase(TYPE_BUTTON))
            return new CustomTag(page, name, type, value);
         if (type.equalsIgnoreCase(TYPE_STRING))
            return new CustomTag(page, name, type, value);
         if (type.equalsIgnoreCase(TYPE_URL))
            return new CustomTag(page, name, type, value);
         if (type.equalsIgnoreCase(TYPE_PANEL))
            return new CustomTag(page, name, type, value);
         if (type.toLowerCase().startsWith(TYPE_HELP))
            return new HelpTag(page, name, value);
         if (type.toLowerCase().startsWith(TYPE_MWT))
            return new DefaultTask(page, name, value);
         return null;
      }
      catch (Exception e) {
         return null;
      }
   }

}
