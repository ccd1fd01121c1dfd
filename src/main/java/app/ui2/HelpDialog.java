package app.ui2;

import app.SkinDecorator;
import app.context.ScriptRunner;
import app.util.FileUtil;
import app.widgets.FlatButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog used to display help images
 *
 */
public class HelpDialog extends JDialog
{

    private JPanel mainPanel      = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonPanel    = new JPanel();
    private JPanel imagePanel     = new JPanel();
    private FlatButton continueButton= new FlatButton();
    private JLabel imageLabel     = new JLabel();
   private ScriptRunner context;

/**
  * Creates a new uninitialized HelpDialog
  * @param parent the parent frame
  * @param title the title of the dialog
  * @param modal <code>true</code> if the dialog is modal; otherwise 
  * <code>false</code>
*/
public HelpDialog(Frame parent, String title, boolean modal)
{
   // Layout failures are printed and leave a partly built dialog instead of failing the caller.
   super(parent, title, modal);
   try {
     initComponents();
     pack();
   }
   catch (Exception e) {
    e.printStackTrace();
   }   
}

/**
 * Creates a new uninitialized HelpDialog
 * */
public HelpDialog()
{
    this(null, "", false);
 }

/**
 * Creates a new initialized HelpDialog
 * @param context the surrounding script context
 * @param imageName the name of the image file to display on load
*/
public HelpDialog(ScriptRunner context, String imageName)
{
 // Non-modal, so the script keeps running while the help image is open.
 this(context.getFrame(), "iPAS Help", false );
 this.context = context;
 loadImage(imageName);
 // A second pack resizes the dialog to fit the loaded image.
 pack();
 setLocation(25,25);
 // The skin comes from the context, so context must already be set when this runs.
 applyStyle(context.getView().getMainPanel() );                   
}

private void initComponents()
{
 mainPanel.setLayout(mainLayout);
 continueButton.setPreferredSize(new Dimension(80, 30));
 continueButton.setText("Continue");
 continueButton.addActionListener(new HelpContinueListener(this));
 buttonPanel.setOpaque(false);
 imagePanel.setOpaque(false);
 getContentPane().add(mainPanel);
 mainPanel.add(buttonPanel, BorderLayout.SOUTH);
 buttonPanel.add(continueButton, null);
 mainPanel.add(imagePanel, BorderLayout.CENTER);
 imagePanel.add(imageLabel, null);
}

private void applyStyle(SkinDecorator style)
{
  mainPanel.setBackground(style.stageBackground);
}

private void loadImage(String imageName)
{
	// A null name leaves the dialog empty without reporting an error.
	if (imageName == null) {
		return;
	}
	// Three locations are tried in order: the script's own folder, a "shared files/images" folder
	// beside it, and the view's resource lookup. The first one that exists wins.
	String tutorialPath = FileUtil.getDirectory(context.getSourceName());	 
 	String help1 = tutorialPath + imageName;
	// getParent returns null for a path with no parent, which gives a "null/..." path that simply
	// fails the exists check.
	String help2 = new File(tutorialPath).getParent() + "/shared files/images/" + imageName;
	String help3 = context.getView().getPathResolver().getImagePath(imageName);	 
	String helpPath = null;	
	if (FileUtil.fileExists(help1)) {
		helpPath = help1;
	} else if (FileUtil.fileExists(help2)) {
		helpPath = help2;	
	} else if (FileUtil.fileExists(help3)) {
		helpPath = help3;	
	}
	if (helpPath != null) {
	   ImageIcon icon =  new ImageIcon(helpPath);
	   imageLabel.setIcon(icon);
	} else {
		// The dialog is still built and can be shown, just without an image.
		context.getView().logMessage("Unable to find image: " + imageName);
	}
}

void onContinue(ActionEvent e)
{
	setVisible(false);
}

}
