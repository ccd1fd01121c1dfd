/*
 * Lists the capture lines from every mixer that offers a TargetDataLine for the given format,
 * keeping only those that pass a test open, and lets callers pick one by mixer name and a saved
 * index. The constructor builds the list at once; refreshLines disposes every current wrapper and
 * scans again. Wrappers share this manager's lines vector and call back into it to open and close,
 * so the format given at construction is the one every line is opened with. Open failures leave as
 * exceptions that need not be declared, through rethrow.
 */
package app.domain;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.EnumControl;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
	* Gets all the input lines on the system that qualify by having
	* a matching AudioFormat, and provides methods for selecting.
	* Method selectLine(..) is used to acquire an input line and
	* the method getFirstLine() returns the first qualifying line.
	* First recreate with the desired format, then select a line
	* and open it.
	*/


	public class InputLineManager {
		
		//global variables
		private AudioFormat format;
		/**
		 * Shared with each InputLine, which reads it for its index and count and removes itself
		 * from it on dispose.
		 */
		Vector lines = new Vector();
		boolean debug = false;
		boolean verbose = false;

		
		public InputLineManager(AudioFormat format) {
			this.format = format;		
			refreshLines();
		}
		
		private InputLine lineAt(int i) {
			if (lines == null) return null;
			// Any index outside 0 to size-1 gives null, so callers may pass a stale saved index
			// without an exception.
			if (i < 0 | i >= lines.size()) return null;
			return ((InputLine) lines.elementAt(i));
		}
		
		/**
		 * Returns true as soon as a second match turns up; names are compared ignoring case, so
		 * "Mic" and "MIC" count as duplicates.
		 */
		private boolean hasDuplicateName(String name) {
			boolean hasOne = false;
			for (int i = 0; i < lines.size(); i++) {
				if (lineAt(i).matchesName(name)) {
					if (hasOne) return true;
					hasOne = true;
				}
			}
			return false;
		}
		
		private InputLine findLineByName(String name) {
			for (int i = 0; i < lines.size(); i++) {
				if (lineAt(i).matchesName(name)) return lineAt(i);
			}
			return null;
		}
		
		/**
		 * The line at the index is accepted only if its mixer name also matches; for example, name
		 * "Mic" with index 2 returns the third line only when that line is named "Mic".
		 */
		private InputLine lineIfNamed(String name, int index) {
			InputLine line = lineAt(index);
			if (line == null) return null;
			if (line.matchesName(name)) return line;
			return null;
		}
		
		void closeInputLine(InputLine aLine) {
			closeTargetLine(aLine.line);
		}
		
		void openInputLine(InputLine aLine) {
			try {
				openTargetLine(aLine.line);
			} catch (Exception le) {
				// Adds the wrapper's description to the message, then throws the new exception
				// without a throws clause.
				throw rethrow(new Exception (le.getMessage() + " " + aLine.toString()));
			}
		}
		
		/**
		 * Stops the line, discards buffered data, then closes it; a null line is ignored.
		 */
		void closeTargetLine(TargetDataLine aLine) {
			if (aLine == null) return;
			aLine.stop();
			aLine.flush();
			aLine.close();
			aLine = null;
		}
		
		void openTargetLine(TargetDataLine aLine) {		
			try {
				if (!AudioSystem.isLineSupported(aLine.getLineInfo()) ) {
					throw new Exception("Line not supported.");
				}
				// An open line is refused, so the close below only ever runs on a closed line
				// before it is opened with the manager's format and the line's current buffer
				// size.
				if (aLine.isOpen()) throw new Exception("Line already open.");
				closeTargetLine(aLine);
				aLine.open(format, aLine.getBufferSize());
			
				// Guards against an open call that returns without leaving the line open.
				if (!aLine.isOpen()) throw new Exception("Unable to open line.");
				
			} catch (Exception le) {
				throw rethrow(le);
			}
		}
		
		// throws a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// The unchecked cast to the type parameter lets a checked Throwable escape without
			// being declared; the RuntimeException return type lets callers write throw
			// rethrow(...) so the compiler treats that branch as ending.
			throw (T) thrown;
		}
		
		private DataLine.Info createLineInfo() {
			return new DataLine.Info(TargetDataLine.class, format);
		}
		
		/**
		 * Each dispose removes element 0, so the loop stops once the list is empty; lines still
		 * open are closed on the way.
		 */
		private void clearLines() {
			while (lines.size() > 0) lineAt(0).dispose();
		}
		
		public int getLineCount() {
			return lines.size();
		}
		
		/**
		 * A count equal to the current size is taken to mean the listing is unchanged since the
		 * index was saved. For example, with three lines, two named "USB": count 3 returns the
		 * line at index only if it is named "USB", count 4 returns null, and a name that appears
		 * once returns its line whatever the count.
		 */
		public InputLine selectLine(String name, int index, int count) {
			InputLine line = findLineByName(name);
			boolean duplicates = hasDuplicateName(name);
			
			if (count == lines.size()) {
				if (!duplicates) return line;
				// in case listing hasn't changed but name has multiple entries
				return lineIfNamed(name, index);
			} else if (!duplicates) {
				return line;
			} else {
				return null;
			}
		}
		
		public InputLine getFirstLine() {
			return lineAt(0);
		}

		public AudioFormat getFormat() {
			return format;
		}

		/**
		 * Every candidate is tested by opening and closing it, so refreshing briefly opens each
		 * capture line in turn.
		 */
		public synchronized void refreshLines() {
			clearLines();
			StringBuffer debugString =
				new StringBuffer("\nInput Lines in PyAudioTech (AudioFormat=" +
				format + ")\n");
			DataLine.Info dataLineInfo = createLineInfo();
			Mixer.Info[] mixerInfoArray = 
				AudioSystem.getMixerInfo();
			
			//spin through all mixers
			for (int i = 0; i < mixerInfoArray.length; i++) {
				Mixer.Info mixerInfo = mixerInfoArray[i];
				Mixer mixer = AudioSystem.getMixer(mixerInfo);
				
				//spin through mixer lines looking for qualifying TargetDataLines
				Line.Info lineInfoArray[] = mixer.getTargetLineInfo(dataLineInfo);
				for (int j = 0; j < lineInfoArray.length; j++) {
					try {
						TargetDataLine tdl = (TargetDataLine) mixer.getLine(lineInfoArray[j]);
						// This manager fills both the manager and owner roles of the wrapper.
						InputLine line = new InputLine(this, this, tdl, mixerInfo);
					
						if (line.isUsable() ) {
							lines.add(line);
							debugString.append("  " + line + " - Quailified\n");
						} else { 
							debugString.append("  " + line + " - NOT QUALIFIED\n");
						}
					} catch (LineUnavailableException lue) {}
				}
			}
			
			debugString.append("...end of list...\n");
			// The listing is printed only when debug is set through setOptions.
			if (debug) System.out.println(debugString.toString());
		}

		
		public void setOptions(boolean debug, boolean verboseMode) {
			if (debug != this.debug) this.debug = debug;
			if (verboseMode != verbose) verbose = verboseMode;
		}
		
		
		/**
		 * Builds one description line per control type; a compound control prints its own header
		 * to standard output and returns its members' lines, indented two more spaces, joined by
		 * newlines and recursing for nested compounds, with the last newline trimmed.
		 */
		public static String describeControl(Control control) {
			String controlType = control.getType().toString();
			if (control instanceof BooleanControl) {
				return "    Control: " + controlType + " (boolean)";
			} else if (control instanceof CompoundControl) {
				System.out.println("    Control: " + controlType + " (compound - values below)");
				String out = "";
				Control[] kids = ((CompoundControl) control).getMemberControls();
				for (int i = 0; i < kids.length; i++) {
					out += "  " + describeControl(kids[i]) + "\n";
				}
				return out.substring(0, out.length() - 1);
			} else if (control instanceof EnumControl) {
				return "    Control:" + controlType + " (enum: " + control.toString() + ")";
			} else if (control instanceof FloatControl) {
				return "    Control: " + controlType + " (float: from " +
					((FloatControl) control).getMinimum() + " to " +
					((FloatControl) control).getMaximum() + ")";
			} else {
				return "    Control: unknown type";
			}
		}
	
	}
