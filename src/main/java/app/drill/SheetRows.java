/*
 * Keeps SheetRow objects sorted by id and builds them from one of three stream layouts. Each
 * layout skips a leading int, reads a short row count, drops any row whose id already appeared
 * (the first one wins) and sorts at the end. readColors and readFlags then patch the sorted rows,
 * by position and by id respectively. firstNumber seeds the labels from formatLabel, and limit
 * caps countWithinLimit.
 */
package app.drill;

import app.util.IniFile;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class SheetRows extends Vector {

  private DrillFile owner;
  /**
   * A limit at zero or below disables the cap in countWithinLimit.
   */
  private int limit=-1,firstNumber=1;


  public SheetRows(DrillFile owner) {
    this.owner=owner;
  }

  public static SheetRows readPlain(DrillFile owner,DataInputStream input) throws IOException {
    SheetRows rows=new SheetRows(owner);

    input.readInt();
    short items=input.readShort();
    for(int i=0;i<items;i++) {
      SheetRow row=new SheetRow(rows);
      row.readBasic(input);

      boolean wasDuplicate=false;
      for(int index=0;index<rows.size();index++) {
        SheetRow compare=(SheetRow)rows.itemAt(index);
        if(row.id==compare.id) wasDuplicate=true;
      }
      if(!wasDuplicate) rows.addElement(row);
    }

    // Because sorting follows the duplicate check, index-based access later (readColors,
    // formatLabel) runs in id order, not file order.
    rows.sort();
    return rows;
  }

  public static SheetRows readWithFirstNumber(DrillFile owner,DataInputStream input) throws IOException {
    SheetRows rows=new SheetRows(owner);

    input.readInt();
    rows.firstNumber=(int)input.readShort();
    short items=input.readShort();
    for(int i=0;i<items;i++) {
      SheetRow row=new SheetRow(rows);
      row.readAll(input);

      boolean wasDuplicate=false;
      for(int index=0;index<rows.size();index++) {
        SheetRow compare=(SheetRow)rows.itemAt(index);
        if(row.id==compare.id) wasDuplicate=true;
      }
      if(!wasDuplicate) rows.addElement(row);
    }

    rows.sort();
    return rows;
  }

  public SheetRows(DrillFile owner,DataInputStream input) throws IOException {
    this(owner);

    input.readInt();
    firstNumber=(int)input.readShort();
    short items=input.readShort();
    for(int i=0;i<items;i++) {
      SheetRow row=new SheetRow(this);
      row.readVersioned(input);

      boolean wasDuplicate=false;
      for(int index=0;index<size();index++) {
        SheetRow compare=(SheetRow)itemAt(index);
        if(row.id==compare.id) wasDuplicate=true;
      }
      if(!wasDuplicate) addElement(row);
    }

    sort();
  }

  public void readColors(DataInputStream input) throws IOException {
    input.readInt();
    short count=input.readShort();
    StringBuffer buffer=new StringBuffer(count);
    for(int i=0;i<count;i++) buffer.append((char)input.readUnsignedByte());
    // one entry per row, "." means no color
    String[] items=buffer.toString().split(";");
    for(int i=0;i<items.length;i++) {
      String item=items[i];
      Color color=null;
      if(!item.equalsIgnoreCase(".")) color=IniFile.parseColor(item);
      // Colors match rows by position in the id-sorted list; entries past the last row are ignored
      // because itemAt returns null there.
      SheetRow row=itemAt(i);
      if(row!=null) row.setColor(color);
    }
  }

  public void readFlags(DataInputStream input) throws IOException {
    input.readInt();
    short count=input.readShort();
    for(int i=0;i<count;i++) {
      int id=(int)input.readShort();
      boolean visible=input.readBoolean();
      int type=(int)input.readShort();
      int align=(int)input.readShort();

      // an id of -1 carries the first row number
      if(id==-1) firstNumber=type;

      // Records whose id matches no row change nothing beyond the firstNumber case.
      SheetRow row=findByNumber(id);
      if(row!=null) {
        row.visible=visible;
        row.type=(short)type;
        row.align=(short)align;
      }
    }
  }


  // quicksort of the rows by id
  private void sortRange(int low,int high) {
    int i=low,j=high;
    if(i>=j) return;
    // The middle element is the pivot; once the scans cross, low..j holds ids no greater than it
    // and i..high ids no smaller, and each side recurses.
    int cen=(low+high)>>1,piv=((SheetRow)itemAt(cen)).id;
    while(true) {
      while(((SheetRow)itemAt(i)).id<piv) i++;
      while(((SheetRow)itemAt(j)).id>piv) j--;
      if(i<=j) {
        SheetRow row=(SheetRow)itemAt(i);
        setElementAt((SheetRow)itemAt(j),i);
        setElementAt(row,j);
        i=i+1;
        j=j-1;
      }
      if(i>j) break;
    }
    sortRange(low,j);
    sortRange(i,high);
  }


  public DrillFile getOwner() {
    return owner;
  }

  public int countWithinLimit() {
    // Example: with ids 1, 2, 5 and limit 2 the count is 2; with limit 0 or -1 all 3 count.
    if(limit<=0) return size();
    else {
      int count=0;
      for(int i=0;i<size();i++) {
        SheetRow item=(SheetRow)itemAt(i);
        if(item.id<=limit) count++;
      }
      return count;
    }
  }

  public void setLimit(int limit) {
    this.limit=limit;
  }


  public SheetRow itemAt(int index) {
    return (index<0)|(index>=size())?null:(SheetRow)elementAt(index);
  }

  public void sort() {
    sortRange(0,size()-1);
  }


  /**
   * Makes number passes, each taking the smallest id above the previous pass's pick; with ids 3,
   * 7, 9 and number 2 it returns the row with id 7. Negative ids are never picked, and a number of
   * zero or less, or one larger than the count of distinct ids, gives null.
   */
  public SheetRow findNthSmallest(int number) {
    int curSmallest=-1,smallest=-1;
    for(int i=0;i<number;i++) {
      int smallestId=Integer.MAX_VALUE,smallestIndex=-1;
      for(int j=0;j<size();j++) {
        SheetRow row=(SheetRow)itemAt(j);
        if(row.id<smallestId&&row.id>curSmallest) {
          smallestId=row.id;
          smallestIndex=j;
        }
      }
      curSmallest=smallestId;
      smallest=smallestIndex;
    }
    return smallest==-1?null:(SheetRow)itemAt(smallest);
  }


  public SheetRow findByNumber(int number) {
    for(int i=0;i<size();i++) if(((SheetRow)itemAt(i)).id==number) return (SheetRow)itemAt(i);
    return null;
  }

  /**
   * Returns the index just before the first row, from index 1 on, whose id is at least id; with
   * ids 2, 4, 6 and id 5 that is 1. It gives 0 when no such row exists or there are fewer than two
   * rows.
   */
  public int indexBefore(int id) {
    for(int i=1;i<size();i++) {
      SheetRow item=(SheetRow)itemAt(i);
      if(item.id>=id) return i-1;
    }
    return 0;
  }


  // subset rows get a letter suffix (A, B, ...) after the preceding number
  public String formatLabel(int index,boolean withNumber) {
    // Walks rows 0 through index: a non-subset row advances the number and resets the letter
    // count, a subset row advances the letter. With firstNumber 1 and rows normal, subset, subset,
    // index 2 gives "1B", or "B" without the number.
    int number=firstNumber-1;
    int sub=0;

    if(index>=size()) return "";

    for(int i=0;i<=index;i++) {
      SheetRow row=(SheetRow)itemAt(i);
      if(!row.isSubset()) {
        number++;
        sub=0;
      }
      else sub++;
    }

    if(sub>0) {
      char let=(char)(64+sub);
      if(withNumber) return number+""+let;
      else return ""+let;
    }
    else return number+"";
  }


  public void removeAbove(int id) {
    // Walks backward so a removal does not shift rows still to be visited.
    for(int i=size()-1;i>=0;i--) {
      SheetRow item=(SheetRow)itemAt(i);
      if(item.id>id) removeElement(item);
    }
  }

}
