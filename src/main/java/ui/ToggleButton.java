package ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.launch.URLLauncher;

/**
 * Skinnable, animated button. Supports plain push buttons, toggle buttons,
 * and multi-frame cycle buttons, all with optional glint animation.
 */
public class ToggleButton extends JToggleButton {
	public static int ALIGN_LEFT = 0;
	public static int ALIGN_CENTER = 1;
	public static int ALIGN_RIGHT = 2;
	public static int ALIGN_TOP = 3;
	public static int ALIGN_BOTTOM = 4;

	/** Button behavior modes. */
	public static int MODE_PLAIN = 0;
	public static int MODE_TOGGLE = 1;
	public static int MODE_CYCLE = 2;
	private int mode = MODE_PLAIN;

	/** Kind that MainFrame reads through getProgress for a drill button; plain buttons keep -1. */
	public static int KIND_DRILL = 1;

	private boolean suppressed = false;

	/** Animation that scales the icon in when the button is shown. */
	FXWorker pressAnimation = null;

	/** Animation for the hover glint pulse. */
	FXWorker glintAnimation = null;

	private PlaybackController context;
	private SkinDecorator imageLoader;

	private String nameOverride = "";
	private String baseName = "";

	private int progress = -1;

	private ImageIcon[] deselectedIcons = null;
	private ImageIcon[] rolloverIcons = null;
	private ImageIcon[] selectedIcons = null;
	private ImageIcon[] rolloverSelectedIcons = null;

	/** Current animation frame for cycle buttons. */
	private int frameIndex = 0;

	/** Maximum frame index (2 = three frames). */
	private int lastFrame = 2;

	private Image scaledImage;

	private boolean hovered = false;

	/** Alpha of the glint overlay (0.0 - 1.0). */
	float glintAlpha = 0.0F;

	private Color glintColor = Color.white;

	private String lastThemeName = null;

	private String clickCommand = null;

	private boolean ready = false;

	private int counter = 0;

	private boolean hasClickDialog = false;

	private boolean expanded = false;

	private JPanel panel = null;

	private String label = null;

	/** Timer that deselects the button after a brief flash. */
	private Timer resetTimer = new Timer(1, new SelectionResetListener(this));

	private ActionListener glintListener = new GlintProgressListener(this);
	private ActionListener refreshListener = new IconRefreshListener(this);

	public ToggleButton() {
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ToggleButton(PlaybackController ctx, String baseName, String toolTipText) {
		this(ctx, baseName);
		setToolTipText(toolTipText);
	}

	public ToggleButton(PlaybackController ctx, String baseName) {
		try {
			this.context = ctx;
			this.baseName = baseName;
			setName(baseName);
			initialize();
			// Creates the show animation before applyTheme and before hiding, because setVisible
			// and paintComponent both read pressAnimation.
			pressAnimation = ctx.getFtpLibrary().createWorker(
					"TheaterButton:" + baseName, 20, 1, 16, refreshListener);
			pressAnimation.setCosineCurve(true);
			// Without this the 1 ms reset timer would keep deselecting the button; here it fires
			// once per release.
			resetTimer.setRepeats(false);
			// Glint is off by default. Enabling it later needs context, which is only set by this
			// constructor.
			setGlintEnabled(false);
			applyTheme(ctx.getMainPanel());
			// Starts hidden through the direct path, so the first setVisible(true) sees a hidden
			// button and runs the show animation.
			setVisibleDirect(false);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	private void initialize() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusable(false);
		setHorizontalTextPosition(SwingConstants.CENTER);
		addMouseListener(new TheaterButtonMouseListener(this));
	}

	/**
	 * Refreshes the scaled icon used while the show animation runs.
	 * The icon height follows the animation's progress.
	 */
	final void updateScaledIcon() {
		// Icons are null until a theme has loaded. The button is still made visible and repainted.
		if (deselectedIcons != null) {
			try {
				// Height follows the percent done. A 32 px icon at 50% scales to 16 px. At 0% the
				// max() keeps it at 1 px, because getScaledInstance rejects a zero height.
				float factor = pressAnimation.getPercentDone() / 100.0F;
				int scaledHeight = Math.max(
						Math.round(deselectedIcons[0].getIconHeight() * factor), 1);

				// A width of -1 keeps the icon's aspect ratio.
				scaledImage = deselectedIcons[0].getImage().getScaledInstance(
						-1, scaledHeight, Image.SCALE_FAST);

				// A toggle button that is on scales its selected icon instead. Any exception
				// leaves the previous scaledImage in place.
				if (mode == MODE_TOGGLE && isSelected()) {
					scaledImage = ((ImageIcon) getSelectedIcon()).getImage()
							.getScaledInstance(-1, scaledHeight, Image.SCALE_FAST);
				}

				// Blocks until the scaled image is fully produced, so paintScaledImage can read
				// its width and height.
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(scaledImage, 0);
				tracker.waitForID(0);
			} catch (Exception ex) {
			}
		}

		// The first animation tick is what actually shows a button that setVisible(true) left
		// hidden.
		if (!isVisible()) {
			setVisibleDirect(true);
		}

		repaint();
	}

	/**
	 * Handles mouse entry -- enables hand cursor and starts glint animation.
	 * 
	 * @param e the mouse event
	 */
	void onMouseEntered(MouseEvent e) {
		// The hand cursor is set on the main panel, not on this button.
		context.getMainPanel().setCursor(
				Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		if (glintAnimation != null) {
			glintAnimation.startFromBeginning();
		}

		// Toggle icons are looked up by file name on every hover, so applyTheme must have set
		// imageLoader.
		if (mode == MODE_TOGGLE) {
			if (isSelected()) {
				setIcon(imageLoader.getImageIcon(baseName + ".selected.png"));
			} else {
				setIcon(imageLoader.getImageIcon(baseName + ".deselected.png"));
			}
		}

		hovered = true;
	}

	/**
	 * Handles mouse exit -- restores default cursor and stops glint animation.
	 * 
	 * @param e the mouse event
	 */
	void onMouseExited(MouseEvent e) {
		context.getMainPanel().setCursor(Cursor.getDefaultCursor());

		if (glintAnimation != null) {
			glintAnimation.stop();
		}

		if (mode == MODE_TOGGLE) {
			if (isSelected()) {
				setIcon(imageLoader.getImageIcon(baseName + ".selected.png"));
			} else {
				setIcon(imageLoader.getImageIcon(baseName + ".deselected.png"));
			}
		}

		hovered = false;
	}

	/**
	 * Sets the current multi-frame icon to the current frame index.
	 */
	private void updateFrameIcon() {
		// Only indexes past the end wrap to 0. For example, setFrameIndex(5) with three icons
		// shows frame 0.
		if (frameIndex >= deselectedIcons.length) {
			frameIndex = 0;
		}

		setIcon(deselectedIcons[frameIndex]);

		// Each optional icon set uses the same frame index as the deselected set.
		if (selectedIcons != null) {
			setSelectedIcon(selectedIcons[frameIndex]);
			setPressedIcon(selectedIcons[frameIndex]);
		}
		if (rolloverIcons != null) {
			setRolloverIcon(rolloverIcons[frameIndex]);
		}
		if (rolloverSelectedIcons != null) {
			setRolloverSelectedIcon(rolloverSelectedIcons[frameIndex]);
		}
	}

	/**
	 * Advances to the next animation frame (cycles back to 0).
	 */
	private void advanceFrame() {
		frameIndex++;
		// lastFrame caps the cycle. With lastFrame 1 the frames go 0, 1, 0, 1.
		if (frameIndex > lastFrame) {
			frameIndex = 0;
		}
		updateFrameIcon();
	}

	/**
	 * On release, starts a timer to visually reset non-toggle buttons.
	 * 
	 * @param e the mouse event
	 */
	void onMouseReleased(MouseEvent e) {
		// Non-toggle buttons flash selected and are cleared by the one-shot timer. Toggle buttons
		// keep their state.
		if (mode != MODE_TOGGLE) {
			resetTimer.start();
		}
	}

	/**
	 * On press, opens the click command if one is set, otherwise advances
	 * cycle buttons, then registers the button with the peak monitor.
	 * 
	 * @param e the mouse event
	 */
	final void onMousePressed(MouseEvent e) {
		// A disabled button ignores presses completely, including registration with the peak
		// monitor.
		if (!isEnabled()) return;

		// A click command takes precedence, so a cycle button with one set never advances its
		// frame.
		if (hasClickDialog) {
			new URLLauncher(null).open(clickCommand);
		} else if (mode == MODE_CYCLE) {
			advanceFrame();
		}

		context.getPeakMonitor().notifyStyle(this);
	}

	/**
	 * Shows or hides without going through the animated setVisible override.
	 */
	private void setVisibleDirect(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Renders the glint overlay on top of the button icon while the mouse
	 * is hovering. The glint is a series of concentric ovals whose alpha
	 * fades toward the edge.
	 * 
	 * @param g the graphics context
	 */
	private void paintGlint(Graphics g) {
		if (glintAnimation == null) return;

		Graphics2D g2d = (Graphics2D) g;
		g.setColor(glintColor);

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// Paints 21 ovals that grow from zero to full size, and each pass has a lower alpha. With
		// glintAlpha 0.5, i=0 gives 0.55 and i=10 gives 0.3. The overlaps make the centre
		// brightest.
		int steps = 20;

		for (int i = 0; i <= steps; i++) {
			float alpha = ((float) (steps - i) / steps + 0.1F) * glintAlpha;
			// AlphaComposite rejects alpha above 1, and (1 + 0.1) * glintAlpha can reach 1.1.
			alpha = Math.min(alpha, 1.0F);

			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

			int w = getWidth() * i / steps;
			int h = getHeight() * i / steps;
			g.fillOval(centerX - w / 2, centerY - h / 2, w, h);
		}

		// restore full alpha
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
	}

	/**
	 * While the show animation runs, draws the scaled icon centered in the button.
	 * 
	 * @param g the graphics context
	 */
	private void paintScaledImage(Graphics g) {
		// Centres the image. For example, a 20 px image in a 40 px button is drawn at x=10.
		Image img = scaledImage;
		if (img != null) {
			g.drawImage(img,
					(getWidth() / 2) - (img.getWidth(this) / 2),
					(getHeight() / 2) - (img.getHeight(this) / 2), this);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		// While the show animation runs, only the scaled image is drawn, with no glint and no
		// normal icon.
		if (pressAnimation != null && pressAnimation.isRunning()) {
			paintScaledImage(g);
			return;
		}

		// The glint is painted before super, so the icon draws on top of it.
		if (hovered) {
			paintGlint(g);
		}

		super.paintComponent(g);
	}

	@Override
	public void setVisible(boolean b) {
		// Showing a hidden button starts the animation instead, and its first tick makes the
		// button visible. Hiding a button, or showing one that is already visible, takes effect at
		// once.
		if (b && !isVisible() && pressAnimation != null) {
			pressAnimation.startFromBeginning();
		} else {
			if (!b && pressAnimation != null) {
				pressAnimation.stop();
			}
			setVisibleDirect(b);
		}
	}

	public String getName() {
		// Falls back to baseName when no override name is set.
		if (nameOverride == null) return baseName;
		return nameOverride == "" ? baseName : nameOverride;
	}

	/**
	 * Returns true if this button's name matches the given string (case-insensitive).
	 */
	public boolean matchesName(String name) {
		return getName().equalsIgnoreCase(name);
	}

	public JPanel getPanel() {
		return panel;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Returns the command that opens when this button is clicked.
	 */
	public String getClickCommand() {
		return clickCommand;
	}

	/**
	 * Loads icons for plain/toggle modes (2 states: deselected + selected).
	 */
	private void loadSingleFrameIcons(SkinDecorator img) {
		// Uses a one-element array so updateScaledIcon and applyTheme can read index 0 in every
		// mode.
		deselectedIcons = new ImageIcon[1];
		deselectedIcons[0] = img.getImageIcon(baseName + ".deselected.png");
		setIcon(deselectedIcons[0]);

		// The selected image doubles as the pressed icon.
		if (img.hasImage(baseName + ".selected.png")) {
			setSelectedIcon(img.getImageIcon(baseName + ".selected.png"));
			setPressedIcon(img.getImageIcon(baseName + ".selected.png"));
		}

		if (img.hasImage(baseName + ".rollover.png")) {
			img.getImageIcon(baseName + ".rollover.png");
			setRolloverIcon(img.getImageIcon(baseName + ".rollover.png"));
		}

		// Set after the plain rollover image, so .deselected.rollover.png wins when both files
		// exist.
		if (img.hasImage(baseName + ".deselected.rollover.png")) {
			setRolloverIcon(img.getImageIcon(baseName + ".deselected.rollover.png"));
		}

		if (img.hasImage(baseName + ".selected.rollover.png")) {
			setRolloverSelectedIcon(img.getImageIcon(baseName + ".selected.rollover.png"));
		}
	}

	/**
	 * Loads icons for cycle mode (3 frames with .1, .2, .3 suffixes).
	 */
	private void loadMultiFrameIcons(SkinDecorator img) {
		frameIndex = 0;

		// Always allocates three frames. lastFrame decides how many of them the cycle reaches.
		deselectedIcons = new ImageIcon[3];
		deselectedIcons[0] = img.getImageIcon(baseName + ".1.deselected.png");
		deselectedIcons[1] = img.getImageIcon(baseName + ".2.deselected.png");
		deselectedIcons[2] = img.getImageIcon(baseName + ".3.deselected.png");

		lastFrame = 2;
		// determine how many frames actually exist
		if (!img.hasImage(baseName + ".3.deselected.png")) {
			lastFrame = 1;
		}
		// Without a second frame the cycle stays on index 0.
		if (!img.hasImage(baseName + ".2.deselected.png")) {
			lastFrame = 0;
		}

		// Selected frames are loaded only when the skin has a first selected frame.
		if (img.hasImage(baseName + ".1.selected.png")) {
			selectedIcons = new ImageIcon[3];
			selectedIcons[0] = img.getImageIcon(baseName + ".1.selected.png");
			selectedIcons[1] = img.getImageIcon(baseName + ".2.selected.png");
			selectedIcons[2] = img.getImageIcon(baseName + ".3.selected.png");
		}

		if (img.hasImage(baseName + ".1.deselected.rollover.png")) {
			rolloverIcons = new ImageIcon[3];
			rolloverIcons[0] = img.getImageIcon(baseName + ".1.deselected.rollover.png");
			rolloverIcons[1] = img.getImageIcon(baseName + ".2.deselected.rollover.png");
			rolloverIcons[2] = img.getImageIcon(baseName + ".3.deselected.rollover.png");
		}

		if (img.hasImage(baseName + ".1.selected.rollover.png")) {
			rolloverSelectedIcons = new ImageIcon[3];
			rolloverSelectedIcons[0] = img.getImageIcon(
					baseName + ".1.selected.rollover.png");
			rolloverSelectedIcons[1] = img.getImageIcon(
					baseName + ".2.selected.rollover.png");
			rolloverSelectedIcons[2] = img.getImageIcon(
					baseName + ".3.selected.rollover.png");
		}

		updateFrameIcon();
	}

	/**
	 * Loads button icons from the skin, using single-frame or multi-frame
	 * naming depending on the button mode. Skips reload if the same theme
	 * is already applied.
	 * 
	 * @param img the theme decorator to load images from
	 */
	public void applyTheme(SkinDecorator img) {
		// The decorator is stored before the early return, so toggle icon lookups use the newest
		// one even when the skin name is unchanged.
		imageLoader = img;

		// Reloads only when the skin name differs, ignoring case. On the first call lastThemeName
		// is null, so the icons always load.
		if (img.getSkinName().equalsIgnoreCase(lastThemeName)) return;

		lastThemeName = img.getSkinName();
		if (baseName != null) {
			if (mode == MODE_PLAIN) {
				loadSingleFrameIcons(img);
			}

			if (mode == MODE_TOGGLE) {
				loadSingleFrameIcons(img);
			}

			if (mode == MODE_CYCLE) {
				loadMultiFrameIcons(img);
			}

			// Preferred, minimum and maximum sizes are all the first deselected icon's size, which
			// keeps layouts from stretching the button.
			setPreferredSize(new Dimension(
					deselectedIcons[0].getIconWidth(), deselectedIcons[0].getIconHeight()));
			setMinimumSize(new Dimension(
					deselectedIcons[0].getIconWidth(), deselectedIcons[0].getIconHeight()));
			setMaximumSize(new Dimension(
					deselectedIcons[0].getIconWidth(), deselectedIcons[0].getIconHeight()));
		}

		repaint();
	}

	/**
	 * Disabling drops the worker, so paintGlint and the hover handlers skip the glint.
	 */
	public void setGlintEnabled(boolean b) {
		if (b) {
			glintAnimation = context.getFtpLibrary().createWorker(
					"TheaterButton.glint:" + baseName, 10, 1, 16, glintListener);
		} else {
			glintAnimation = null;
		}
	}

	/**
	 * Releases animation workers and nulls out references.
	 */
	public void disposeEffects() {
		// Both workers are set to null afterwards, whether or not they existed.
		if (pressAnimation != null) pressAnimation.dispose();
		if (glintAnimation != null) glintAnimation.dispose();
		pressAnimation = null;
		glintAnimation = null;
	}

	public void setSuppressed(boolean b) {
		suppressed = b;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	/**
	 * Also sets the override name that getName returns.
	 */
	public void setName(String name) {
		nameOverride = name;
		super.setName(name);
	}

	/**
	 * Sets the button mode (MODE_PLAIN, MODE_TOGGLE, or MODE_CYCLE).
	 */
	public void setMode(int mode) {
		// The next applyTheme loads the icon set of the new mode (a cycle button's frames).
		this.mode = mode;
		lastThemeName = null;
	}

	/**
	 * Overrides selection to update the icon for toggle buttons.
	 */
	public void setSelected(boolean b) {
		super.setSelected(b);

		// The toggle icon comes from imageLoader, so a theme must already be applied.
		if (mode == MODE_TOGGLE) {
			if (isSelected()) {
				setIcon(imageLoader.getImageIcon(baseName + ".selected.png"));
			} else {
				setIcon(imageLoader.getImageIcon(baseName + ".deselected.png"));
			}
		}
	}

	public void setFrameIndex(int i) {
		frameIndex = i;
		updateFrameIcon();
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public int getProgress() {
		return progress;
	}
}
