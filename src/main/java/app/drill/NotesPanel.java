/*
 * Reads a notes record into two text areas: a title into ta and the notes into tb.
 */
package app.drill;

import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JTextArea;

public class NotesPanel
{
JTextArea ta = new JTextArea(), tb = new JTextArea();

	static int counter=0;
	
	void readNotes(DataInputStream is)
		throws IOException 
	{
		// A leading int and byte are skipped. Each string is a short length followed by one byte
		// per character, and a negative length reads nothing.
		is.readInt();
		is.readByte();
		short titleLength =  is.readShort();// 2 length
		StringBuffer b = new StringBuffer(Math.max(titleLength, 0));
		for(int count=0;count < titleLength;count++)
			b.append((char)is.readUnsignedByte()); // 1
		ta.setText(b.toString());
		short length2 =  is.readShort();// 2
		StringBuffer notesString = new StringBuffer(Math.max(length2, 0));
		for(int count=0;count < length2;count++)
			notesString.append((char)is.readUnsignedByte()); // 1
		tb.setText(notesString.toString());
	}
	
}
