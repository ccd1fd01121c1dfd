/*
 * Scans the text of an HTML panel for every <!--ipas: ... --> comment, parses each one through
 * CustomTag.parse, and keeps the successes in document order. Later lookups walk that list and
 * return the first match, comparing names for the value getters and types for the tag getters,
 * with no indexing.
 */
package ui;

import java.util.Vector;

//
// Represents a list of custom tags embedded in the html doc
//
public class CustomTagList {

   /**
    * Parsed tags in source order; getTag casts each element back to CustomTag.
    */
   private Vector tags;

   public CustomTagList(HtmlPanel page) {
      tags = new Vector();
      String beginCustom="<!--ipas:";
      String endCustom="-->";
      int startPos=0;
      String sourceText = page.getText();
      int begin;
      while ((begin = sourceText.indexOf(beginCustom, startPos)) != -1) {
         // If no terminator follows, indexOf returns -1 and endPos becomes 2; for any tag starting
         // past offset 2 that is below begin, which ends the scan.
         int endPos = sourceText.indexOf(endCustom, begin) + endCustom.length();
         if (endPos < begin) return;
         String tagHtml = sourceText.substring(begin, endPos);
         CustomTag tag = CustomTag.parse(page, tagHtml);
         if (tag != null)
            tags.add(tag);
         else
            System.out.println("Unable to parse custom tag: "+tagHtml);
         // The next search starts after this tag's terminator, so nested or overlapping tags are
         // not reparsed.
         startPos = endPos;
      }
   }
   
   private CustomTag getTag(int index) { return (CustomTag)tags.elementAt(index); }

   public int getIntValue(String name, int defaultValue) {
      for (int i=0; i < tags.size(); i++) {
         // The first tag whose name matches wins, and the cast in getIntValue requires that tag to
         // hold an Integer.
         if (getTag(i).matchesName(name))
            return getTag(i).getIntValue();
      }
      return defaultValue;
   }

   public String getStringValue(String name, String defaultValue) {
      for (int i=0; i < tags.size(); i++) {
         if (getTag(i).matchesName(name))
         return getTag(i).getStringValue();
      }
      return defaultValue;
   }

   /**
    * Despite its parameter name, this method selects by tag type, case-insensitively; if nothing
    * matches it returns an empty array.
    */
   public CustomTag[] getTagsByName(String name) {
      Vector result = new Vector();
      for (int i=0; i < tags.size(); i++) {
         if (getTag(i).matchesType(name))
            result.addElement(getTag(i));
      }
      CustomTag[] array = new CustomTag[result.size()];
      result.copyInto(array);
      return array;
   }

   /**
    * Type-based like getTagsByName, but returns only the earliest match, or null.
    */
   public CustomTag getFirstTag(String name) {
      for (int i=0; i < tags.size(); i++) {
         if (getTag(i).matchesType(name))
            return getTag(i);
      }
      return null;
   }

}
