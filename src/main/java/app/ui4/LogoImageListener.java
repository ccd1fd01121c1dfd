package app.ui4;

import app.util.ControlEvent;
import app.util.DownloadListener;

import javax.swing.ImageIcon;

/**
 * Handles the completion or failure of an image
 * download for the logo, including its mousedown
 * and mouseover versions.
 */
class LogoImageListener extends DownloadListener {
  final LogoPanel owner;
  
  LogoImageListener(LogoPanel owner_) {
    owner = owner_;
  }
  
  /**
   * Chooses which logo image to replace from the file name suffix, ignoring case.
   */
  @Override
  public void downloadStatus(ControlEvent e) {
    // Handles only image downloads that carry the flag.
    if ((e.matchesCode(ControlEvent.CODE_A6)) && 
        e.hasFlag()) {
      if (e.getSecondaryUrl().getFile().toLowerCase().endsWith("mouseover.png")) {
        owner.logoButton.setRolloverIcon(new ImageIcon(e.getSecondaryUrl()));
      } else if (e.getSecondaryUrl().getFile().toLowerCase().endsWith("mousedown.png")) {
        owner.logoButton.setPressedIcon(new ImageIcon(e.getSecondaryUrl()));
      } else {
        //otherwise update the main image
        owner.setLogoIcon(new ImageIcon(e.getSecondaryUrl()));
      }
    }
  }
  
  @Override
  public void downloadProgress(ControlEvent e) {
  }
  
  /**
   * Tell the user that the image wasn't available
   * after a failed download.
   * @param e contains the url and flags
   */
  @Override
  public void downloadError(ControlEvent e) {
    // Logs only failures without the flag.
    if (! e.hasFlag()) {
      owner.context.logMessage("Unable to get an online logo.\nLink:" + 
          e.getUrl().getPath());
    }
  }
}
