/*
 * A Swing button placed on an HtmlPanel that shows a skinned icon and, when pressed, sends its URL
 * to a service of the PlaybackController chosen by media type and action. setSource derives the
 * URL, media type and action from a source string. setResources loads the icon family named after
 * baseName from the skin. Two FXWorker animations drive drawing: the pop-in worker's ticks call
 * rescaleIcon to grow the icon when the button is first shown, and the looping glow worker sets
 * glowLevel for an oval or box glow painted behind the icon. The mouse handler sets lastMouseEvent
 * and routes enter, exit and press events to beginHover, endHover and activate.
 */
package ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.launch.URLLauncher;
import app.util.FileUtil;
import app.util.WindowUtils;

//
// Button that plays media or opens a related HTML page
//
public class MediaButton extends JButton {                                                            
    
   /**
    * glowState values: GLOW_BOX paints paintGlintBox, GLOW_OVAL paints paintGlow, and GLOW_OFF
    * stops the glow worker.
    */
   public static int GLOW_OFF = 0;
   public static int GLOW_BOX = 1;
   public static int GLOW_OVAL = 2;
   
   /**
    * mediaType values, chosen in setSource from the source's extension.
    */
   public static int TYPE_NONE      = 0;
   public static int TYPE_AUDIO     = 1;
   public static int TYPE_PICTURE   = 2;
   public static int TYPE_VIDEO     = 3;
   public static int TYPE_HTML      = 4;
   public static int TYPE_ARCHIVE   = 5;
   /**
    * action values, chosen in setSource from the '&'-separated parameters after '?'.
    */
   public static int ACTION_NONE           = 0;
   public static int ACTION_BROWSER        = 1;
   public static int ACTION_BOOK           = 2;
   public static int ACTION_HTML_VIEWER    = 3;
   public static int ACTION_AUDIO_PLAYER   = 4;
   public static int ACTION_AUDIO_RECORDER = 5;
   public static int ACTION_MWT            = 6;
   private int mediaType = TYPE_NONE;
   
   private URL url = null;
   private int action = ACTION_NONE;
   private boolean loaded = false;
   /**
    * Package-visible so that PopInListener and GlowListener can read the workers' progress.
    */
   FXWorker popInAnimation = null;
   FXWorker glowAnimation = null;
   private int glowState = GLOW_OFF;
   private int savedX, savedY;
   private Dimension mediaSize = null;
   private PlaybackController context;
   private SkinDecorator resources;
   private HtmlPanel page;
   /**
    * An empty or null customName makes getName fall back to baseName.
    */
   private String customName=""; // name of this object per custom name tag
   private String baseName=""; // name of this object per filename
   private String skinName=null;
   private boolean hasText = false; // true if this button has text
   /**
    * Holds a single base icon; while it is null, rescaleIcon skips scaling and only shows the
    * button.
    */
   private ImageIcon deselectedIcons[];
   private ImageIcon glowIcon = null;
   private Image scaledImage;
   private boolean hovered = false;
   MouseEvent lastMouseEvent = null;
   private float glowPhase = 0;
   private Color glowColor = Color.white;
   /**
    * Written by GlowListener as the glow worker's percent done divided by 100, giving a value from
    * 0 to 1.
    */
   float glowLevel = 0;
   private ImageIcon glintIcon = null;
   private Cursor cursor = null;
   private ImageIcon checkMarkIcon;
   private boolean checked = false;
   /**
    * Created during field initialization, before any constructor body runs, so both listeners
    * exist when the workers are created.
    */
   private ActionListener glowListener = new GlowListener(this);
   private ActionListener popInListener = new PopInListener(this);

   //
   // Constructor
   //
   public MediaButton() {
      try {
         init();
      }
      catch (Exception e) {
         e.printStackTrace();
      }            
   }
   
 
   public MediaButton(HtmlPanel page, PlaybackController context, String customName, ImageIcon icon) {
      // Chains with a null baseName, so setResources loads no skin icons and the supplied icon and
      // name are used instead.
      this(page, context, null);
      setName(customName);
      setIcon(icon);
   }

   //
   // Constructor
   //
   public MediaButton(HtmlPanel page, PlaybackController context, String baseName) {
      try {          
         this.context = context;
         this.page = page;
         resources = context.getMainPanel();
         this.baseName=baseName;
         setName(baseName);
         setBorderPainted(false);
         setContentAreaFilled(false);
         setFocusable(false);
         // init hides the button, so the first setVisible(true) starts the pop-in animation
         // instead of showing the button at once.
         init();
         popInAnimation = context.getFtpLibrary().createWorker("HTMLButton.popIn", 20, 1, 16, popInListener);
         popInAnimation.setCosineCurve(true);
         glowAnimation = context.getFtpLibrary().createWorker("HTMLButton.glow", 100, 1, 20, glowListener);
         glowAnimation.setSineCurve(true);
         glowAnimation.setLooping(true);
         // A random initial delay between 0 and 2000 puts buttons created together out of step
         // with each other.
         glowAnimation.setInitialDelay((int)Math.round(Math.random() * 2000));
         // skinName is still null here, so the skin check in setResources fails and the icons
         // always load on this first call.
         setResources(resources);
      }
      catch (Exception e) {
         e.printStackTrace();
      }            
   }
   
   private void init() {
      super.setVisible(false);
      addMouseListener(new MediaMouseHandler(this));
   }

   //
   // Load/scale/display the icon
   //
   final void rescaleIcon() {
      if (deselectedIcons != null) {
         try {
            float percent = popInAnimation.getPercentDone() / 100.0f;
            // The height is proportional to pop-in progress, with a minimum of 1. Example: for a
            // 40-pixel icon at 25% done, the height is round(40 × 0.25) = 10. Width -1 keeps the
            // aspect ratio.
            int height = Math.max(Math.round(deselectedIcons[0].getIconHeight() * percent), 1);                        
            scaledImage = deselectedIcons[0].getImage().getScaledInstance(-1, height, Image.SCALE_FAST);
            if (isSelected())
               scaledImage = ((ImageIcon)getSelectedIcon()).getImage().getScaledInstance(-1, height, Image.SCALE_FAST);
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(scaledImage, 0);
            // Blocks until the scaled image is ready, so paintScaled can read its real width and
            // height.
            tracker.waitForID(0);
         }
         catch (Exception e) {
         }
      }
      if (!isVisible())
         super.setVisible(true);
      repaint();
   }

   //
   // Load the various button icons
   //
   private void loadIcons() {
      deselectedIcons = new ImageIcon[1];
      // A ".deselected.png" image is required. The selected, rollover, glow and glint images are
      // optional, and glow and glint fall back to the shared htmlButton images, then to null.
      deselectedIcons[0]  = resources.getImageIcon(baseName+".deselected.png");
      setIcon(deselectedIcons[0]);
      if (resources.hasImage(baseName+".selected.png")) {
         setSelectedIcon(resources.getImageIcon(baseName+".selected.png"));
         setPressedIcon(resources.getImageIcon(baseName+".selected.png"));
      }
      if (resources.hasImage(baseName+".rollover.png"))
         setRolloverIcon(resources.getImageIcon(baseName+".rollover.png"));
      if (resources.hasImage(baseName+".glow.png"))
         glowIcon = resources.getImageIcon(baseName+".glow.png");
      else if (resources.hasImage("htmlButton.glow.png"))
         glowIcon = resources.getImageIcon("htmlButton.glow.png");
      else 
         glowIcon = null;

      if (resources.hasImage(baseName + ".glint.png"))
         glintIcon = resources.getImageIcon(baseName+".glint.png");
      else if (resources.hasImage("htmlButton.glint.png"))
         glintIcon = resources.getImageIcon("htmlButton.glint.png");
      else
         glintIcon = null;

      if (resources.hasImage("checkMark.png"))
         checkMarkIcon = resources.getImageIcon("checkMark.png");
      else
         checkMarkIcon = null;

   }

   //
   // Called when the mouse enters the activate area
   //
   void beginHover(MouseEvent evt) {
      // Events on a hidden button are ignored. A null cursor leaves the skin's cursor unchanged on
      // entry.
      if (!isVisible()) return;
      if (cursor != null) 
         resources.setCursor(cursor);
      hovered  = true;
   }

   //
   // Called when the mouse leaves the activate area
   //
   void endHover(MouseEvent evt) {
      if (!isVisible()) return;
      hovered = false;
      resources.setCursor(Cursor.getDefaultCursor());
   }

   //
   // Point at x = 125 with the given point's y
   //
   private Point offsetPoint(Point p) {
      // The x coordinate is fixed at 125 whatever the button's position; only y follows the
      // button.
      return new Point(125, p.y);
   }
   
   //
   // Called when the mouse is clicked
   //
   synchronized void activate(MouseEvent evt) {
      if (!isVisible()) return;
      Point buttonCenter = getScreenLocation();
      // The peak monitor is notified before the consumed check, so if the event is consumed by the
      // time it returns, no media action runs.
      context.getPeakMonitor().notifyView(this);
      if (evt.isConsumed()) return;
      Point mainCenter = resources.getCenterPoint();
      if (mediaType == TYPE_PICTURE)
         context.getLibraryIndex().show(getUrl(), getName(), buttonCenter, mainCenter);
      if (mediaType == TYPE_VIDEO) {
         context.getPlayback().play(getUrl(), mediaSize);
      }
      // Any audio action other than ACTION_AUDIO_RECORDER opens the audio player, and both audio
      // paths use getPlayableUrl.
      if (mediaType == TYPE_AUDIO) {
         if (action==ACTION_AUDIO_RECORDER)
            context.getCacheFlusher().showFor(getPlayableUrl(), getName(), buttonCenter, offsetPoint(buttonCenter));
         else
            context.getCacheLoader().showAudio(getUrl(), getPlayableUrl(), getName(), buttonCenter, offsetPoint(buttonCenter));
      }
      if (mediaType == TYPE_HTML) {
         if (action==ACTION_HTML_VIEWER)
            context.createHelper().openPage(getUrl(), getName(), buttonCenter, mainCenter);
         else if (action==ACTION_BOOK)
            context.getPeakMonitor().notifyUrl(getUrl());
         else {
            context.getDataCache().showDialogOfKind("Starting browser...", "One moment...  Opening the media in your browser.", 10000, null);
            try {
               new URLLauncher(null).open(getUrl());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      if (mediaType == TYPE_ARCHIVE)
      {
         String folder = context.getGraphWindow().getDirectories().getMediaDownloadsPath();
         // Archive file name is built from product title, tooltip and user name, then passed
         // through toSafeName before the download.
         String name = "(" + context.getGraphWindow().getProduct().getTitle() + ") " + getToolTipText() + " by " + context.getGraphWindow().getSettingsFile().getFullName() + ".mw1";
         name = FileUtil.sanitizeName(name);

         context.getHistoryLog().downloadExercise(getUrl(), folder, name);
      }
   }

   //
   // Called when the mouse button is released
   //
   final void onMouseReleased(MouseEvent evt) {
   }

   //
   // Smoothly paint a glow behind the icon
   //
   private void paintGlow(Graphics graphics) {
      // Without a glow image, 21 magenta ovals grow from the centre to full size. Each has alpha
      // (20 − i)/20 × (1 − glowLevel), clamped to 0–1. Example: at glowLevel 0.5 and i = 10, the
      // alpha is 0.5 × 0.5 = 0.25.
      if (glowIcon == null) {
         Graphics2D g = (Graphics2D)graphics;
         graphics.setColor(Color.magenta);
         int cx = getWidth() / 2;
         int cy = getHeight() / 2;
         int bounds = 20;
         for (int i=0; i <= bounds; i++) {
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                  Math.min(Math.max((float)(bounds - i)/(float)bounds*(1.0f - glowLevel), 0), 1));
            g.setComposite(ac);
            int width = (getWidth() * i) / bounds;
            int height = (getHeight() * i) / bounds;
            graphics.fillOval(cx - width / 2, cy - height / 2, width, height);
         }
         // The composite is reset to opaque so the icon painted afterwards by super.paint is not
         // faded.
         AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
         g.setComposite(ac);
         return;
      }
      Graphics2D g = (Graphics2D)graphics;
      // With a glow image, glowLevel is used directly as its opacity, and the image is centred on
      // the button.
      AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(glowLevel, 1));
      g.setComposite(ac);
      int x = (getWidth() - glowIcon.getIconWidth()) / 2;
      int y = (getHeight() - glowIcon.getIconHeight()) / 2;
      glowIcon.paintIcon(this, graphics, x, y);
      ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
      g.setComposite(ac);
   }

   private void paintGlintBox(Graphics graphics) {
      Graphics2D g = (Graphics2D)graphics;
      graphics.setColor(Color.magenta);
      int cx = getWidth() / 2;
      int cy = getHeight() / 2;
      // The starting rectangle has the icon's size, offset 4 pixels up and left of where a centred
      // icon would sit.
      int left = cx - getIcon().getIconWidth() / 2 - 4;
      int top = cy - getIcon().getIconHeight() / 2 - 4;
      Rectangle rect = new Rectangle(left, top, getIcon().getIconWidth(), getIcon().getIconHeight());
      float l = glowLevel;
      int bounds = 20;
      // The rectangle grows one pixel per step while alpha falls with i, as l × i/20 − 0.5 clamped
      // to 0–1. Example: at glowLevel 1 the innermost rectangle has alpha 0.5 and step 10 has 0.
      // Nothing shows until glowLevel exceeds 0.5.
      for (int i=bounds; i >= 0; i--) {
         AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
               Math.min(Math.max(l * ((float)i / (float)bounds) - 0.5f, 0), 1));
         g.setComposite(ac);
         graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
         rect.grow(1, 1);
      }
      AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1);
      g.setComposite(ac);
   }

   //
   // Pop-in animation rendering
   //
   private void paintScaled(Graphics graphics) {
      // Reads the field once into a local, because the worker's ticks can replace scaledImage
      // between the null check and the drawing.
      Image img = scaledImage;
      if (img != null) {
        graphics.drawImage(img, getWidth() / 2 - img.getWidth(this) / 2, getHeight() / 2 - img.getHeight(this) / 2, this);
      }
      if (hasText) {
         // This button has text, render it
         Graphics2D g = (Graphics2D)graphics;
         // Button text fades in with the same pop-in progress that scales the icon.
         AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, popInAnimation.getPercentDone() / 100f);
         g.setComposite(ac);
         super.paint(graphics);
         ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
         g.setComposite(ac);
      }
   }

   //
   // Main paint function for this button
   //
   public void paint(Graphics graphics) {
      // While the pop-in runs, only the scaled image and the fading text are drawn; the glow,
      // hover colour and check mark are skipped.
      if (popInAnimation.isRunning()) {
         paintScaled(graphics);
         return;
      }
      if (glowAnimation.isRunning()) {
         // The glow is drawn before super.paint, so it appears behind the icon.
         if (glowState == GLOW_BOX)
            paintGlintBox(graphics);
         if (glowState == GLOW_OVAL)
            paintGlow(graphics);
      }
      // While hovered, text buttons briefly get a gray foreground for this paint, then the
      // foreground is set back to white.
      if (hovered && hasText)
         setForeground(Color.gray);
      super.paint(graphics);
      if (hovered && hasText)
         setForeground(Color.white);
      if (checked) {
         // checkMarkIcon must be non-null whenever checked is true.
         graphics.drawImage(checkMarkIcon.getImage(), 2, 0, null);
      }
   }
   
   //
   // Update the cursor appropriate to this media state
   //
   private void updateCursor() {
      if (mediaType==TYPE_AUDIO)         
         cursor = resources.getCursor("audio.png.cur");
      else if (mediaType==TYPE_VIDEO)
         cursor = resources.getCursor("video.png.cur");
      else if (mediaType==TYPE_PICTURE)
         cursor = resources.getCursor("picture.png.cur");
      else if (mediaType==TYPE_HTML) {
         if (action==ACTION_BROWSER)
            cursor = resources.getCursor("link.png.cur");
         if (action==ACTION_BOOK)
            cursor = resources.getCursor("page.png.cur");
         if (action==ACTION_HTML_VIEWER)
            cursor = resources.getCursor("link.png.cur");
      }
      else
         cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
   }
   
   //
   // Set the skin's resources for this object and load/reload the icons
   //
   public void setResources(SkinDecorator res) {
      resources = res;
      // Reloading is skipped when the skin name matches the last one loaded, ignoring case.
      if (resources.getSkinName().equalsIgnoreCase(skinName)) return;
      skinName = resources.getSkinName();  
      if (baseName != null) {
         loadIcons();
         // Preferred, minimum and maximum sizes are all pinned to the base icon, so layouts cannot
         // stretch the button.
         setPreferredSize(new Dimension(deselectedIcons[0].getIconWidth(),deselectedIcons[0].getIconHeight()));
         setMinimumSize(new Dimension(deselectedIcons[0].getIconWidth(),deselectedIcons[0].getIconHeight()));
         setMaximumSize(new Dimension(deselectedIcons[0].getIconWidth(),deselectedIcons[0].getIconHeight()));
      }
      updateCursor();
      repaint();
   }

   public MouseEvent getLastMouseEvent() {
      return lastMouseEvent;
   }

   public void setGlowColor(Color glowColor) {
      this.glowColor = glowColor;
   }

   //
   // Set the icon's glow style
   //
   public void setGlowState(int state) {
      if (glowState == state) return;
      glowState = state;
      // Non-off states start the glow only when WindowUtils.isTranslucent() is false.
      if (glowState == GLOW_OFF)
         glowAnimation.stop();
      else if (!WindowUtils.isTranslucent()) {
         glowAnimation.startFromBeginning();
      }
   }

   //
   // Parse media source string into url and action values
   //
   public void setSource(String src) {
      String source;
      String params;
      // Only the first '?' splits the source. Example: "clips/a.ogg?audioRecorder" gives URL
      // basePath + "clips/a.ogg", TYPE_AUDIO and ACTION_AUDIO_RECORDER.
      int index = src.indexOf('?');
      if (index==-1) {
         source = src;
         params = null;
      }
      else {
         source = src.substring(0, index);
         params = src.substring(index+1);
      }
      try {
         url = new URL(context.getGraphWindow().getDirectories().getBasePath()+source);
      } catch (MalformedURLException e) {
         url = null;
      }
      // The extension tests run one after another and the last match wins. mediaType is not reset
      // first, so a source with none of these extensions keeps the previous type.
      if (FileUtil.hasExtension(source, "png"))
         mediaType = TYPE_PICTURE;
      if (FileUtil.hasExtension(source, "jpg"))
         mediaType = TYPE_PICTURE;
      if (FileUtil.hasExtension(source, "ogg"))
         mediaType = TYPE_AUDIO;
      if (FileUtil.hasExtension(source, "ogv"))
         mediaType = TYPE_VIDEO;
      if (FileUtil.hasExtension(source, "ogm"))
         mediaType = TYPE_VIDEO;
      if (FileUtil.hasExtension(source, "htm"))
         mediaType = TYPE_HTML;
      if (FileUtil.hasExtension(source, "html"))
         mediaType = TYPE_HTML;
      if (FileUtil.hasExtension(source, "com"))
         mediaType = TYPE_HTML;
      if (FileUtil.hasExtension(source, "pdf"))
         mediaType = TYPE_HTML;
      if (FileUtil.hasExtension(source, "mw1.zip"))
         mediaType = TYPE_ARCHIVE;
      action = ACTION_NONE;
      if (params != null) {
         String[] ps = params.split("&");
         // Parameters compare case-insensitively; if several name actions, the last one wins.
         for (int i=0; i < ps.length; i++) {
            if (ps[i].equalsIgnoreCase("audioPlayer"))
               action = ACTION_AUDIO_PLAYER;
            if (ps[i].equalsIgnoreCase("audioRecorder"))
               action = ACTION_AUDIO_RECORDER;
            if (ps[i].equalsIgnoreCase("bookViewer"))
               action = ACTION_BOOK;
            if (ps[i].equalsIgnoreCase("htmlViewer"))
               action = ACTION_HTML_VIEWER;
            if (ps[i].equalsIgnoreCase("browser")) {
               try {
                  // "browser" treats the source itself as an absolute URL; if that fails, url
                  // keeps the base-path URL built above.
                  url = new URL(source);
               } catch (MalformedURLException e) {
                  e.printStackTrace();
               }
               action = ACTION_BROWSER;
            }
            if (ps[i].equalsIgnoreCase("mwt")){
               action = ACTION_MWT;
            }
         }
      }
      updateCursor();
   }

   public int getMediaType() { return mediaType; }

   public URL getUrl() {
      return url;
   }

   public URL getPlayableUrl() {
      String urlString = url.toExternalForm();
      // Example: "x.both.ogg" becomes "x.acc.ogg" in every case, while ".both.mp3" becomes
      // ".acc.mp3" only when the AllowMP3 testing flag is on. url must be non-null here.
      if (urlString.endsWith(".both.mp3") && context.getSettings().isTestingEnabled("AllowMP3"))
         urlString = urlString.substring(0, urlString.length() - ".both.mp3".length()) + ".acc.mp3";
      if (urlString.endsWith(".both.ogg"))
         urlString = urlString.substring(0, urlString.length() - ".both.ogg".length()) + ".acc.ogg";
      try {
         return new URL(urlString);
      } catch (MalformedURLException e) {
         return null;
      }
   }

   //
   // Get screen coordinates of the center of this button
   //
   public Point getScreenLocation() {
      Point point = getLocation();
      point.translate(getWidth() / 2, getHeight() / 2);
      // The centre is computed in parent coordinates and then converted into the skin's layered
      // pane.
      return SwingUtilities.convertPoint(getParent(), point.x, point.y, resources.getLayeredPane());
   }

   public void setMediaSize(Dimension dim) {
      mediaSize = dim;
   }

   public Dimension getMediaSize() {
      return mediaSize;
   }
   
   //
   // Set the name for this button
   //
   public void setName(String name) {
      customName=name;
      super.setName(name);
   }

   //
   // Get the name for this button
   //
   public String getName() {
      if (customName==null) 
         return baseName;
      else
         return customName=="" ? baseName : customName; 
   }

   public void setText(String text) {
      // Any non-null text counts as text, even an empty string.
      hasText = text != null;
      super.setText(text);
   }
   
   public void setVisible(boolean state) {
      // Showing a hidden button starts the pop-in, and rescaleIcon makes it visible on the first
      // tick. Any other call passes straight through to Swing.
      if (state && !isVisible())
         popInAnimation.startFromBeginning();
      else {
         super.setVisible(state);
      }
   }

   public int getActionType() {
      return action;
   }
   
   public HtmlPanel getPage() { return page; }

   public void setBoundsAndOrigin(Rectangle bounds) {
      setBounds(bounds);
      // Records the origin given with the bounds.
      savedX = bounds.x;
      savedY = bounds.y;
   }
   
   /**
    * Synchronized like activate, so the workers are not released while a click is being handled.
    */
   public synchronized void dispose() {
      if (popInAnimation != null) popInAnimation.dispose();
      if (glowAnimation != null) glowAnimation.dispose();
      popInAnimation = null;
      glowAnimation = null;
   }
   
}
