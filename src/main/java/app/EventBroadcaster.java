/*
 * Fans state-change notifications out to a list of registered ActionHandler objects. Each notify
 * method wraps its arguments in one UiAction built by a matching factory, then walks the listener
 * list in registration order and hands that same object to one handler method. The constructor
 * also hooks a MouseEventForwarder into the default AWT toolkit, so every mouse event in the
 * application reaches notifyMouse and is broadcast like the rest. Listeners join and leave through
 * addListener and removeListener, which share the single list with every dispatch loop.
 */
package app;

import ui.HtmlPanel;
import ui.MediaButton;
import ui.ToggleButton;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import activity.GlossaryActivity;
import activity.SpeakerCommand;
import activity.TimerModule;
import activity.TitleModule;
import app.ui2.ComponentEvent2;
import fingering.NoteFingering;
import window.WindowPanel;

/**
 * Sends out notifications of basic state change events to all registered listeners.
 */
public class EventBroadcaster {
	/**
	 * Read once in the constructor from the testing flag, so changing that flag later has no
	 * effect on this instance; it only controls the count printed by addListener.
	 */
	private boolean traceEnabled=false;
	
	/**
	 * Raw list of ActionHandler entries in registration order; duplicates are kept, so a handler
	 * added twice receives each event twice.
	 */
	private Vector listeners = new Vector();
	
	public EventBroadcaster(PlaybackController callerApp) {
		traceEnabled=callerApp.getSettings().isTestingEnabled("TraceListenerAssignments");
		
		// The mask limits the hook to mouse events; no reference to the forwarder is kept here, so
		// this class has no way to unregister it.
		Toolkit.getDefaultToolkit().addAWTEventListener(new MouseEventForwarder(this), AWTEvent.MOUSE_EVENT_MASK);
	}

	
	
	/** Triggered by MouseEventForwarder. */
	public void notifyMouse(MouseEvent mouse) {
		// Called for each mouse event the toolkit dispatches; the UiAction is built once and
		// shared by all listeners, who each get it through onText.
		UiAction ev=UiAction.ofMouse(mouse);
    // The size is read on every pass, so a handler added while the loop runs also gets this event,
    // and one removed shifts later entries down so the next one is passed over; every notify
    // method below uses this same loop.
    for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onText(ev);
    }
	}
	
  public void notifyWindow(WindowPanel panel) {
  	// Each notify method pairs its own factory with one handler method, here ofSettings with
  	// onSettings; the names need not match across the pair.
  	UiAction ev=UiAction.ofSettings(panel);
    for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onSettings(ev);
    }
  }//notifyWindow

  public void notifyListEvent(TitleModule source) {
  	UiAction ev=UiAction.ofOptions(source);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onOptions(ev);
    }
  }
  
  public void notifySelection(TimerModule step) {
  	UiAction ev=UiAction.ofPlayer(step);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onTimerModule(ev);
    }
  }
  
  public void notifyFlag(boolean on) {
  	UiAction ev=UiAction.ofVisibleFlag(on);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onPlayer(ev);
    }
  }
  
  public void notifyStyle(ToggleButton source) {
  	UiAction ev=UiAction.ofWindow(source);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onScript(ev);
    }
  }
  
  public void notifyView(MediaButton source) {
  	UiAction ev=UiAction.ofService(source);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onMouse(ev);
    }
  }
  
  public void notifyComponentIndex(JComponent c, int index) {
  	// A null component ends the call before any UiAction is built, so no listener hears about it;
  	// the other notify methods pass their argument on unchecked.
  	if (c==null) return;
  	UiAction ev=UiAction.ofComponentIndex(c,index);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onComponentIndex(ev);
    }
  }
  
  public void notifyComponent(JComponent c) {
  	// Same null guard as notifyComponentIndex.
  	if (c==null) return;
  	UiAction ev=UiAction.ofComponent(c);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onComponent(ev);
    }
  }
  
  public void notifyPanel(JPanel panel) {
  	UiAction ev=UiAction.ofPanel(panel);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onPanel(ev);
    }
  }
  
  public void notifyPanelEvent(GlossaryActivity evt) {
  	UiAction ev=UiAction.ofConnection(evt);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onConnection(ev);
    }
  }
  
  public void notifyDocument(NoteFingering doc) {
  	UiAction ev=UiAction.ofTuner(doc);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onFingering(ev);
    }
  }
  
  public void notifyComponentEvent(ComponentEvent2 evt) {
  	UiAction ev=UiAction.ofEnabledState(evt);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onFlagEnabled(ev);
    }
  }
  
  public void notifyHover(boolean on) {
  	UiAction ev=UiAction.ofEnabledFlag(on);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onTuner(ev);
    }
  }
  
  public void notifyTable(SpeakerCommand itemEvent) {
  	UiAction ev=UiAction.ofMedia(itemEvent);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onMedia(ev);
    }
  }
  
  public void notifyResource(HtmlPanel panel, URL url, int eventId) {
  	// The panel, URL and event id travel together in one UiAction built by ofLaunch, and listeners
  	// receive it through onFlagVisible.
  	UiAction ev=UiAction.ofLaunch(panel,url,eventId);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onFlagVisible(ev);
    }
  }
  
  public void notifyUrl(URL anchor) {
  	UiAction ev=UiAction.ofUrl(anchor);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onFlagActive(ev);
    }
  }
  
  public void notifyPressed(boolean b) {
  	UiAction ev=UiAction.ofActiveFlag(b);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onLaunch(ev);
    }
  }
  
  public void notifyText(String text) {
  	UiAction ev=UiAction.ofText(text);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onService(ev);
    }
  }
  
  public void notifyUpdate() {
  	// ofEmpty takes no arguments, so listeners get no data beyond the call itself, delivered
  	// through onUrl.
  	UiAction ev=UiAction.ofEmpty();
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onUrl(ev);
    }
  }
  
  public void notifyOption(String name, boolean on) {
  	UiAction ev=UiAction.ofLabeledFlag(name,on);
  	for (int i=0; i<listeners.size(); i++) {
      ActionHandler sis=((ActionHandler)listeners.elementAt(i));
      sis.onWindow(ev);
    }
  }
  
  public void addListener(ActionHandler sis,String evName) {
  	// No check for an entry already present; see the listeners field.
  	listeners.addElement(sis);
  	
  	if (traceEnabled) {
  		// evName appears only in this trace line; the printed count already includes the handler
  		// just added.
  		System.out.println("Total StageManager Listeners = "+listeners.size()+" ("+evName+")");
  	}
  }
  
  public void removeListener(ActionHandler sis) {
  	// Vector.removeElement drops only the first matching entry, so a handler added twice keeps
  	// getting events until removed twice; a handler not in the list is ignored.
  	listeners.removeElement(sis);
  }
  
  
}// end of class
