package ipas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Starts the program through IPas.main, as its start command does, and answers for the person at
 * the screen: it prints the title of each window that opens and the text of each dialog, then
 * presses the dialog's first choice.
 */
public class StartProbe {

  public static void main(String[] args) throws Exception {
    Thread person = new Thread(StartProbe::watch, "person");
    person.setDaemon(true);
    person.start();
    IPas.main(args);
  }

  private static void watch() {
    java.util.Set<Window> seen = new java.util.HashSet<Window>();
    while (true) {
      for (Window w : Window.getWindows()) {
        if (!w.isShowing() || !seen.add(w)) continue;
        if (w instanceof Frame) System.out.println("WINDOW: " + ((Frame) w).getTitle());
        if (!(w instanceof JDialog)) continue;
        StringBuilder text = new StringBuilder();
        collect(w, text);
        System.out.println("DIALOG: " + text);
        System.out.flush();
        JOptionPane pane = find(w);
        if (pane != null) {
          Object[] options = pane.getOptions();
          pane.setValue(options == null ? Integer.valueOf(JOptionPane.OK_OPTION) : options[0]);
        }
        else
          w.dispose();
      }
      try { Thread.sleep(200); } catch (InterruptedException e) { return; }
    }
  }

  private static void collect(Component c, StringBuilder text) {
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
