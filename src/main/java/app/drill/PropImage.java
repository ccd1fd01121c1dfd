/*
 * Represents one prop image of a drill: its path, read through the owner's readString, a short id
 * from format version 9 on, and the AWT image. The image is loaded synchronously with a
 * MediaTracker, and resolveImage tries several candidate folders in turn until a load succeeds.
 */
package app.drill;

import app.util.FileUtil;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.io.IOException;

public class PropImage {
	
	DrillFile owner;
	/**
	 * True only for a non-empty stored path; PropImageList.resolveMissing checks it.
	 */
	boolean hasPath = false;
	private String path = null;
	private Image image = null;
	/**
	 * -1 means no id yet; PropImageList.assignIds replaces it.
	 */
	private short id = -1;
	
	
	PropImage(DrillFile owner) { this.owner = owner; }



	PropImage(DrillFile owner, DataInputStream input, int version)
	throws IOException {
		this(owner);
		path = owner.readString(input);
		if (path == null) hasPath = false;
		else if (path.length() == 0) hasPath = false;
		else hasPath = true;
		if (version >= 9) id = input.readShort();
	}
	
	
	boolean loadImage(Frame frame) {
		if (path == null) return false;
		// Any previous image is released first, and a failed or interrupted load leaves image
		// null.
		if (image != null) image.flush();
		image = null;
		MediaTracker tracker = new MediaTracker(frame);
		image = frame.getToolkit().createImage(path);
		tracker.addImage(image, 0);			
		boolean loaded = true;
		try {
			tracker.waitForID(0);
			loaded = !tracker.isErrorID(0);
		}catch(Exception e) {
			loaded = false;
		}
		tracker.removeImage(image);
		if (!loaded) {
			image.flush();
			image = null;
		}
		return (image != null ? true : false);		
	}



	boolean loadImageFrom(String path, Frame frame) {
		this.path = path;
		return loadImage(frame);
	}
	
	
	boolean resolveImage(String location, String choice, 
	Frame frame) {
		// The order is: next to location, the original path, the Props, PropModels and PropSolids
		// settings folders, then next to choice. Each attempt overwrites path, so on success path
		// names the file that loaded, and on total failure the original path is restored.
		String original = path;
		String fileName = FileUtil.getFileName(path);
		if (location != null) {
			if (loadImageFrom(FileUtil.joinPath(
			FileUtil.getDirectory(location), 
			fileName), frame)) return true;
		}
		if (loadImageFrom(original, frame)) return true;
		if (loadImageFrom(owner.getSettings().getPath("Props", fileName), frame)) return true;
		if (loadImageFrom(owner.getSettings().getPath("PropModels", fileName), frame)) return true;
		if (loadImageFrom(owner.getSettings().getPath("PropSolids", fileName), frame)) return true;
		if (choice != null) {
			if (loadImageFrom(FileUtil.joinPath(FileUtil.getDirectory(choice), fileName), frame)) return true;
		}
		path = original;
		return false;
	}



	public String getPath() { return path; }
	public String getFileName() { return FileUtil.getFileName(path); }
	public short getId() { return id; }
	public void setId(short v) { id = v; }
	public Image getImage() { return image; }

	
	public String toString() { return getFileName(); }
	
	
	
	
	
}
