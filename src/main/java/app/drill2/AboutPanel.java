/*
 * Builds a read-only text panel that lists the application name and version, the enabled plug-ins,
 * the licence serial and licensee, the operating system, the Java runtime and support details. The
 * no-argument constructor only lays out the components and leaves placeholder text. The controller
 * constructor then stores the controller, reads its settings and fills in the text, so the
 * controller must be set before populateInfo runs.
 */
package app.drill2;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import app.AppPreferences;
import app.LicenseManager;
import app.PlaybackController;
import ipas.AppConstants;

public class AboutPanel extends JPanel {
	
 PlaybackController app;
 AppPreferences pluginInfo;
 BorderLayout mainLayout = new BorderLayout();
 JTextArea infoArea = new JTextArea();
 JPanel infoPanel = new JPanel();
 BorderLayout infoLayout = new BorderLayout();
 Border infoBorder = BorderFactory.createEmptyBorder(5,5,5,5);

  public AboutPanel() {
    try {
      initComponents();    	
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Calls the no-argument constructor first, so infoArea already exists when populateInfo replaces
   * its text.
   */
  public AboutPanel(PlaybackController app) {
    this();
    this.app = app;
    pluginInfo = app.getSettings();
    populateInfo();
  }
  
  private void initComponents() {
    this.setLayout(mainLayout);
    infoArea.setBorder(null);
    // The area has no border, is transparent and cannot be edited, so the text reads like a label
    // on the parent's background.
    infoArea.setOpaque(false);
    infoArea.setEditable(false);
    infoArea.setText("<about info here>");
    infoPanel.setLayout(infoLayout);
    infoPanel.setBorder(infoBorder);
    infoPanel.setOpaque(false);
    this.add(infoPanel, BorderLayout.CENTER);
    infoPanel.add(infoArea, BorderLayout.CENTER);
  }
  private void populateInfo() {
  
  	LicenseManager license = app.getDisplayManager();
  	StringBuffer buf = new StringBuffer();
  	buf.append(PluginEntry.APP_NAME + '\n');
  	buf.append("Version:  " + PluginEntry.VERSION +'\n');
	String[] plugIns = pluginInfo.getEnabledPlugIns();
	if (plugIns.length > 0) {
		buf.append("Software Plugins:\n");
		for (int ix=0;ix<plugIns.length;ix++) {
			String plugIn =  plugIns[ix];
			if(plugIn.indexOf("3D") != -1 && license.isLicensed()){
				plugIn  += "\n       (Operates thru " +  license.getExpiryDisplay(3) +")";
			}
			buf.append("    " + (ix+1)  +") " + plugIn +"\n");
		}
	}
	buf.append("\n");
	buf.append("Serial Number:  " + license.getFullSerial() + '\n');
	if(license.hasName()) buf.append("Licensee:  " + license.getName() +'\n');
	buf.append("Operating System:  " + System.getProperty("os.name") +"\n");
	buf.append("Java:  " + System.getProperty("java.vendor")  + "   (Version:  " + System.getProperty("java.version") +")\n\n");
     buf.append("Support:  " + AppConstants.SUPPORT_CONTACT + "\n\n");
     buf.append(AppConstants.ABOUT_FOOTER);
     infoArea.setText(buf.toString());
  }
}
