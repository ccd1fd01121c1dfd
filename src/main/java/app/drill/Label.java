/*
 * Holds a text label with an id, name, extra text, comment and layer, either read from a stream or
 * built directly, and draws it beside a cell. Two record layouts are read: the constructor reads
 * four length-prefixed strings and a layer, while read takes only the text and name and splits the
 * name at its first newline. The draw methods place the text at the cell's label offset from its
 * screen point, joined to that point by a lead line.
 */
package app.drill;

import app.chart.view.ViewTransform;
import app.util.FileUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;

public class Label 
{
	// Centimeters per inch
	private final float cmPerInch = 2.54f;
	
	private short labelId=0;
	
	// Text of label
	private String text=null, name=null;
	
	// Extra text of label
	private String extraText = null;
	
	// Is the label visible?
	public boolean visible=true;
	
	private String comment = null;
	
	private int layer = 0;

    public char unknownChar = '?';

	public boolean selected = false;
	
	public Label () {}
	
	public Label (short theLabelId,String theText,String theName)
	{					  
		labelId = theLabelId;
	    text = theText;
		name = theName;
	}
	
	/**
	 * Layout: a short id, then text, name, extra text and comment, each a signed byte length
	 * followed by that many bytes, then a short layer. A length of zero or below leaves the field
	 * null.
	 */
	public Label (DataInputStream isFileDataCells) throws IOException
	{
		labelId = isFileDataCells.readShort(); // 2
		byte countText = isFileDataCells.readByte(); // 1
		if(countText > 0)
		{
			StringBuffer txt = new StringBuffer(countText);
			for(int count=0;count < countText;count++)
			{
				// Each byte is read unsigned and becomes one char, so bytes above 127 map to Latin-1.
				txt.append((char)isFileDataCells.readUnsignedByte()); // 1
			}
			text = txt.toString();
		}
		byte countName = isFileDataCells.readByte(); // 1
		if(countName > 0)
		{
			StringBuffer n = new StringBuffer(countName);
			for(int count=0;count < countName;count++)
			{
				n.append((char)isFileDataCells.readUnsignedByte()); // 1
			}
			name = n.toString();
		}
		byte countText3 = isFileDataCells.readByte(); // 1
		if(countText3 > 0)
		{
			StringBuffer t = new StringBuffer(countText3);
			for(int count=0;count < countText3;count++)
			{
				t.append((char)isFileDataCells.readUnsignedByte()); // 1
			}
			extraText = t.toString();
		}
		byte countText4 = isFileDataCells.readByte(); // 1
		if(countText4 > 0)
		{
			StringBuffer t4 = new StringBuffer(countText4);
			for(int count=0;count < countText4;count++)
			{
				t4.append((char)isFileDataCells.readUnsignedByte()); // 1
			}
			comment = t4.toString();
		}
		
		layer = isFileDataCells.readShort(); //2
	}
	
	/**
	 * Returns null when there is no newline, so extraText stays null for a one-line name.
	 */
	private static String afterFirstLine(String A)
	{
		int nr = A.indexOf('\n');
		if(nr == -1)
			return null;
		else
			return A.substring(nr+1);
	}

	private static String firstLine(String A)
	{
		int nr = A.indexOf('\n');
		if(nr == -1)
			return A;
		else
			return A.substring(0,nr);
	}
	
	// Reads a label whose name field holds the name on its first line
	// and the extra text on the following lines.
	public static Label read(DataInputStream isFileDataCells) throws IOException 
	{
		Label label = new Label();
		label.labelId = isFileDataCells.readShort(); // 2

		byte countText = isFileDataCells.readByte(); // 1
		if(countText > 0)
		{
			StringBuffer txt = new StringBuffer(countText);
			for(int count=0;count < countText;count++)
			{
				txt.append((char)isFileDataCells.readUnsignedByte()); // 1
			}
			label.text = txt.toString();
		}
		byte countName = isFileDataCells.readByte(); // 1
		if(countName > 0)
		{
			StringBuffer n = new StringBuffer(countName);
			for(int count=0;count < countName;count++)
			{
				n.append((char)isFileDataCells.readUnsignedByte()); // 1
			}
			// For "Alpha\nBeta\nGamma" the name is "Alpha" and the extra text is "Beta\nGamma".
			String a = n.toString();
			label.name = firstLine(a);
			label.extraText = afterFirstLine(a);
		}

		return label;
	}
	
	public short getLabelId() {
		return labelId;
	}


	public String getText() {
		if(text == null)
			return "";
		return text;
	}
	
	public String getComment()
	{
		if(comment == null)
			return "";
		return comment;
	}
	public void setComment(String s)
	{
		comment = s;
	}
	
	/**
	 * A missing name reads as an empty string, so hasName is false for it.
	 */
	public String getName()
	{           
		if(name == null)
			return "";
		return name;
	}
        
        public boolean hasName()
        {
            if(getName().length() > 0)
                return true;
            return false;
        }

	public void setLayer(int aLayer)
	{
		layer = aLayer;
	}

	/**
	 * Draws only for a visible cell with non-null text. The point is taken at atYear. The text is
	 * centred horizontally on the offset point and its baseline sits half the ascent below it, so
	 * a 40-pixel-wide string starts 20 pixels left of that point.
	 */
	public void drawLabel(Graphics g,ViewTransform t,Cell aCell,
						  int atYear,boolean isSelected)
	{
		if(aCell != null && text != null && aCell.isVisible())
		{
			FontMetrics fm = g.getFontMetrics();
	
			int hText = fm.stringWidth(text)/2;
			int hAscent = fm.getAscent()/2;
            // Color the label lead line...
			g.setColor(Color.lightGray);
			Point p = aCell.getScreenPointAt(t,atYear);
			g.drawLine(p.x,p.y,p.x+aCell.labelOffsetX,p.y+	aCell.labelOffsetY);
			if(isSelected)
				g.setColor(Color.white);
                          else
				g.setColor(Color.black);
			g.drawString(text,
						 p.x-hText+aCell.labelOffsetX,p.y+hAscent+aCell.labelOffsetY);
		}
	}

	public void drawOutlinedLabel(Graphics g,ViewTransform t,Cell aCell,
							  	  boolean isSelected)
	{
		if(aCell != null && text != null && aCell.isVisible())
		{
			FontMetrics fm = g.getFontMetrics();

			int hText = fm.stringWidth(text)/2;
			int hAscent = fm.getAscent()/2;

			g.setColor(Color.darkGray);
			Point p = aCell.getScreenPoint(t);
			g.drawLine(p.x,p.y,p.x+aCell.labelOffsetX,p.y+aCell.labelOffsetY);
			// Unselected text gets white copies one pixel up-left and one pixel down-right before
			// the black text is drawn, giving a light outline on any background.
			if(isSelected == false)
			{
				g.setColor(Color.white);
				g.drawString(text,
							 p.x-hText+aCell.labelOffsetX-1,p.y+hAscent+aCell.labelOffsetY-1);
				g.drawString(text,
							 p.x-hText+aCell.labelOffsetX+1,p.y+hAscent+aCell.labelOffsetY+1);
			}
			if(isSelected)
				g.setColor(Color.white);
                          else
				g.setColor(Color.black);
			g.drawString(text,
						 p.x-hText+aCell.labelOffsetX,p.y+hAscent+aCell.labelOffsetY);
		}
	}
	@Override
	public String toString()
	{
		// Gives output such as "Nm=... Lbl=Hello ID=3", leaving out a null name or text.
		StringBuffer buf = new StringBuffer();
		if(name != null)
			buf.append("Nm=" + FileUtil.toDisplayString(name) + " ");
		if(text != null)
			buf.append("Lbl=" + text + " ");
		buf.append("ID=" + labelId);
		return buf.toString();
	}
}
