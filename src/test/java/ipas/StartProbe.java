package ipas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program through IPas.main, as its start command does, and answers for the person at
 * the screen: it prints the title of each window that opens and the text of each dialog, then
 * presses the dialog's first choice, and closes a dialog that still shows after that.
 */
public class StartProbe {

  public static void main(String[] args) throws Exception {
    // A daemon thread, so the endless watch loop does not keep the JVM alive once the program
    // ends, which StartTest waits for.
    Thread person = new Thread(StartProbe::watch, "person");
    person.setDaemon(true);
    person.start();
    IPas.main(args);
  }

  private static void watch() {
    // A window is reported only on its first sighting, since the loop revisits every window every
    // pass.
    java.util.Set<Window> seen = new java.util.HashSet<Window>();
    while (true) {
      for (Window w : Window.getWindows()) {
        if (!w.isShowing()) continue;
        boolean first = seen.add(w);
        if (first && w instanceof Frame) System.out.println("WINDOW: " + ((Frame) w).getTitle());
        if (!(w instanceof JDialog)) continue;
        JOptionPane pane = find(w);
        if (first) {
          StringBuilder text = new StringBuilder();
          collect(w, text);
          System.out.println("DIALOG: " + text);
          System.out.flush();
        }
        // Pressed on the event thread, as a click is; a dialog still showing a pass later is closed.
        Object choice = pane == null ? null : pane.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : pane.getOptions()[0];
        // The choice is the pane's first option, or OK_OPTION when the pane uses its default
        // buttons (getOptions() is null). A dialog without a JOptionPane is disposed even on its
        // first pass.
        SwingUtilities.invokeLater(() -> {
          if (first && pane != null) pane.setValue(choice);
          else w.dispose();
        });
      }
      // Windows are scanned every 200 ms. An interrupt ends the watcher.
      try { Thread.sleep(200); } catch (InterruptedException e) { return; }
    }
  }

  private static void collect(Component c, StringBuilder text) {
    // The message is appended as an Object, so a message that is not a string prints its
    // toString().
    if (c instanceof JOptionPane) text.append(((JOptionPane) c).getMessage()).append(' ');
    else if (c instanceof JLabel && ((JLabel) c).getText() != null) text.append(((JLabel) c).getText()).append(' ');
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) collect(child, text);
  }

  private static JOptionPane find(Component c) {
    if (c instanceof JOptionPane) return (JOptionPane) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        JOptionPane found = find(child);
        if (found != null) return found;
      }
    return null;
  }
}
