/*
 * Shows an HTML page in a skinned floating panel that grows out of one point and shrinks back into
 * it. openPage stores the start and settle points and loads the URL, and a "page" property change
 * runs updatePageSize, which sets the target size and calls setVisible(true). Worker ticks reach
 * stepAnimation, which interpolates the bounds. When the worker finishes, stepAnimation either
 * places the page's clickable hotspots or, after a hide, removes and disposes the panel.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import app.ActionHandler;
import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.UiAction;
import app.launch.URLLauncher;
import layout.PanelLayout;

public class ViewerPanel extends JPanel {
   private PlaybackController browser;
   private SkinDecorator theme;
   Frame ownerFrame;

   private ToggleButton closeButton = new ToggleButton();
   /**
    * While true, setVisible(false) is ignored. It is set when a hotspot opens a picture or audio
    * dialog, and it is cleared by unlockHotspots or openPage.
    */
   private boolean hidingLocked=false;

   /**
    * These are static, so every instance shares them. updateBodyBorder subtracts them from the
    * border sizes, and loadHotspots subtracts them from hotspot positions.
    */
   private static int offsetX = 2;
   private static int offsetY = 17;

   private int pageHeight;
   private int pageWidth;
   private MediaButton[] hotspots;
   /**
    * These are stored by openPage and read by updatePageSize as the animation's origin and center.
    */
   private Point anchorPoint;
   private Point anchorLocation;

   private FXWorker animator=null;
   private int targetHeight;
   private int targetWidth;
   private int startHeight;
   private int startWidth;

   /**
    * Integer.MAX_VALUE means no origin has been set yet.
    */
   private int originX=Integer.MAX_VALUE;
   private int originY;
   private int centerX=Integer.MAX_VALUE;
   private int centerY;
   /**
    * This is false while the hide animation runs, and stepAnimation then reverses the percentage.
    */
   private boolean shown=true;

   private JPanel contentPanel = new JPanel();
   private JPanel borderPanel = new JPanel();
   private BorderLayout borderLayout = new BorderLayout();
   private PanelLayout rootLayout = new PanelLayout();
   private HtmlPanel pageView = new HtmlPanel();
   private DraggableLabel topEdge = new DraggableLabel(this, this);
   private JLabel titleLabel = new JLabel();
   private Border titlePadding = BorderFactory.createEmptyBorder(20,
         25, 0, 20);
   private ActionListener tickListener = new AnimationTickListener2(this);
   private ActionHandler hideListener = new PlayerEventListener(this);
   private JPanel hotspotLayer = new JPanel();
   private BorderLayout topBarLayout = new BorderLayout();
   private BorderLayout bottomBarLayout = new BorderLayout();
   private DraggableLabel leftEdge = new DraggableLabel(this, this);
   private JPanel topBar = new JPanel();
   private JPanel bottomBar = new JPanel();
   private DraggableLabel rightEdge = new DraggableLabel(this, this);
   private DraggableLabel topRightCorner = new DraggableLabel(this, this);
   private BorderLayout headerLayout = new BorderLayout();
   private DraggableLabel topLeftCorner = new DraggableLabel(this, this);
   private JPanel headerPanel = new JPanel();
   private BorderLayout titleLayout = new BorderLayout();
   private JPanel titleBar = new JPanel();
   private DraggableLabel bottomRightCorner = new DraggableLabel(this, this);
   private DraggableLabel bottomLeftCorner = new DraggableLabel(this, this);
   private BorderLayout contentLayout = new BorderLayout();
   private DraggableLabel bottomEdge = new DraggableLabel(this, this);
   /**
    * This leaves browser, theme and animator null.
    */
   public ViewerPanel() {
      super();
      try {
         buildUi();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public ViewerPanel(PlaybackController owner) {
      super();
      try {
         this.browser=owner;
         theme = owner.getMainPanel();
         this.ownerFrame = theme.getFrame();
         closeButton = new ToggleButton(owner,"close");

         buildUi();
         applyTheme(theme);

         pageView.initialize(owner, true, owner.getGraphWindow().getIndex());

         // The worker is given tickListener, which forwards each action to stepAnimation.
         animator = owner.getFtpLibrary().createWorker("HTMLViewer", 20, 1, 25, tickListener);
         animator.setCosineCurve(true);
         owner.getPeakMonitor().addListener(hideListener, "HTMLViewer");
         // This calls super.setVisible to bypass the override below, which would start the show
         // animation.
         super.setVisible(false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * Adds the header, hotspot layer, border frame and page content to this panel. The eight
    * DraggableLabels form the border at the edges and corners of borderPanel and its top and
    * bottom bars.
    */
   private void buildUi(){
      setOpaque(false);
      setFocusable(true);
      pageView.addPropertyChangeListener(new PropertyListener(this));
      addComponentListener(new ResizeListener(this));
      pageView.setOpaque(true);
      pageView.setFocusable(false);
      borderPanel.setLayout(borderLayout);
      borderPanel.setOpaque(false);
      contentPanel.setLayout(contentLayout);
      contentPanel.setOpaque(false);
      // With a null layout, hotspots keep the absolute positions that loadHotspots gives them.
      hotspotLayer.setLayout(null);
      hotspotLayer.setOpaque(false);
      this.setLayout(rootLayout);
      topBar.setLayout(topBarLayout);
      bottomBar.setLayout(bottomBarLayout);
      topBar.setOpaque(false);
      bottomBar.setOpaque(false);
      titleLabel.setForeground(Color.white);
      titleLabel.setText("title");
      headerPanel.setLayout(headerLayout);
      titleBar.setLayout(titleLayout);
      titleBar.setBorder(titlePadding);
      titleBar.setOpaque(false);
      headerPanel.setOpaque(false);
      closeButton.addActionListener(new HideDialogListener(this));
      this.add(headerPanel);
      this.add(hotspotLayer);
      this.add(borderPanel);
      this.add(contentPanel);
      contentPanel.add(pageView, BorderLayout.CENTER);
      borderPanel.add(bottomBar, BorderLayout.SOUTH);
      topBar.add(topEdge, BorderLayout.CENTER);
      topBar.add(topLeftCorner,  BorderLayout.WEST);
      topBar.add(topRightCorner,  BorderLayout.EAST);
      bottomBar.add(bottomEdge, BorderLayout.CENTER);
      bottomBar.add(bottomLeftCorner,  BorderLayout.WEST);
      bottomBar.add(bottomRightCorner,  BorderLayout.EAST);
      borderPanel.add(leftEdge, BorderLayout.WEST);
      borderPanel.add(rightEdge, BorderLayout.EAST);
      borderPanel.add(topBar, BorderLayout.NORTH);
      headerPanel.add(titleBar, BorderLayout.NORTH);
      titleBar.add(titleLabel, BorderLayout.CENTER);
      titleBar.add(closeButton, BorderLayout.EAST);
   }

   private void setHotspotsVisible(boolean visible){
      for (int i=0;i<hotspots.length;i++){
         hotspots[i].setVisible(visible);
      }
   }

   final void unlockHotspots() {
      hidingLocked=false;
      setHotspotsVisible(true);
      this.requestFocus();
   }
   private void lockHotspots() {
      hidingLocked=true;
      setHotspotsVisible(false);
   }

   /**
    * Acts only on hotspots of this panel's page and consumes their mouse event. The media type
    * picks the handler, and picture and audio dialogs receive a listener that holds this panel.
    */
   void handleHotspotClick(MediaButton clicked) {
      int action;
      if(clicked.getPage()!=pageView)return;
      clicked.getLastMouseEvent().consume();
      URL url=clicked.getUrl();
      Point point = clicked.getScreenLocation();
      Point centerpoint = browser.getMainPanel().getCenterPoint();
      action=clicked.getActionType();
      if(clicked.getMediaType()==MediaButton.TYPE_PICTURE){
         lockHotspots();
         browser.getLibraryIndex().show(url, clicked.getName(),point, centerpoint, new ConfirmActionListener(this));
      }
      if(clicked.getMediaType()==MediaButton.TYPE_VIDEO){
         browser.getPlayback().play(url,clicked.getMediaSize());
      }
      if(clicked.getMediaType()==MediaButton.TYPE_AUDIO){
         lockHotspots();
         if(action==MediaButton.ACTION_AUDIO_RECORDER) {
            browser.getCacheFlusher().
            showRecording(clicked.getPlayableUrl(), clicked.getName(),
                  point, centerpoint, new CancelActionListener(this));
         } else {
            browser.getCacheLoader().
            openAudio(url, clicked.getPlayableUrl(), clicked.getName(),
                  point, centerpoint, new ApplyActionListener(this));
         }
      }
      if(clicked.getMediaType()==MediaButton.TYPE_HTML){
         if(action==MediaButton.ACTION_HTML_VIEWER){
            // A nested HTML viewer settles 16 pixels right of and below the main panel's center
            // point.
            centerpoint.translate(16, 16);
            browser.createHelper().openPage(url, clicked.getName(), point, centerpoint);
         }
         else if(action==MediaButton.ACTION_BOOK) {
            browser.getPeakMonitor().notifyUrl(url);
         }
         else {
            new URLLauncher(null).open(url);
         }
      }
   }

   /**
    * Hides, detaches and disposes each hotspot, then drops the array so that a second call returns
    * at once.
    */
   private void clearHotspots() {
      if(hotspots==null)return;
      for (int i=0;i<hotspots.length;i++){
         MediaButton hotspot = hotspots[i];
         hotspot.setVisible(false);
         theme.removeOverlay(hotspot);
         hotspot.dispose();
      }
      hotspots=null;
   }

   private void loadHotspots() {
      clearHotspots();
      hotspots = pageView.getHotspots();
      if(hotspots.length==0)return;
      for (int i=0;i<hotspots.length;i++){
         MediaButton hotspot = hotspots[i];
         hotspotLayer.add(hotspot);
         // For example, a 20x20 hotspot at (50,40) with a 10-pixel left edge and a 30-pixel top
         // edge moves to (50+10+10-2-15, 40+30+10-17) = (53,63).
         hotspot.setLocation(hotspot.getX()+leftEdge.getWidth()
               +hotspot.getWidth()/2
               -offsetX-15,
               hotspot.getY()+topEdge.getHeight()
               +hotspot.getHeight()/2
               -offsetY);
         hotspot.setVisible(true);
      }
   }

   void handleCommand(final UiAction e) {
   }

   /**
    * Only a "page" change, compared ignoring case, does anything.
    */
   void onPropertyChange(PropertyChangeEvent pce){

      if (pce.getPropertyName().equalsIgnoreCase("HyperlinkEvent")){
      }
      if (pce.getPropertyName().equalsIgnoreCase("page")){
         updatePageSize();
      }
   }

   /**
    * The target size is the page size from the page settings, 200 by default, plus the border
    * images. With 10-pixel side images and 30- and 10-pixel top and bottom images, a default page
    * gives 220 by 240.
    */
   private void updatePageSize() {
      pageHeight = pageView.getSettings().getIntValue("pageHeight", 200);
      pageWidth = pageView.getSettings().getIntValue("pageWidth", 200);
      setTargetSize(pageWidth+ leftEdge.getIcon().getIconWidth()
            +rightEdge.getIcon().getIconWidth(),
            pageHeight+ topEdge.getIcon().getIconHeight()+
            bottomEdge.getIcon().getIconHeight());
      setOriginAndCenter(anchorPoint,anchorLocation);
      setVisible(true);
   }

   /**
    * The size is the start size plus the size change times the percent done over 100. The box is
    * centered on the origin and then moved toward the center by the same percentage.
    */
   final void stepAnimation() {
      int h=targetHeight-startHeight;
      int w=targetWidth-startWidth;
      int p=animator.getPercentDone();
      // Only when no origin has been set does the first tick take the current location as the
      // origin and the frame's middle as the center.
      if(p==0 && shown && originX==Integer.MAX_VALUE){
         originX = this.getX();
         originY = this.getY();
         centerX = ownerFrame.getX()+ownerFrame.getWidth()/2;
         centerY = ownerFrame.getY()+ownerFrame.getHeight()/2;
      }
      // hiding runs the animation backwards
      if(!shown){
         p=100-p;
      }
      // Integer math truncates here. Going from width 0 to 400 at 25 percent gives 100. With
      // origin x at 100 and center x at 500, the box starts at 100-50 and shifts by 400*25/100, so
      // x is 150.
      h = startHeight + (h * p) / 100;
      w = startWidth + (w * p) / 100;
      Rectangle r = new Rectangle(originX -w / 2,
            originY -h / 2,
            w,h);
      r.translate((centerX -originX) * p/100,
            (centerY -originY) * p/100);
      // Keeps the top edge on screen. A target wider than the frame is pinned so that, at full
      // width, its right side meets the frame's width.
      r.y=Math.max(r.y, 0);
      if(targetWidth>ownerFrame.getWidth()){
         r.x=ownerFrame.getWidth()-targetWidth;
      }
      setBounds(r);
      revalidate();
      repaint();
      // A finished hide removes and disposes the panel. A finished show reveals the close button,
      // places the hotspots and reports the page to the peak monitor.
      if(animator.isFinished()){
         if(!shown){
            theme.removeOverlay(this);
            super.setVisible(false);
            dismiss();
         }
         else {
            closeButton.setVisible(true);
            loadHotspots();
            browser.getPeakMonitor().notifyResource(pageView, pageView.getPage(), UiAction.POSITION_SECOND);
            this.requestFocus();

         }
      }
   }

   private void setOrigin(int x, int y){
      this.originX = x;
      this.originY = y;
   }
   private void setCenter(int x, int y){
      this.centerX = x;
      this.centerY = y;
   }
   private void setOriginAndCenter(Point point, Point point2) {
      setOrigin(point.x,point.y);
      setCenter(point2.x,point2.y);
   }
   private void setTargetSize(int w, int h){
      targetHeight = h;
      targetWidth = w;
   }

   /**
    * The event is not read, so applyTheme can pass null. The page is inset by the border sizes,
    * with the top and left reduced by the offsets and never below 0: a 30-pixel top edge gives a
    * 13-pixel inset.
    */
   void updateBodyBorder(ComponentEvent event){
      Border b = BorderFactory.createEmptyBorder(
            Math.max(topEdge.getHeight()-offsetY,0),
            Math.max(leftEdge.getWidth()-offsetX,0),
            bottomEdge.getHeight(),
            rightEdge.getWidth());
      contentPanel.setBorder(b);
   }
   /**
    * Loads the eight border images, gives the page a darker background, then recomputes the
    * content insets.
    */
   public void applyTheme(SkinDecorator theme) {
      this.setBackground(theme.colorScheme);
      pageView.setBackground(theme.colorScheme.darker());
      topEdge.setIcon(theme.getImageIcon("viewer.top.png"));
      topLeftCorner.setIcon(theme.getImageIcon("viewer.topLeft.png"));
      topRightCorner.setIcon(theme.getImageIcon("viewer.topRight.png"));
      bottomEdge.setIcon(theme.getImageIcon("viewer.bottom.png"));
      bottomLeftCorner.setIcon(theme.getImageIcon("viewer.bottomLeft.png"));
      bottomRightCorner.setIcon(theme.getImageIcon("viewer.bottomRight.png"));
      leftEdge.setIcon(theme.getImageIcon("viewer.left.png"));
      rightEdge.setIcon(theme.getImageIcon("viewer.right.png"));
      closeButton.applyTheme(theme);
      this.updateBodyBorder((ComponentEvent) null);
   }
   @Override
   public void setVisible(boolean b) {
      if(b==this.isVisible())return;
      if(b){
         shown=true;
         animator.start();
         theme.addOverlay(this);
         super.setVisible(b);
      }
      else {
         // Hiding keeps the component visible. The center becomes the panel's current middle, and
         // the reversed animation shrinks the panel back toward the origin, where stepAnimation
         // removes it.
         if(hidingLocked)return;
         shown=false;
         setCenter(this.getX()+this.getWidth()/2,this.getY()+this.getHeight()/2);
         animator.start();
      }
   }

   /**
    * Ignored while an animation is still running. With a null URL nothing is loaded, so this call
    * starts no animation.
    */
   public void openPage(URL url, String title, Point from, Point dialogcenter) {
      if(!animator.isFinished())return;
      anchorPoint = from;
      anchorLocation = dialogcenter;
      hidingLocked=false;
      titleLabel.setText(title);
      // The close button stays hidden until the show animation finishes.
      closeButton.setVisible(false);
      applyTheme(theme);
      browser.getTrackerModel().showHelp("HTMLViewer");
      if(url!=null)
         pageView.setPage(url);
   }
   /**
    * Releases the hotspots, the peak monitor listener, the page view and the worker. stepAnimation
    * calls this at the end of a hide.
    */
   public void dismiss() {
      clearHotspots();
      browser.getPeakMonitor().removeListener(hideListener);
      pageView.dispose();
      animator.dispose();
   }

}
