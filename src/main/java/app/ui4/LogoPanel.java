/*
 * Shows a logo as a borderless button whose height follows the image. The constructor sets a
 * loading image and registers a sequencer listener whose ticks call loadLogo with the current
 * skin. loadLogo takes the normal, rollover and pressed icons from that skin and keeps the skin
 * for glossary dialogs. Downloaded images reach the button through LogoImageListener, and clicks
 * reach onLogoClicked through LogoClickListener.
 */
package app.ui4;

import app.util.DownloadListener;
import app.PlaybackController;
import app.SkinDecorator;
import app.ui2.AboutDialog;
import app.ui2.GlossaryDialog;
import activity.GlossaryActivity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the logo as a button.  A click opens the
 * logo's link, the glossary dialog of a linked
 * glossary item, or an assignment dialog.
 */
public class LogoPanel extends JPanel {
  private BorderLayout layout = new BorderLayout();
  private JPanel popupParent = null;
  /**
   * Package-visible so LogoImageListener can set the rollover and pressed icons from downloaded
   * images.
   */
  JButton logoButton = new JButton();
  private Frame frame;
  private GlossaryActivity linkedItem = null;
  private String logoName = null;
  private URL logoUrl = null;
  private SkinDecorator theme = null;
  /**
   * Package-visible so LogoImageListener can log failed downloads through it.
   */
  PlaybackController context;
  private DownloadListener downloadListener = new LogoImageListener(this);

  /**
   * Empty constructor for layout designer support.
   */
  public LogoPanel() {
    try {
      buildUi();
    } catch (Exception e) {
      e.printStackTrace();
      
    }
  }
  
  /**
   * Construct a logo panel.
   * @param frame_ needed for glossary popups
   */
  public LogoPanel(Frame frame_, PlaybackController context_) {
    this();
    frame = frame_;
    context = context_;
    setLogoIcon(new ImageIcon(context_.getPathResolver().getImagePath(
        "Logo.Loading.gif")));
    context_.addListenerLogged(new LogoPageListener(this), "LogoPanel");
    logoButton.addMouseListener(new LogoClickListener(this));
  }
  
  void buildUi() {
    this.setLayout(layout);
    this.setOpaque(false);
    //fixed width; the height follows the logo
    this.setPreferredSize(new Dimension(140, 0));
    logoButton.setOpaque(false);
    logoButton.setBorderPainted(false);
    logoButton.setContentAreaFilled(false);
    logoButton.setFocusPainted(false);
    logoButton.setFocusable(false);
    logoButton.setVerticalAlignment(SwingConstants.TOP);
    this.add(logoButton, java.awt.BorderLayout.CENTER);
  }
  
  /**
   * Clears the glossary link, so after a new skin image a click falls back to the link page or the
   * About dialog.
   */
  public void setLogoImage(Image newImage) {
    setLogoIcon(new ImageIcon(newImage));
    linkedItem = null;
  }
  
  /**
   * Width stays 140 and the height is the icon height plus 4, so a 60-pixel icon gives a preferred
   * size of 140 by 64.
   */
  public void setLogoIcon(ImageIcon newIcon) {
    logoButton.setIcon(newIcon);
    this.setPreferredSize(new Dimension(140, newIcon.getIconHeight() + 4));
    logoButton.revalidate();
  }
  
  /**
   * With no linked item, a set logoUrl opens that page; otherwise an About dialog opens, parented
   * to popupParent when one was given. A linked item opens its glossary dialog only in glossary
   * mode with a glossary directory, and falls back to About without one. Items in other modes do
   * nothing.
   */
  public void onLogoClicked(){
    //not linked nor assigned
    if (linkedItem == null) {
      if (logoUrl != null) {
        context.createHelper().openPage(logoUrl, "",
                                          new Point(50, 50),
                                          context.getMainPanel().getCenterPoint());
      } else if (popupParent != null) {
        new AboutDialog(context, popupParent).setVisible(true);
      } else {
        new AboutDialog(context).setVisible(true);
      }
      return;
    }
    if (linkedItem.getMode() == GlossaryActivity.GLOSSARY_MODE) {
      if (linkedItem.hasGlossaryDir()) {
        GlossaryDialog dialog = new GlossaryDialog(frame, theme,
            linkedItem.getGlossaryDir(), linkedItem.getFileName());
        dialog.setVisible(true);
      } else {
        new AboutDialog(context).setVisible(true);
      }
    }
  }
  
  public void setPopupParent(JPanel noGlossaryParent) {
    popupParent = noGlossaryParent;
  }
  
  /**
   * Load the logo images from the skin and give them to the button.
   * @param theme_
   */
  public void loadLogo(SkinDecorator theme_) {
    // Does nothing while logoName is set, leaving the current icons and stored skin in place.
    if (logoName != null) {
      return;
    }
    theme = theme_;
    //load image
    if (logoName != null) {
      return;
    }
    setLogoImage(theme_.getImage("Logo.png"));
    logoButton.setRolloverIcon(new ImageIcon(theme_.getImage("Logo.MouseOver.png")));
    logoButton.setPressedIcon(new ImageIcon(theme_.getImage("Logo.MouseDown.png")));
    logoButton.revalidate();
    logoButton.repaint();
  }

  public void setLinkedItem(GlossaryActivity item) {
    linkedItem = item;
  }
}
