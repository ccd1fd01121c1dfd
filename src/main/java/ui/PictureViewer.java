/*
 * An overlay panel that shows a picture inside a skinned frame of eight pieces and animates it
 * open and shut. show records the caption, start and end points and callback, then passes the URL
 * to a PageLoader with a download listener. showImage loads a picture, sizes the panel to fit it,
 * and makes the panel visible. setVisible starts the FXWorker in either direction, and animate
 * turns the worker's percent into bounds. When a close finishes, animate removes the overlay,
 * fires the callback and shows any request queued while the viewer was open.
 */
package ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.ActionHandler;
import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.UiAction;
import app.util.DownloadListener;
import app.util.PageLoader;
import layout.PanelLayout;

public class PictureViewer extends JPanel {
    PlaybackController playback;
    private app.SkinDecorator skin;

    Frame frame;
    private PageLoader pageLoader;
    private FXWorker worker = null;
    /**
     * The fully open size, counting the picture plus the frame pieces; oldWidth and oldHeight give
     * the size the animation grows from.
     */
    private int height;
    private int width;
    private int oldHeight;
    private int oldWidth;
    /**
     * Integer.MAX_VALUE marks the start point as unset; animate then fills it in on the first
     * frame of an opening.
     */
    private int fromX = Integer.MAX_VALUE;
    private int fromY;
    private int toX = Integer.MAX_VALUE;
    private int toY;
    /**
     * True while opening or open and false while closing; when it is false, animate runs the
     * worker's percent backwards.
     */
    private boolean showing = true;
    private ActionListener callback = null;
    /**
     * A show request that arrived while the viewer was open; it is replayed once the close
     * animation ends.
     */
    private HyperlinkRequest pending = null;
    private JPanel contentPanel = new JPanel();
    private JPanel picturePanel = new JPanel();
    private JLabel imageLabel = new JLabel();
    private BorderLayout pictureLayout = new BorderLayout();
    private BorderLayout contentLayout = new BorderLayout();
    private PanelLayout panelLayout1 = new PanelLayout();
    private JPanel northPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private BorderLayout layout13 = new BorderLayout();
    private BorderLayout layout14 = new BorderLayout();
    /**
     * The eight frame pieces around the picture. Their icon sizes set the picture panel's inner
     * border and add to the open size in showImage.
     */
    private ResizableIconLabel northLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel southLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel westLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel eastLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel neLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel nwLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel seLabel = new ResizableIconLabel(this, this);
    private ResizableIconLabel swLabel = new ResizableIconLabel(this, this);
    private Border northBorder = BorderFactory.createEmptyBorder(20, 25, 0, 20);
    private JPanel headerPanel = new JPanel();
    private BorderLayout headerLayout = new BorderLayout();
    private JPanel messagePanel = new JPanel();
    private ToggleButton closeButton = new ToggleButton();
    private JLabel messageLabel = new JLabel();
    private BorderLayout messageLayout = new BorderLayout();
    private DownloadListener downloadListener
            = new DownloadHandler(this);
    private ActionListener playPauseListener = new PlayPauseListener(this);
    private ActionHandler actionHandler=new ProgressHandler(this);

    /**
     * Constructs a PictureViewer that is not attached to
     * anything.
     */
    public PictureViewer() {
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PictureViewer(PlaybackController controller) {
        try {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

            playback = controller;
            skin = controller.getMainPanel();
            pageLoader = controller.getSettingsFlags().createPageLoader(true);
            frame = skin.getFrame();
            // Replaces the plain button from field initialisation before initComponents attaches
            // its listener and places it.
            closeButton = new ToggleButton(controller, "close");
            pageLoader.setEnabled(false);
            controller.getPeakMonitor().addListener(actionHandler,"PictureViewer");
            initComponents();
            applyTheme(skin);
            worker = controller.getFtpLibrary()
                    .createWorker(
                            "PictureViewer",
                            20,
                            1,
                            25,
                            playPauseListener
                    );
            worker.setCosineCurve(true);
            // Calls super so the overriding setVisible does not start an animation during
            // construction.
            super.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() {
        this.setOpaque(false);
        this.addComponentListener(new ResizeListener3(this));
        this.setLayout(panelLayout1);
        contentPanel.setLayout(contentLayout);
        contentPanel.setOpaque(false);
        imageLabel.setForeground(Color.white);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setText("Picture Goes Here");

        picturePanel.setOpaque(false);
        picturePanel.addMouseListener(new PressHideListener(this));
        picturePanel.setLayout(pictureLayout);
        northPanel.setLayout(layout13);
        northPanel.setOpaque(false);
        southPanel.setOpaque(false);
        southPanel.setLayout(layout14);
        headerPanel.setOpaque(false);
        headerPanel.setLayout(headerLayout);
        closeButton.addActionListener(new HideListener2(this));
        messageLabel.setForeground(Color.white);
        messageLabel.setText("title");
        messagePanel.setBorder(northBorder);
        messagePanel.setOpaque(false);
        messagePanel.setLayout(messageLayout);
        picturePanel.add(imageLabel, BorderLayout.CENTER);
        headerPanel.add(messagePanel, BorderLayout.NORTH);
        northPanel.add(nwLabel, BorderLayout.WEST);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        northPanel.add(northLabel, BorderLayout.CENTER);
        northPanel.add(neLabel, BorderLayout.EAST);
        southPanel.add(southLabel, BorderLayout.CENTER);
        southPanel.add(seLabel, BorderLayout.EAST);
        southPanel.add(swLabel, BorderLayout.WEST);
        contentPanel.add(westLabel, BorderLayout.WEST);
        contentPanel.add(eastLabel, BorderLayout.EAST);
        this.add(headerPanel);
        this.add(contentPanel);
        this.add(picturePanel);
        messagePanel.add(closeButton, BorderLayout.EAST);
        messagePanel.add(messageLabel, BorderLayout.CENTER);
        contentPanel.add(northPanel, BorderLayout.NORTH);
    }

    /**
     * Insets the picture by the thickness of the four edge pieces so the image sits inside the
     * drawn frame; for example, a 10 pixel top piece and an 8 pixel left piece give a top inset of
     * 10 and a left inset of 8.
     */
    void updateBorder(ComponentEvent e) {
        Border b=BorderFactory.createEmptyBorder(
                    northLabel.getHeight(), westLabel.getWidth(),
                    southLabel.getHeight(), eastLabel.getWidth()
                );
        picturePanel.setBorder(b);
    }

    /**
     * Hides the viewer on a mouse press outside it, but only after any animation has finished and
     * only while the viewer is open.
     */
    void handleCommand(UiAction action) {
        if(!worker.isFinished()) return;
        if(!showing) return;
        if(!action.isMousePressed()) return;
        if(!action.containsMouse(this)) setVisible(false);
    }

    /**
     * Interpolates size from the old size to the target size, and moves the centre from (fromX,
     * fromY) toward (toX, toY). For example, an old width of 0, a target width of 400 and 50
     * percent give a width of 200; with fromX 100 and toX 300 the centre sits at 200, so x is 100.
     */
    final void animate() {
        int deltaHeight = height - oldHeight;
        int deltaWidth = width - oldWidth;
        int percent = worker.getPercentDone();
        // On the first frame of an opening with no start point set, the panel's current position
        // becomes the start and the owner frame's centre becomes the end.
        if (percent == 0 && showing
                && fromX == Integer.MAX_VALUE) {
            fromX = getX();
            fromY = getY();
            toX = frame.getX() + frame.getWidth() / 2;
            toY = frame.getY() + frame.getHeight() / 2;
        }
        // Closing reuses the opening path by reversing the percent, so 30 percent into a close
        // draws the 70 percent frame.
        if (!showing) percent = 100 - percent;
        // Multiplying before dividing keeps integer precision; dividing the percent by 100 first
        // would give 0 until the very end.
        int newHeight = oldHeight + deltaHeight * percent / 100;
        int newWidth = oldWidth + deltaWidth * percent / 100;
        Rectangle r = new Rectangle(
                fromX - newWidth / 2,
                fromY - newHeight / 2,
                newWidth, newHeight
        );
        r.translate(
                (toX - fromX) * percent / 100,
                (toY - fromY) * percent / 100
        );
        this.setBounds(r);
        revalidate();
        repaint();
        // At the end of a close, the overlay goes away, the callback hears "closed", and any
        // queued request is shown. At the end of an open, the close button appears and focus moves
        // here.
        if (worker.isFinished()) {
            if (!showing) {
                skin.removeOverlay(this);
                // Calls super so that hiding here does not start another animation.
                super.setVisible(false);
                if (callback != null) {
                    callback.actionPerformed(
                            new ActionEvent(this, 0, "closed")
                    );
                }
                // The viewer is hidden by now, so show loads the queued request instead of queuing
                // it again; the field is cleared afterwards.
                if (pending != null) showPending(pending);
                pending = null;
            } else {
                closeButton.setVisible(true);
                requestFocus();
            }
        }
    }

    private void setOrigin(int x, int y) {
        fromX = x;
        fromY = y;
    }

    private void setTarget(int x, int y) {
        toX = x;
        toY = y;
    }

    private void setOriginAndTarget(Point a, Point b) {
        setOrigin(a.x, a.y);
        setTarget(b.x, b.y);
    }

    private void setImageSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    /**
     * Loads a picture from a URL, picks up its
     * dimensions, and expands from a center point.
     */
    void showImage(
            URL pictureURL
    ) {
        // ImageIcon waits for the image to load, so its width and height are known on the next
        // lines.
        ImageIcon icon = new ImageIcon(pictureURL);
        imageLabel.setText(null);
        imageLabel.setIcon(icon);
        // The open size is the picture plus the edge pieces: a 300 by 200 picture with 10 pixel
        // pieces on every side gives 320 by 220. The edge icons must already have been set by
        // applyTheme.
        setImageSize(
                icon.getIconWidth()
                + westLabel.getIcon().getIconWidth()
                + eastLabel.getIcon().getIconWidth(),
                icon.getIconHeight()
                + northLabel.getIcon().getIconHeight()
                + southLabel.getIcon().getIconHeight()
        );
        setVisible(true);
    }

    /**
     * Applies the current theme and skin.
     *
     * @param skin a SkinDecorator that determines colors and fonts.
     */
    public void applyTheme(SkinDecorator skin) {
        this.setBackground(skin.colorScheme);
        this.picturePanel.setBackground(skin.colorScheme);
        northLabel.setIcon(skin.getImageIcon("viewer.top.png"));
        nwLabel.setIcon(skin.getImageIcon("viewer.topLeft.png"));
        neLabel.setIcon(skin.getImageIcon("viewer.topRight.png"));
        southLabel.setIcon(skin.getImageIcon("viewer.bottom.png"));
        swLabel.setIcon(skin.getImageIcon("viewer.bottomLeft.png"));
        seLabel.setIcon(skin.getImageIcon("viewer.bottomRight.png"));
        westLabel.setIcon(skin.getImageIcon("viewer.left.png"));
        eastLabel.setIcon(skin.getImageIcon("viewer.right.png"));
        closeButton.applyTheme(skin);
    }

    /**
     * Shows or hides this viewer as a skin overlay.
     */
    @Override
    public void setVisible(boolean b) {
        // Repeat requests are ignored. Showing starts the worker, adds the overlay and makes the
        // panel visible at once. Hiding only reverses the direction and starts the worker, and
        // leaves the real hide to animate.
        if (b == isVisible()) return;
        if (b) {
            showing = true;
            worker.start();
            skin.addOverlay(this);
            super.setVisible(b);
        } else {
            showing = false;
            // The current centre becomes the target, so the reversed animation begins where the
            // panel is and shrinks back toward the start point.
            setTarget(
                    getX() + getWidth() / 2,
                    getY() + getHeight() / 2
            );
            worker.start();
        }
    }

    /**
     * Fetches and displays a picture.
     *
     * @param pictureURL The URL of a picture file.
     * @param title      The text to appear in the caption.
     * @param from       The center of the image appears here
     *                   when it is first loaded.
     * @param to         The center of the image appears here
     *                   after the image has been loaded.
     * @param callback   If non-null, this callback
     *                   is fired after the image disappears.
     */
    public void show(
            URL pictureURL,
            String title,
            Point from,
            Point to,
            ActionListener callback
    ) {
        // Requests that arrive during an animation are dropped.
        if (!worker.isFinished()) return;

        // While the viewer is open, the request is queued and the close animation started; animate
        // shows the request once the close is done.
        if (isVisible()) {
            pending = new HyperlinkRequest(
                    this, pictureURL, title, from, to, callback
            );
            setVisible(false);
            return;
        }
        this.callback = callback;
        closeButton.setVisible(false);
        messageLabel.setText(title);
        // These are the two points that animate interpolates between.
        setOriginAndTarget(from, to);
        playback.getTrackerModel().showHelp("PictureViewer");
        // Reapplying the theme makes sure the edge icons that showImage measures are current.
        applyTheme(skin);
        // Nothing is shown yet; this only starts the load with downloadListener.
        pageLoader.load(downloadListener, pictureURL);
    }

    /**
     * The queued location and offset become the from and to points.
     */
    public void showPending(HyperlinkRequest pending) {
        show(
                pending.url, pending.title, pending.location,
                pending.offset, pending.listener
        );
    }

    /**
     * Fetches and displays a picture by animating
     * from one point to another.
     * The viewer is focused after completing the
     * animation.
     *
     * @param pictureURL The URL of a picture file.
     * @param title      The text to appear in the caption.
     * @param from       The center of the image appears here
     *                   when it is first loaded.
     * @param to         The center of the image appears here
     *                   after the image has been loaded.
     */
    public void show(URL pictureURL,
                     String title,
                     Point from,
                     Point to
    ) {
        // Same as the full show, with no callback on close.
        show(pictureURL, title, from, to, null);
    }

}
