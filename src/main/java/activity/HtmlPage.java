/*
 * Shows a web page in an HtmlPanel on the sequence view. The URL comes from the URL parameter with
 * every '|' turned into '/'. The mere presence of UseCache, whatever its value, enables caching. A
 * new panel is built on each activation and disposed on deactivate.
 */
package activity;

import java.io.IOException;

import javax.swing.JOptionPane;

import window.WindowPanel;
import ui.HtmlPanel;

/*
 * HTML page loads a URL into an HTML panel.
 *
 */
public class HtmlPage extends CommandBase {
 public static String typeName = "HTMLPAGE";
  private HtmlPanel htmlView;
  private String url;
  private boolean useCache = false;

  public HtmlPage(ActivityParams program) {
    super(program, typeName);
    url = program.getString("URL", (String)null);
    if (url != null) {
      url = url.replace('|', '/');
    }

    if (program.hasParam("UseCache")) {
      useCache = true;
    }
  }
  @Override
  public synchronized void activate() {
    if (isActive()) {
      return;
    }
    WindowPanel w = getSequence();

    try {
      htmlView = new HtmlPanel(getSession(), useCache, getSession().getGraphWindow().getIndex());
      htmlView.setPage(url);
    } catch (IOException ex) {
      // If setPage fails, the error is shown in a dialog and the panel is still added to the view.
      JOptionPane.showMessageDialog(getSession().getMainPanel().getFrame(),"Unable to find link: " + ex.getMessage());
    }
    htmlView.addListener(getSession().getMainPanel());
    htmlView.setVisible(true);

    w.setContent(htmlView);

    super.activate();
  }
  @Override
  public synchronized void deactivate() {
    super.deactivate();
    // htmlView is null before activate and after a previous deactivate.
    if (htmlView == null) return;
    getSequence().removeContent(htmlView);
    htmlView.dispose();
    htmlView = null;
  }
}
