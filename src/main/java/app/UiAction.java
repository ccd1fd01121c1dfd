/*
 * Wraps one UI event as a kind code plus up to three untyped slots. Each static factory sets the
 * kind and fills the slots for it. Each getter checks the kind before casting a slot, so asking
 * for the wrong kind yields a default instead of a ClassCastException. The defaults differ by
 * getter: null for objects, false for isPrimary, isSecondary, isMousePressed and containsMouse,
 * true for the flag tests, and -1 for the component index.
 */
package app;

import ui.CustomTag;
import ui.HtmlPanel;
import ui.MediaButton;
import ui.ToggleButton;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import activity.GlossaryActivity;
import activity.SpeakerCommand;
import activity.TimerModule;
import activity.TitleModule;
import app.ui2.ComponentEvent2;
import fingering.NoteFingering;
import window.WindowPanel;

public class UiAction {
  /**
   * Codes stored in kind; getters compare against them to decide whether a slot's payload applies.
   */
  public static int KIND_SETTINGS = 1;
  public static int KIND_OPTIONS = 2;
  public static int KIND_SLOT_C = 3;
  public static int KIND_PLAYER = 4;
  public static int KIND_COMPONENT_INDEX = 5;
  public static int KIND_COMPONENT = 6;
  public static int KIND_FLAG_ENABLED = 7;
  public static int KIND_TUNER = 8;
  public static int KIND_SLOT_I = 9;
  public static int KIND_CONNECTION = 10;
  public static int KIND_SLOT_K = 11;
  public static int KIND_MEDIA = 12;
  public static int KIND_FLAG_VISIBLE = 13;
  public static int KIND_SCRIPT = 14;
  public static int KIND_WINDOW = 15;
  public static int KIND_LAUNCH = 16;
  public static int KIND_SERVICE = 17;
  public static int KIND_MOUSE = 18;
  public static int KIND_FLAG_ACTIVE = 19;
  public static int KIND_TEXT = 20;
  public static int KIND_EMPTY = 21;
  public static int KIND_URL = 22;
  public static int KIND_SLOT_W = 23;
  public static int KIND_SLOT_X = 24;
  public static int KIND_PANEL = 25;
  public static int KIND_LABELED_FLAG = 26;
  
  
  public static int STATE_IDLE = 0;
  public static int STATE_ACTIVE = 1;
  public static int STATE_PAUSED = 2;
  public static int STATE_STOPPED = 3;
  public static int STATE_ERROR = 4;
  /**
   * Launch positions stored in extra and compared by isPrimary and isSecondary.
   */
  public static int POSITION_FIRST = 1;
  public static int POSITION_SECOND = 2;


  /**
   * Zero matches no KIND code, so an instance built with new and not through a factory answers
   * every getter with its default.
   */
  private int kind = 0;
  
  /**
   * Main payload; extra holds an index, launch position or label, and context holds the launch
   * panel.
   */
  private Object value;
  private Object extra;
  private Object context;
  
  /**
   * The event is read back by getLabel, isMousePressed and containsMouse.
   */
  public static UiAction ofMouse(MouseEvent e) {
    UiAction rc = new UiAction();
    rc.kind = KIND_MOUSE;
    rc.value = e;
    return rc;
  }


  public static UiAction ofMedia(SpeakerCommand command) {

    UiAction rc = new UiAction();
    rc.kind = KIND_MEDIA;
    rc.value = command;
    return rc;
  }

  public static UiAction ofConnection(GlossaryActivity activity) {

    UiAction rc = new UiAction();
    rc.kind = KIND_CONNECTION;
    rc.value = activity;
    return rc;
  }

  public static UiAction ofPanel(JPanel panel) {

    UiAction rc = new UiAction();
    rc.kind = KIND_PANEL;
    rc.value = panel;
    return rc;
  }
  
  public static UiAction ofSettings(WindowPanel panel) {

    UiAction rc = new UiAction();
    rc.kind = KIND_SETTINGS;
    rc.value = panel;
    return rc;
  }

  public static UiAction ofOptions(TitleModule panel) {

    UiAction rc = new UiAction();
    rc.kind = KIND_OPTIONS;
    rc.value = panel;
    return rc;
  }

  public static UiAction ofPlayer(TimerModule player) {

    UiAction rc = new UiAction();
    rc.kind = KIND_PLAYER;
    rc.value = player;
    return rc;
  }


  /**
   * Shares KIND_FLAG_ENABLED with ofEnabledFlag but stores a ComponentEvent2, so isEnabled on this
   * action returns its default.
   */
  public static UiAction ofEnabledState(ComponentEvent2 e) {

    UiAction rc = new UiAction();
    rc.kind = KIND_FLAG_ENABLED;
    rc.value = e;
    return rc;
  }

  /**
   * The flag is boxed into value, where isEnabled reads it.
   */
  public static UiAction ofEnabledFlag(boolean b) {

    UiAction rc = new UiAction();
    rc.kind = KIND_FLAG_ENABLED;
    rc.value = new Boolean(b);
    return rc;
  }

  public static UiAction ofVisibleFlag(boolean b) {

    UiAction rc = new UiAction();
    rc.kind = KIND_FLAG_VISIBLE;
    rc.value = new Boolean(b);
    return rc;
  }

  /**
   * Both the component and the boxed index are stored. getComponent answers for this kind and
   * KIND_COMPONENT, while getComponentIndex answers only for this kind.
   */
  public static UiAction ofComponentIndex(JComponent component, int index) {

    UiAction rc = new UiAction();
    rc.kind = KIND_COMPONENT_INDEX;
    rc.value = component;
    rc.extra = new Integer(index);
    return rc;
  }

  public static UiAction ofComponent(JComponent component) {

    UiAction rc = new UiAction();
    rc.kind = KIND_COMPONENT;
    rc.value = component;
    return rc;
  }

  public static UiAction ofTuner(NoteFingering tuner) {

    UiAction rc = new UiAction();
    rc.kind = KIND_TUNER;
    rc.value = tuner;
    return rc;
  }

  public static UiAction ofWindow(ToggleButton button) {

    UiAction rc = new UiAction();
    rc.kind = KIND_WINDOW;
    rc.value = button;
    return rc;
  }

  public static UiAction ofService(MediaButton service) {

    UiAction rc = new UiAction();
    rc.kind = KIND_SERVICE;
    rc.value = service;
    return rc;
  }


  /**
   * The URL goes in value, the position in extra and the panel in context. A position other than 1
   * or 2 makes both isPrimary and isSecondary false.
   */
  public static UiAction ofLaunch(HtmlPanel panel, URL url,  int position) {

    UiAction rc = new UiAction();
    rc.kind = KIND_LAUNCH;
    rc.value = url;
    rc.extra = new Integer(position);
    rc.context = panel;
    return rc;
  }


  public static UiAction ofUrl(URL url) {

    UiAction rc = new UiAction();
    rc.kind = KIND_URL;
    rc.value = url;
    return rc;
  }

  public static UiAction ofActiveFlag(boolean b) {

    UiAction rc = new UiAction();
    rc.kind = KIND_FLAG_ACTIVE;
    rc.value = new Boolean(b);
    return rc;
  }


  public static UiAction ofText(String text) {

    UiAction rc = new UiAction();
    rc.kind = KIND_TEXT;
    rc.value = text;
    return rc;
  }


  /**
   * Carries no payload, so every getter returns its default.
   */
  public static UiAction ofEmpty() {

    UiAction rc = new UiAction();
    rc.kind = KIND_EMPTY;
    return rc;
  }

  /**
   * The flag goes in value for isFlag and the label in extra for getLabel.
   */
  public static UiAction ofLabeledFlag(String label, boolean b) {

    UiAction rc = new UiAction();
    rc.kind = KIND_LABELED_FLAG;
    rc.value = new Boolean(b);
    rc.extra = label;
    return rc;
  }
  
  /**
   * Returns null for other kinds, and also when ofText was given null.
   */
  public String getText() {
    if (kind != KIND_TEXT) return null;
    return (String) value;
  }
  
  /**
   * For ofLaunch(panel, url, 2), this returns false and isSecondary returns true.
   */
  public boolean isPrimary() {
    if (kind != KIND_LAUNCH) return false;
    return ((Integer) extra).intValue() == POSITION_FIRST;
  }
  
  public boolean isSecondary() {
    if (kind != KIND_LAUNCH) return false;
    return ((Integer) extra).intValue() == POSITION_SECOND;
  }
  
 public WindowPanel getSettings() {
   if (kind != KIND_SETTINGS) return null;
   return (WindowPanel) value;
 }

 public TitleModule getOptions() {
   if (kind != KIND_OPTIONS) return null;
   return (TitleModule) value;
 }

 public GlossaryActivity getConnection() {
   if (kind != KIND_CONNECTION) return null;
   return (GlossaryActivity) value;
 }

 public MediaButton getService() {
   if (kind != KIND_SERVICE) return null;
   return (MediaButton) value;
 }

 public JPanel getPanel() {
   if (kind != KIND_PANEL) return null;
   return (JPanel) value;
 }


 public TimerModule getPlayer() {
   if (kind != KIND_PLAYER) return null;
   return (TimerModule) value;
 }



 /**
  * Checks the payload type, so an action built by ofEnabledFlag returns null here.
  */
 public ComponentEvent2 getEnabledState() {
   if (kind != KIND_FLAG_ENABLED || !(value instanceof ComponentEvent2)) return null;
   return (ComponentEvent2) value;
 }

 public boolean isEnabled() {
   // For example, ofEnabledFlag(false) gives false, while ofText("x") gives true.
   if (kind != KIND_FLAG_ENABLED || !(value instanceof Boolean)) return true;
   return ((Boolean) value).booleanValue();
 }


 public JComponent getComponent() {
   // Accepts both component kinds, so a caller can read the component without knowing whether an
   // index came with it.
   if (kind != KIND_COMPONENT_INDEX && kind != KIND_COMPONENT) return null;
   return (JComponent) value;
 }

 public int getComponentIndex() {
   // Also -1 for KIND_COMPONENT, which stores no index.
   if (kind != KIND_COMPONENT_INDEX) return -1;
   return ((Integer) extra).intValue();
 }


 public NoteFingering getTuner() {
   if (kind != KIND_TUNER) return null;
   return (NoteFingering) value;
 }


 public SpeakerCommand getMedia() {
   if (kind != KIND_MEDIA) return null;
   return (SpeakerCommand) value;
 }


 public boolean isVisible() {
   // Any action that is not a visibility flag counts as visible.
   if (kind != KIND_FLAG_VISIBLE) return true;
   return ((Boolean) value).booleanValue();
 }

 public ToggleButton getWindow() {
   if (kind != KIND_WINDOW) return null;
   return (ToggleButton) value;
 }

 /**
  * Four outcomes: a mouse action gives the name of a ToggleButton source, or "" when there is no
  * event or no such source. A labeled flag gives its label. A script action gives its tag's name.
  * Every other kind gives null, which lets callers tell a non-mouse action from a mouse event with
  * no button.
  */
 public String getLabel() {
   if (kind == KIND_MOUSE) {
     if (value == null) return "";
     if (!MouseEvent.class.isInstance(value)) return "";
     MouseEvent m = (MouseEvent) value;
     if (!ToggleButton.class.isInstance(m.getSource())) return "";
     ToggleButton c = (ToggleButton) m.getSource();
     return c != null ? c.getName() : "";
   }
   if (kind == KIND_LABELED_FLAG) return (String) extra;
   if (kind == KIND_SCRIPT) return ((CustomTag) value).getName();
   return null;
 }

 public boolean isActive() {
   // Any action that is not an active flag counts as active.
   if (kind != KIND_FLAG_ACTIVE) return true;
   return ((Boolean) value).booleanValue();
 }
 
 public boolean isMousePressed() {
   // Only a press counts; release, click and drag events of the same action give false.
   if (kind != KIND_MOUSE) return false;
   if (MouseEvent.class.cast(value).getID() == MouseEvent.MOUSE_PRESSED) {
     return true;
   }
   return false;
 }
 
 /**
  * c.getBounds() is relative to c's parent, so the mouse point is converted into the parent's
  * coordinate space before the test.
  */
 public boolean containsMouse(JComponent c) {

   if (kind != KIND_MOUSE) return false;
   // The event's source must be a Component, since the conversion starts from the source's
   // coordinates.
   MouseEvent m = (MouseEvent) value;
   Rectangle bounds = c.getBounds();
   // Compare in the coordinates of c's parent, where its bounds lie.
   Point p2 = SwingUtilities.convertMouseEvent(Component.class.cast(m.getSource()), m, c.getParent()).getPoint();
   // For example, with c at x 10..60 and y 10..30 in its parent, a point converted to (15, 12)
   // lies inside.
   boolean rc = bounds.contains(p2);
   return rc;
 }
 
 public boolean isFlag() {
   // Any action that is not a labeled flag counts as set.
   if (kind != KIND_LABELED_FLAG) return true;
   return ((Boolean) value).booleanValue();
 }
  


}
