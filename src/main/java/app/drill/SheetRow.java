/*
 * Holds one production-sheet row and fills it from a stream in one of three layouts. readBasic
 * reads the id and name and infers the subset flag from the name. readAll adds the title, three
 * notes and the flags. readVersioned reads five notes and picks byte or UTF-8 text by whether the
 * owner's DrillFile is loaded; both full readers finish by recomputing lineCount.
 */
package app.drill;

import app.config.ResourceStrings;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SheetRow {

  public static short TYPE_NONE=0,TYPE_LINE=1,TYPE_DOUBLE=2;
  public static short ALIGN_LEFT=0,ALIGN_RIGHT=1;


  private SheetRows owner;
  public int id=0;
  public String name=null;
  public boolean visible=true;
  public short type=TYPE_NONE,align=ALIGN_LEFT;
  public boolean subset=false;

  public String title=null;
  public String note1=null,note2=null,note3=null,note4=null,note5=null;
  /**
   * Largest newline count among the notes, set by updateLineCount.
   */
  private int lineCount=0;

  private Color color=null;


  public SheetRow(SheetRows owner) {
    this.owner=owner;
  }

  /**
   * The last character is never checked, so "a\nb" gives 1, "a\n" gives 0, and null gives 0.
   */
  private int countLines(String text) {
    int count=0;
    if(text!=null) {
      for(int i=0;i<text.length()-1;i++) if(text.charAt(i)=='\n') count++;
    }
    return count;
  }

  void updateLineCount() {
    int count=0;
    count=Math.max(count,countLines(note1));
    count=Math.max(count,countLines(note2));
    count=Math.max(count,countLines(note3));
    count=Math.max(count,countLines(note4));
    count=Math.max(count,countLines(note5));
    lineCount=count;
  }

  /**
   * The match ignores case, so a name ending "(subset)" also counts.
   */
  private boolean isSubsetName() {
    if(name==null) return false;
    return name.toUpperCase().endsWith("(SUBSET)");
  }

  void readBasic(DataInputStream input) throws IOException {
    id=(int)input.readShort();

    // The length is a signed byte; at zero or below nothing is read and name keeps its prior
    // value.
    byte count=input.readByte();
    if(count>0) {
      StringBuffer buffer=new StringBuffer(count);
      for(int i=0;i<count;i++) buffer.append((char)input.readUnsignedByte());
      name=buffer.toString();
    }
    subset=isSubsetName();
  }

  private String readByteString(DataInputStream input) throws IOException {
    byte count=input.readByte();
    StringBuffer buffer=new StringBuffer(count);
    for(int i=0;i<count;i++) buffer.append((char)input.readUnsignedByte());
    return buffer.toString();
  }

  /**
   * Each byte becomes one char with no charset decoding.
   */
  private String readShortString(DataInputStream input) throws IOException {
    short count=input.readShort();
    StringBuffer buffer=new StringBuffer(count);
    for(int i=0;i<count;i++) buffer.append((char)input.readUnsignedByte());
    return buffer.toString();
  }

  /**
   * Only three notes are read here; note4 and note5 keep their prior values, which are null on a
   * new row.
   */
  void readAll(DataInputStream input) throws IOException {
    id=(int)input.readShort();

    name=readByteString(input);
    title=readByteString(input);

    note1=readShortString(input);
    note2=readShortString(input);
    note3=readShortString(input);

    visible=input.readBoolean();
    type=(short)input.readByte();
    align=(short)input.readByte();
    subset=input.readBoolean();

    updateLineCount();
  }

  void readVersioned(DataInputStream input) throws IOException {
    id=(int)input.readShort();

    // When the file is loaded, text uses one byte per char. Otherwise name and title are UTF-8 and
    // the notes use the stream's modified UTF-8, and any failure is rethrown as an IOException
    // carrying a looked-up message.
    if(owner.getOwner().isLoaded()) {
      name=readByteString(input);
      title=readByteString(input);

      note1=readShortString(input);
      note2=readShortString(input);
      note3=readShortString(input);
      note4=readShortString(input);
      note5=readShortString(input);
    }
    else {
      try {
        name=readUtf8Bytes(input);
        title=readUtf8Bytes(input);

        note1=input.readUTF();
        note2=input.readUTF();
        note3=input.readUTF();
        note4=input.readUTF();
        note5=input.readUTF();
      }
      catch(IOException error) {
        throw new IOException(ResourceStrings.lookup("drill.TextProp.6")+" Production Sheet Notes");
      }
    }

    visible=input.readBoolean();
    type=(short)input.readByte();
    align=(short)input.readByte();
    subset=input.readBoolean();

    updateLineCount();
  }

  /**
   * Reads a signed-byte count of raw bytes and decodes them as UTF-8, so multibyte characters
   * survive, unlike readByteString.
   */
  private String readUtf8Bytes(DataInputStream input) throws IOException {
    List buffer=new ArrayList();
    byte count=input.readByte();
    for(int i=0;i<count;i++) buffer.add(Byte.valueOf(input.readByte()));
    byte[] data=new byte[buffer.size()];
    for(int i=0;i<buffer.size();i++) data[i]=((Byte)buffer.get(i)).byteValue();
    return new String(data,"UTF-8");
  }

  public boolean isSubset() {
    return subset;
  }

  public void setColor(Color color) {
    this.color=color;
  }
}
