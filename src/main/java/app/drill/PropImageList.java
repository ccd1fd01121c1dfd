/*
 * Keeps a drill's prop images and reads them from a stream as a skipped int, a short count and
 * that many entries, with ids present only in the version-9 layout. resolveMissing walks entries
 * that have a path but no image and tries automatic resolution. If that fails, it asks the user
 * through NoImageDialog and a file chooser. assignIds gives every unassigned entry a distinct
 * positive id.
 */
package app.drill;

import app.config.ResourceStrings;
import app.util.FileUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PropImageList extends Vector {
	
		private DrillFile owner;

		
	
		public PropImageList(DrillFile owner) { this.owner = owner; }
		
		public PropImageList(DrillFile owner, DataInputStream input, int version) 
		throws IOException {
			this(owner); 
			if (version >= 9) readVersion9(owner, input);
			else readLegacy(owner, input);
		}
		
		/**
		 * Always reads the pre-version-9 layout, so entries keep id -1.
		 */
		public static PropImageList read(DrillFile owner, DataInputStream input) 
		throws IOException { 
			PropImageList list = new PropImageList(owner);
			input.readInt();
			// The count is a signed short, so a negative count reads no entries.
			short n = input.readShort();
			for (int i = 0; i < n; i++) {
				list.addElement(new PropImage(owner, input, 8));
			}			
			return list;
		}
		
		void readLegacy(DrillFile owner, DataInputStream input) 
		throws IOException {
			input.readInt();
			short n = input.readShort();
			for (int i = 0; i < n; i++) {
				addElement(new PropImage(owner, input, 8));
			}
		}
		
		void readVersion9(DrillFile owner, DataInputStream input) 
		throws IOException {
			input.readInt();
			short n = input.readShort();
			for (int i = 0; i < n; i++) {
				addElement(new PropImage(owner, input, 9));
			}
		}
		
		private PropImage getAt(int i) {
			if ((i < 0) | (i >= size())) return null;
			else return (PropImage) elementAt(i);
		}
		
		private short nextFreeId() {
			// Returns the smallest unused id from 1 upward, e.g. 3 for ids {1, 2, 4}.
			short i = 1;
			while (findById(i) != null) i++;
			return i;
		}
		
		private String chooseFile(Frame frame, String name) {
			FileDialog dialog = new FileDialog(frame, 
				ResourceStrings.lookup("drill.PropImageList.2") + " " + name, 
				FileDialog.LOAD);
			PropImageFilter filter = new PropImageFilter(this);
			dialog.setFilenameFilter(filter);		
			dialog.setDirectory(owner.getSettings().getPath("Props"));
			dialog.setVisible(true);
			String file = dialog.getFile();
			if (file == null) return null;
			// AWT file dialogs do not apply the filter on every platform, so the name is checked
			// again.
			if (!filter.accept(null, file)) {
				JOptionPane.showMessageDialog(frame, filter.getDescription());
				return null;
			}
			String path = dialog.getDirectory() + file;
			if (!FileUtil.fileExists(path)) return null;
			return path;
		}
		
		
		public Image getImage(int i) {
			PropImage item = getAt(i);
			if (item == null) return null;
			return item.getImage();
		}

		
		public PropImage findById(short v) {
			Iterator iterator = iterator();
			while (iterator.hasNext()) {
				PropImage item = (PropImage) iterator.next();
				if (item.getId() == v) return item;
			}
			return null;
		}
		
		
		public void resolveMissing(String location, Frame frame) {
			if (size() == 0) return;
			boolean cancel = false;
			NoImageDialog dialog = null;
			String chosen = null;
			Iterator iterator = iterator();
			while (iterator.hasNext()) {
				PropImage item = (PropImage) iterator.next();
				if (item.hasPath && (item.getImage() == null)) {
					// chosen holds the last path the user picked, and resolveImage tries its
					// folder for the remaining images.
					if (!item.resolveImage(location, chosen, frame)) {
						if (cancel) continue;
						if (dialog == null) dialog = new NoImageDialog(frame);
						dialog.setStatus(item.getPath());
						dialog.setVisible(true);
						// The third choice stops further prompts, though later images are still
						// resolved automatically.
						cancel = (dialog.getChoice() == NoImageDialog.CHOICE_THIRD);
						if (dialog.getChoice() == NoImageDialog.CHOICE_FIRST) {
							String path = chooseFile(frame, item.getPath());
							if ((path != null) && item.loadImageFrom(path, frame)) {
								chosen = item.getPath();
								// Only a user-picked file marks the drill changed.
								owner.dirty = true;
							}
						}
					}
				}
			}
			// Called once after the scan, even when nothing was resolved.
			owner.notifyCountChanged(-1);
		}
		
		
		public void assignIds() {
			Iterator iterator = iterator();
			while (iterator.hasNext()) {
				PropImage item = (PropImage) iterator.next();
				// nextFreeId sees the ids given earlier in this loop, so ids {-1, 1, -1} become 2,
				// 1, 3.
				if (item.getId() == -1) {
					item.setId(nextFreeId());
				}
			}
		}
		
		

}
