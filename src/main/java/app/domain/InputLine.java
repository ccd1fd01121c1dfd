/*
 * Wraps one capture line together with the mixer it came from, and routes opening and closing
 * through the owning manager, which opens every line with its own format. Index and count are read
 * from the owner's shared list, so they reflect the current listing. dispose closes the line if it
 * is open, drops its references and removes the wrapper from that list.
 */
package app.domain;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/*
 * A wrapper class to a TargetDataLine.
 */

public class InputLine {
	InputLineManager manager;
	TargetDataLine line;
	Mixer.Info mixerInfo;
	final InputLineManager owner;
	
	public InputLine(InputLineManager manager, InputLineManager owner, TargetDataLine line, Mixer.Info mixerInfo) {
		this.owner = owner;
		this.manager = manager;
		this.line = line;
		this.mixerInfo = mixerInfo;
	}

	public TargetDataLine getLine() {
		return line;
	}
	
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		if (mixerInfo != null) out.append(mixerInfo.getName()+"; ");
		out.append("Index=" + getIndex() + "; Open=" + isOpen());
		return out.toString();
	}
	
	public int getIndex() {
		// Looked up in the owner's list on each call, so it gives -1 for a wrapper that has been
		// disposed or never added.
		return owner.lines.indexOf(this);
	}
	
	public int getCount() {
		return owner.lines.size();
	}
	
	public String getName() {
		return mixerInfo.getName();
	}
	
	public boolean matchesName(String aName) {
		return (mixerInfo.getName().equalsIgnoreCase(aName));
	}
	
	public boolean isOpen() {
		// A disposed wrapper has a null line and reports itself closed.
		return (line == null) ? false : line.isOpen();
	}
	
	public void open() {
		owner.openInputLine(this);
	}

	public void close() {
		owner.closeInputLine(this);
	}
	
	public void dispose() {
		// Closing must come before the line is nulled, since the owner closes whatever this.line
		// holds at that moment.
		if (isOpen()) close();
		manager = null;
		line = null;
		mixerInfo = null;
		owner.lines.remove(this);
	}
	
	/**
	 * A line that is already open counts as usable without a test; otherwise it is opened and
	 * closed once, and any failure while opening makes it unusable.
	 */
	public boolean isUsable() {
		
		//check it is the right type
		if (!AudioSystem.isLineSupported(line.getLineInfo())) return false;
		
		//check that it's name isn't unqualified
		if (getName().toLowerCase().startsWith("primary sound capture driver")) return false;
		
		//check that it's not already open (should be ok)
		if (isOpen()) return true;
		
		//try to open
		try { owner.openTargetLine(line); }
		catch (Exception e) { owner.closeTargetLine(line); return false; }
		// Closing after the probe leaves the line closed, as it was before the check.
		owner.closeTargetLine(line);

		//should be ok
		return true;
	}

}
