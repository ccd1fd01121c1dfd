/*
 * Draws a custom window title bar above a content area and moves or resizes the owning window. The
 * bar is a colored header strip holding the app icon, the title text and minimize, maximize and
 * close buttons. Dragging the bar moves the dialog when one was given, and otherwise moves the
 * frame. Maximize and restore set start and end bounds, then let an FXWorker tick
 * MaximizeAnimationListener, which calls animateBounds to step the frame's bounds by the worker's
 * percent done. The close button only fires a "closeButton" ActionEvent to listeners added through
 * addActionListener, and the frame, theme and worker exist only when the frame is built with a
 * PlaybackController.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.util.WindowUtils;

public class AudioPlayerFrame extends JPanel {
    /**
     * Added to the maximized top edge when the theme reports that edge as inside its title bar.
     */
    private static int TOP_OFFSET = 22;
    private static int HEADER_HEIGHT = 18;
    /**
     * Rows of the fade that FadeOverlayPanel draws at the top of the content panel.
     */
    static int FADE_STEPS = 10;

    private SkinDecorator themeResources;
    private Frame frame = null;
    private JDialog dialog = null;
    private JPanel panel = null;
    /**
     * ActionListeners notified in insertion order by fireAction; duplicates are kept and are
     * notified once per entry.
     */
    private Vector listeners = new Vector();
    private Color headerColor = new Color(170, 0, 0);

    private FXWorker maximizeAnimator = null;
    /**
     * End and start rectangles of the current maximize or restore animation; maximize and restore
     * set both before the worker runs, and animateBounds reads them on every tick.
     */
    private Rectangle targetBounds;
    private Rectangle originalBounds;
    /**
     * Frame position that restore returns to; set by maximize and by dragging the frame out of the
     * maximized state.
     */
    private Point restoreLocation = new Point();
    private boolean maximized = false;
    /**
     * Press point in this panel's coordinates, set by onMousePressed; dragWindow reads it, so a
     * press must come before the first drag.
     */
    private Point dragOrigin;

    private BorderLayout borderLayout = new BorderLayout();
    private JLabel iconLabel = new JLabel();
    private JLabel titleLabel = new JLabel();
    private JPanel headerPanel = new JPanel();
    private BorderLayout headerLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JButton closeButton = new JButton();
    private JButton maximizeButton = new JButton();
    private JButton minimizeButton = new JButton();
    private GridLayout buttonLayout = new GridLayout();
    private Border buttonBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private FadeOverlayPanel contentPanel = new FadeOverlayPanel(this);

    private ActionListener maximizeListener = new MaximizeAnimationListener(this);

    public AudioPlayerFrame() {
        try {
            this.buildLayout();
            this.setOpaque(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public AudioPlayerFrame(PlaybackController ctx) {
        // Exceptions are only printed, so a failure part way leaves the later steps undone, e.g.
        // no animator if loading the icon throws.
        try {
            this.themeResources = ctx.getMainPanel();
            this.frame = this.themeResources.getFrame();
            this.buildLayout();
            this.iconLabel.setIcon(new ImageIcon(ctx.getPathResolver().getImagePath("AppIcon.png")));
            this.applyTheme(this.themeResources);
            this.maximizeAnimator = ctx.getFtpLibrary().createWorker(
                    "Maximize/Normalize", 20, 1, 25, this.maximizeListener);
            this.maximizeAnimator.setCosineCurve(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public AudioPlayerFrame(PlaybackController ctx, JDialog dialog) {
        this(ctx);
        // Assigned after the delegated constructor, so from then on drags move this dialog rather
        // than the frame.
        this.dialog = dialog;
    }

    private void buildLayout() {
        // Calls the superclass directly so only this panel, not the content panel, is made
        // transparent here.
        super.setOpaque(false);
        this.setPreferredSize(new Dimension(10, 32));
        this.addMouseListener(new TitleBarPressListener(this));
        this.addMouseMotionListener(new TitleBarDragListener(this));
        this.setLayout(this.borderLayout);
        this.titleLabel.setFont(new Font("Tahoma", 1, 11));
        this.titleLabel.setForeground(Color.white);
        this.titleLabel.setText("Untitled");
        this.headerPanel.setLayout(this.headerLayout);
        this.closeButton.setPreferredSize(new Dimension(20, 16));
        this.closeButton.setFocusable(false);
        this.closeButton.setFocusPainted(false);
        this.closeButton.addActionListener(new CloseButtonListener(this));
        this.maximizeButton.setPreferredSize(new Dimension(20, 16));
        this.maximizeButton.setFocusable(false);
        this.maximizeButton.setFocusPainted(false);
        this.maximizeButton.addActionListener(new MaximizeButtonListener(this));
        this.minimizeButton.setPreferredSize(new Dimension(20, 16));
        this.minimizeButton.setFocusable(false);
        this.minimizeButton.setFocusPainted(false);
        this.minimizeButton.addActionListener(new ControlActionListener(this));
        this.buttonPanel.setLayout(this.buttonLayout);
        this.buttonPanel.setBorder(this.buttonBorder);
        this.buttonPanel.setOpaque(false);
        // Grid order puts minimize on the left, maximize in the middle and close on the right, 2
        // pixels apart.
        this.buttonPanel.add(this.minimizeButton);
        this.buttonPanel.add(this.maximizeButton);
        this.buttonPanel.add(this.closeButton);
        this.buttonLayout.setHgap(2);
        this.headerPanel.setBackground(this.headerColor);
        this.headerPanel.add(this.iconLabel, "West");
        this.headerPanel.add(this.buttonPanel, "East");
        this.headerPanel.setPreferredSize(new Dimension(10, HEADER_HEIGHT));
        this.headerPanel.add(this.titleLabel, "Center");
        this.add(this.headerPanel, "North");
        this.add(this.contentPanel, "Center");
    }

    /**
     * Sends one ActionEvent with id 0 and this panel as source to each registered listener in
     * order; the close button's listener passes "closeButton".
     */
    void fireAction(String command) {
        ActionEvent event = new ActionEvent(this, 0, command);
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((ActionListener)this.listeners.elementAt(i)).actionPerformed(event);
        }
    }

    /**
     * Interpolates linearly from originalBounds to targetBounds by the worker's percent done,
     * multiplying before dividing to keep integer precision. Example: x going from 100 to 0 at 25
     * percent gives 100 + (-100) * 25 / 100 = 75.
     */
    final void animateBounds() {
        int completion = this.maximizeAnimator.getPercentDone();
        int x = this.originalBounds.x + (this.targetBounds.x - this.originalBounds.x) * completion / 100;
        int y = this.originalBounds.y + (this.targetBounds.y - this.originalBounds.y) * completion / 100;
        int width = this.originalBounds.width + (this.targetBounds.width - this.originalBounds.width) * completion / 100;
        int height = this.originalBounds.height + (this.targetBounds.height - this.originalBounds.height) * completion / 100;
        this.frame.setBounds(new Rectangle(x, y, width, height));
    }

    /**
     * Moves the window by how far the pointer is from the press point; because the panel moves
     * with the window, each event's offset is again measured against that same press point.
     * Example: press at (50, 10) and a drag reported at (55, 12) moves the window by (5, 2).
     */
    void dragWindow(MouseEvent evt) {
        Point mousePosition = evt.getPoint();
        SwingUtilities.convertPointToScreen(mousePosition, this);
        // No move while the pointer's screen position is inside the theme's title-bar area.
        if (this.themeResources.isInTitleBar(mousePosition)) {
            return;
        }
        if (this.dialog != null) {
            Point dialogLocation = this.dialog.getLocation();
            dialogLocation.translate(evt.getX() - this.dragOrigin.x, evt.getY() - this.dragOrigin.y);
            this.dialog.setLocation(dialogLocation);
        } else if (this.panel != null) {
            Point panelLocation = this.panel.getLocation();
            panelLocation.translate(evt.getX() - this.dragOrigin.x, evt.getY() - this.dragOrigin.y);
            this.panel.setLocation(panelLocation);
        } else {
            Point frameLoc = this.frame.getLocation();
            frameLoc.translate(evt.getX() - this.dragOrigin.x, evt.getY() - this.dragOrigin.y);
            this.frame.setLocation(frameLoc);
            // Dragging a maximized frame leaves the maximized state: its new position becomes the
            // restore location, and applyTheme swaps the button back to the maximize icon.
            if (this.maximized) {
                this.restoreLocation = frameLoc;
                this.maximized = false;
                this.applyTheme(this.themeResources);
            }
        }
    }

    void onMousePressed(MouseEvent evt) {
        this.dragOrigin = evt.getPoint();
    }

    void minimizeWindow(ActionEvent evt) {
        // State 1 is Frame.ICONIFIED.
        this.frame.setState(1);
    }

    void toggleMaximize(ActionEvent evt) {
        if (!this.maximized) {
            this.maximize();
        } else {
            this.restore();
        }
    }

    /**
     * Needs a non-null frame, so it works only after a PlaybackController constructor; the
     * maximize button's icon follows the maximized flag.
     */
    public void applyTheme(SkinDecorator resources) {
        this.closeButton.setIcon(resources.getImageIcon("close.png"));
        if (this.maximized) {
            this.maximizeButton.setIcon(resources.getImageIcon("normalize.png"));
        } else {
            this.maximizeButton.setIcon(resources.getImageIcon("maximize.png"));
        }
        this.minimizeButton.setIcon(resources.getImageIcon("minimize.png"));
        this.headerPanel.setBackground(resources.theaterTitleBarColor);
        Image icon = resources.getImage("AppIcon.png");
        this.frame.setIconImage(icon);
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
        // Also sets the native frame title, so the frame must exist.
        this.frame.setTitle(title);
    }

    public void setButtonsVisible(boolean showMinimize, boolean showMaximize, boolean showClose) {
        this.minimizeButton.setVisible(showMinimize);
        this.maximizeButton.setVisible(showMaximize);
        this.closeButton.setVisible(showClose);
    }

    public void addActionListener(ActionListener listener) {
        this.listeners.add(listener);
    }

    public void setOpaque(boolean opaque) {
        // Null check because the superclass constructor can call this override before the
        // contentPanel field initializer has run.
        if (this.contentPanel != null) {
            this.contentPanel.setOpaque(opaque);
        }
        super.setOpaque(opaque);
    }

    public void setContentBackground(Color color) {
        this.contentPanel.setBackground(color);
    }

    /**
     * The target keeps the restore x, takes the screen's top y (plus TOP_OFFSET when that point is
     * in the theme's title bar) and uses the theme's maximum size. No animation runs when the
     * frame already has those bounds, but maximized is set either way.
     */
    public void maximize() {
        this.maximizeButton.setIcon(this.themeResources.getImageIcon("normalize.png"));
        this.restoreLocation = this.themeResources.getFrameLocation();
        Rectangle screenBounds = this.themeResources.getCurrentScreenBounds();
        this.originalBounds = this.frame.getBounds();
        Point target = new Point();
        target.y = screenBounds.y;
        if (this.themeResources.isInTitleBar(target)) {
            target.y += TOP_OFFSET;
        }
        target.x = this.restoreLocation.x;
        this.targetBounds = new Rectangle(target, this.themeResources.getMaxSize());
        this.maximized = true;
        if (!this.frame.getBounds().equals(this.targetBounds)) {
            // On Mac a single fireTick is issued instead of starting the timed animation.
            if (WindowUtils.isMac()) {
                this.maximizeAnimator.fireTick();
            } else {
                this.maximizeAnimator.start();
            }
        }
    }

    /**
     * Mirrors maximize: animates from the current bounds back to restoreLocation at the theme's
     * minimum size.
     */
    public void restore() {
        this.maximizeButton.setIcon(this.themeResources.getImageIcon("maximize.png"));
        this.originalBounds = this.frame.getBounds();
        this.targetBounds = new Rectangle(this.restoreLocation, this.themeResources.getMinSize());
        this.maximized = false;
        if (!this.frame.getBounds().equals(this.targetBounds)) {
            if (WindowUtils.isMac()) {
                this.maximizeAnimator.fireTick();
            } else {
                this.maximizeAnimator.start();
            }
        }
    }
}
