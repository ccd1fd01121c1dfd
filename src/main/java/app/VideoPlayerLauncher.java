/*
 * Starts an external video player by handing it parameters through a settings file. play resolves
 * a redirected URL and stores the title and size in fields. writeSettingsFile reads those fields
 * into an INI file in the bin directory, so it must run after they are set. Then launchExecutable
 * opens the platform's player and shows a message if opening fails. start deletes that same
 * settings file.
 */
package app;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;

import app.util.DesktopOpener;
import app.util.FileUtil;
import app.util.IniFile;
import util.UrlResolver;
import app.util.WindowUtils;

public class VideoPlayerLauncher {
  private Frame owner;
  private PlaybackController app;
  private UrlResolver resolver;
  private SkinDecorator skin;
  private URL url;
  private int videoHeight;
  private int videoWidth;
  private String title;

  public VideoPlayerLauncher(PlaybackController app) {
    this.app = app;
    this.resolver = app.getSettingsFlags();
    this.skin = app.getMainPanel();
    this.owner = skin.getFrame();
  }

  // Removes the player's settings file.
  private void launchPlayer() {
    String path = getSettingsPath();
    FileUtil.deleteFile(path);
  }

  private String getSettingsPath() {
    // Prints the path on every call; both writing and deleting call this.
    System.out.println("Path to WorkOrderFilePath:" + this.app.getPathResolver().getBinDir() + "video_player.ini");
    return app.getPathResolver().getBinDir() + "video_player.ini";
  }

  private void writeSettingsFile() {
    // Creates the bin directory first, so the INI file can be written on a fresh install.
    new File(app.getPathResolver().getBinDir()).mkdirs();
    IniFile file = new IniFile(getSettingsPath());
    file.setString("Params", "url", url.toExternalForm());
    file.setString("Params", "skinPath", skin.getSkinPath());
    file.setString("Params", "helpPage", app.getTrackerModel().getUrlText("VideoPlayer"));
    file.setString("Params", "title", title);
    Point loc = owner.getLocationOnScreen();
    // Centers the player on the owner: at x=100 with width 800 and videoWidth 640, this gives
    // 100+400-320 = 180.
    file.setInt("Params", "locationX", loc.x + owner.getWidth()/2 - videoWidth/2);
    // Places the player's top edge the skin's content height below the owner's top.
    file.setInt("Params", "locationY", loc.y + skin.getContentHeight());
    file.setInt("Params", "statusHeight", skin.getVideoStatusBarHeight());
    file.setInt("Params", "frameThickness", skin.getVideoFrameThickness());
    file.setInt("Params", "videoHeight", videoHeight);
    file.setInt("Params", "videoWidth", videoWidth);
    file.setBoolean("Params", "keepAspect", true);
    file.setBoolean("Params", "video", true);
    file.setBoolean("Params", "audio", true);
    file.setBoolean("Params", "seekable", true);
    file.setInt("Params", "debug", 0);
    file.setInt("Params", "bufferHigh", 5);
    file.setInt("Params", "bufferLow", 1);
    file.setInt("Params", "hideTimeout", 5);
    file.setInt("Params", "bufferSize", app.getSettings().getVideoBufferSize());
    // Written out before play calls launchExecutable, so the player can read these values when it
    // starts.
    file.flush();
  }


  private void launchExecutable() {
    String path;
    // A relative path under bin: the .app bundle on Mac and the .exe on every other system.
    if (WindowUtils.isMac()) path = "bin/video_player.app";
    else path = "bin/video_player.exe";
    boolean launched = DesktopOpener.openFile(path);
    if (!launched)
      JOptionPane.showMessageDialog(owner, "Unable to launch a video_player at " + path + ".");
  }

 public void play(URL url, Dimension dimension) {
    // A null dimension falls back to 360 high by 640 wide. Both overloads take height before
    // width.
    if (dimension == null) play(url, "", 360,  640);
    else play(url, "", dimension.height, dimension.width);
  }

  public void play(URL url, String title, int videoHeight, int videoWidth) {
    // Only URLs the resolver reports as redirected are replaced by their resolved form.
    if (resolver.isRedirected(url))  this.url = resolver.resolve(url);
    else this.url = url;
    this.title = title;
    this.videoHeight = videoHeight;
    this.videoWidth = videoWidth;

    writeSettingsFile();
    launchExecutable();
  }

  public void start() {
    launchPlayer();
  }

}
