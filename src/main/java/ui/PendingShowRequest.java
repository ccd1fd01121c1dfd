/*
 * Holds the arguments of a showRecording call made while the recorder was visible, so that
 * showPending can replay them once the hide animation has finished.
 */
package ui;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.net.URL;

public class  PendingShowRequest{

	URL url;
	String name;
	Point origin,
	target;
	ActionListener listener;
	
	final AudioRecorderPanel  panel;

	public PendingShowRequest(AudioRecorderPanel rpanel, URL url, String name, Point origin, Point target, ActionListener listener) {
	this.panel=rpanel;
		
	this.url =url;
	this.name =name;
	this.origin = origin;
	this.target =target;
	this.listener = listener;
	}//endBlock
	

}//endclass
