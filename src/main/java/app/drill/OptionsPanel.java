/*
 * Holds a DrillFile's scene items in a BaseList, built empty, copied from another list, or read
 * from a binary stream. Each item's class is chosen by a type code: Polyline.KIND_SIMPLE, 2, 4 or
 * 8.
 */
package app.drill;

import java.io.DataInputStream;
import java.io.IOException;

public class OptionsPanel extends BaseList
{
  DrillFile owner;
  
  public OptionsPanel(DrillFile drill)
  {
    super();
    this.owner = drill;
  }
  
  
  /**
   * Copies each item through its class's copy constructor; an item whose flags equal none of the
   * codes is left out.
   */
  public OptionsPanel(DrillFile drill,OptionsPanel rhs)
  {
    this(drill);

    int n = rhs.size();
    for (int i=0; i<n; i++) {
      SceneItem item = rhs.getAt(i);

      int type = item.getFlags();
      if (type == Polyline.KIND_SIMPLE) this.addElement(new Polyline((Polyline)item));
      if (type == 2) this.addElement(new TextProp((TextProp)item));
      if (type == 4) this.addElement(new Text((Text)item));
      if (type == 8) this.addElement(new Box((Box)item));
    }
  }


  /**
   * Reads a short count, then a type byte and the item data for each entry. Text uses a reader
   * picked by version: below 6 basic, 6 rotated, and 7 or higher normalized.
   */
  public OptionsPanel(DrillFile drill,DataInputStream data,int version) throws IOException
  {
    this(drill);

    data.readInt(); // leading int, not used
    short objects = data.readShort();
    for (int obj=0; obj < objects; obj++)
    {
      byte t = data.readByte();
      if (t == Polyline.KIND_SIMPLE) this.addElement(new Polyline(drill,data));
      if (t == 2) this.addElement(new TextProp(drill,data));
      if (t == 8) this.addElement(new Box(drill,data));
      if (t == 4)
      {
        if (version < 6) this.addElement(Text.readBasic(drill,data));
        else if (version < 7) this.addElement(Text.readRotated(drill,data));
        else this.addElement(Text.readNormalized(drill,data));
      }
    }
  }
  
  
  /**
   * Appends to the existing items, taking only type 4 text in normalized form.
   */
  public void readSupplement(DrillFile drill,DataInputStream data) throws IOException
  {
    data.readInt(); // leading int, not used
    short objects = data.readShort();
    for (int obj=0; obj < objects; obj++)
    {
      byte t = data.readByte();
      if (t == 4) this.addElement(Text.readNormalized(drill,data));
    }
  }
}
