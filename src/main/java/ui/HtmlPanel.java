/*
 * Shows an HTML page in a read-only editor pane and lays clickable hotspot buttons over it on a
 * transparent overlay panel. setPage either loads on a background thread right away or first hands
 * the URL to a page loader, whose listener starts that thread later. When the editor pane's page
 * property changes, reload re-reads custom tags and the image map, rebuilds the hotspots and fires
 * this panel's own page event. initialize must run before pages load, since loading, reloading and
 * link handling all use the controller. Hyperlink events change the cursor and either open browser
 * links directly or fire them as property changes.
 */
package ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import app.PlaybackController;
import app.SkinDecorator;
import app.launch.URLLauncher;
import app.util.DownloadListener;
import app.util.PageLoader;
import layout.PanelLayout;

public class HtmlPanel extends JPanel implements Runnable {
	
	PlaybackController controller;
	PageLoader pageLoader = null;
	/**
	 * Background thread that executes run(); run sets it back to null when it finishes.
	 */
	private Thread loaderThread;
	private PanelEditorPane editorPane = new PanelEditorPane(this, this);
	private JPanel overlayPanel = new JPanel();
	private URLLauncher linkOpener = new URLLauncher(null);
	private PanelLayout layout = new PanelLayout();
	/**
	 * Rebuilt from the page text on each reload; null until the first reload.
	 */
	private CustomTagList settings;
	private ImageMap imageMap;
	private MediaButton[] hotspots;
	private URL pageUrl;
	
	// page load error handling
	boolean fallbackActive = false;
	
	/**
	 * An area is shown when its level is at most this value; MAX_VALUE until initialize sets it,
	 * so every area passes isVisibleAtLevel.
	 */
	private int level = Integer.MAX_VALUE;		// for rendering ImageMap areas
	private VersionInfo version = null;
	/**
	 * Handed to the page loader in setPage; it starts the loader thread once the loader reports
	 * the matching status.
	 */
	private DownloadListener loadListener = new PageLoadErrorHandler(this);
	
	
	public HtmlPanel() {
		// setup html rendering
		try {
			// The custom kit wraps image views so image URLs can be resolved through the page
			// loader's cache.
			editorPane.setEditorKit(new PanelEditorKit(this));
			// Registers the same kit for text/html content, so HTML pages loaded by setPage use
			// it.
			editorPane.setEditorKitForContentType("text/html", editorPane.getEditorKit());
			initComponents();
		} catch (Exception eX) {
			eX.printStackTrace();
		}
	}
	
	public HtmlPanel(PlaybackController controller, boolean showPageLoader, int ImageMapLevel) {
		this();
		initialize(controller, showPageLoader, ImageMapLevel);
	}
	
	private void initComponents() {
		// setup property change handlers
		editorPane.addHyperlinkListener(new HyperlinkHandler(this));
		editorPane.addMouseMotionListener(new MouseMotionHandler(this));
		
		// setup this panel
		this.setLayout(layout);
		this.setOpaque(false);
		this.setBorder(null);
		
		editorPane.setFont(new Font("Tahoma", Font.BOLD, 14));
		editorPane.setOpaque(false);
		editorPane.setEditable(false);
		editorPane.setBorder(null);
		editorPane.addPropertyChangeListener(new PropertyHandler(this));
		
		// setup overlay panel
		overlayPanel.setOpaque(false);
		overlayPanel.setLayout(null);
		overlayPanel.setBorder(null);
		
		// add components
		this.add(overlayPanel);
		this.add(editorPane);
	}

	/**
	 * Runs on loaderThread. When the URL equals the page already shown, reload rebuilds tags and
	 * hotspots from the current text instead of asking the pane to load the same URL again.
	 */
	public void run() {
		try {
			if(pageUrl.equals(editorPane.getPage())) {
				reload();
			} else {
				editorPane.setPage(pageUrl);
			}
		} catch (Exception eX) {
			// A failure is reported twice: as an ExceptionThrown property change and as a
			// controller message naming the URL path.
			this.firePropertyChange("ExceptionThrown", "", eX);
			controller.notifyMessage(this, "Unable to load page " + pageUrl.getPath() + " (" + eX + ")");
		}
		loaderThread = null; // done
	}
	
	
	/**
	 * Called by HyperlinkHandler for each editor-pane link event.
	 */
	void handleHyperlink(HyperlinkEvent e) {
		URL url = e.getURL();
		String description = e.getDescription();
		String strEvent = "";
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			strEvent = "MOUSE CLICKED...";
		} else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			strEvent = "MOUSE ENTERED...";
			// Entering a link ending in .wav or .mov keeps the current cursor; other links show a
			// hand, and exiting restores the default cursor.
			if(!description.endsWith(".wav") & !description.endsWith(".mov")) {
				controller.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		} else {
			strEvent = "MOUSE EXITED....";
			controller.getMainPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		strEvent += description;

		// fire events
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Activated links with no description, and non-http links, both fire the generic
			// ACTIVATED value.
			if(description == null) {
				this.firePropertyChange("HyperlinkEvent", "", "ACTIVATED");
			} else if(description.toLowerCase().startsWith("http:")) {
				boolean browserLink_1 = description.toLowerCase().indexOf("?browser") != -1;
				boolean browserLink_2 = description.toLowerCase().indexOf("@browser") != -1;
				if(browserLink_1 | browserLink_2) {	// Launch in default browser
					linkOpener.open(url);
				} else {	// let listeners handle the link
					this.firePropertyChange("HyperlinkEvent", "http", description);
				}
			} else {
				this.firePropertyChange("HyperlinkEvent", "", "ACTIVATED");
			}
		}
	}
	
	/**
	 * Called by PropertyHandler; a page change on the editor pane triggers reload.
	 */
	void handlePropertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equalsIgnoreCase("page")) {
			reload();
		}
	}
	
	/**
	 * Creates a series of buttons to be used as "hotspots"
	 * for a particular media link.
	 */
	private MediaButton[] createHotspots() {
		Vector buttons = new Vector();
		
		try {
			// First check for frame based buttons
			MapArea[] areas = imageMap.getAreas(MapArea.TYPE_FRAME, this.level);
			// Frame areas become buttons whose icon is a screen capture of that part of the page,
			// so the panel must be showing on screen; if it is not, the exception path returns an
			// empty array.
			Robot robby = new Robot();
			for(int i=0; i<areas.length; i++) {
				MapArea area = areas[i];
				Rectangle rect = area.getBounds();
				Point origin = getLocationOnScreen();
				rect.translate(origin.x, origin.y);
				rect.translate(4, 20);		// adjust for border and title bar
				rect.setSize(rect.width-2, rect.height-2);
				
				BufferedImage capture = robby.createScreenCapture(rect);
				ImageIcon icon = new ImageIcon(capture);
				MediaButton button = new MediaButton(this, controller, areas[i].getTitle(), icon);
				button.setGlowColor(Color.yellow);
				button.setGlowState(MediaButton.GLOW_BOX);
				button.setSource(area.getHref());
				// The overlay keeps the map position but takes its size from the captured icon,
				// then grows 20 pixels on each side for the glow: a 100x50 capture at (10,10)
				// becomes 140x90 at (-8,-8).
				Rectangle overlayBounds = new Rectangle(area.getBounds().getLocation(), 
						new Dimension(icon.getIconWidth(), icon.getIconHeight()));
				overlayBounds.translate(2, 2);	// convert from map coords to panel coords
				overlayBounds.grow(20, 20);		// adjust for glow
				button.setBoundsAndOrigin(overlayBounds);
				buttons.addElement(button);
			}
		} catch (Exception eX) {
			eX.printStackTrace();
			// A failure in either pass returns no buttons at all, including those already built.
			return new MediaButton[0];
		}
		
		try {
			// Next check for media bank based buttons
			MapArea[] areas = imageMap.getAreas(MapArea.TYPE_BUTTON, this.level);
			for(int i=0; i<areas.length; i++) {
				MapArea area = areas[i];
				MediaButton button = new MediaButton(	this, controller, area.getButtonName());
				button.setName(area.getTitle());
				button.setGlowColor(Color.yellow);
				Rectangle overlayBounds = area.getBounds();
				overlayBounds.translate(2, 2);	// convert from map coords to panel coords
				// For example, an area of 40x30 at (100,50) ends as 50x40 at (97,47).
				overlayBounds.grow(5, 5);		// adjust for glow
				button.setBoundsAndOrigin(overlayBounds);
				button.setGlowState(MediaButton.GLOW_OVAL);
				button.setSource(area.getHref());
				button.setMediaSize(area.getImageSize());
				button.setToolTipText(area.getTitle());
				
				buttons.addElement(button);
			}
		} catch (Exception eX) {
			eX.printStackTrace();
			return new MediaButton[0];
		}
				
		// Frame buttons come first in the result, then button-type areas.
		MediaButton[] array = new MediaButton[buttons.size()];
		buttons.copyInto(array);
		return array;
	}
	
	/**
	 * ImageMap reads this panel's text, so reload must run after the editor pane holds the new
	 * document.
	 */
	private void reload() {
		this.settings = new CustomTagList(this);
		this.imageMap = new ImageMap(this);

		// get cursor to use with this skin
		Cursor cursor = controller.getMainPanel().getCursor(settings.getStringValue("skin",""));
		controller.getMainPanel().setCursor(cursor);
		
		// check for version info and help, etc.
		controller.getTrackerModel().loadLinks(settings.getTagsByName(CustomTag.TYPE_HELP));
		this.version = (VersionInfo)settings.getFirstTag(CustomTag.TYPE_VERSION);
		
		// pull out the "hotspots" and pop them in over the page
		hotspots = createHotspots();
		// Clears the overlay so only the newly built hotspots remain on it.
		overlayPanel.removeAll();
		for(int i=0; i<hotspots.length; i++) {
			overlayPanel.add(hotspots[i]);
			hotspots[i].setVisible(true);
		}
		
		// notify listeners that the page has changed
		firePropertyChange("page", "", editorPane.getPage());
	}
	
	/**
	 * Called from setPage when there is no page loader, and from PageLoadErrorHandler once the
	 * loader reports.
	 */
	final void startLoading() {
		loaderThread = new Thread(this);
		loaderThread.setName("HTMLPanel");
		loaderThread.start();
	}
	
	public void addListener(SkinDecorator decorator) {
	}
	
	////////////
	// Methods
	///////////
	
	public void setPage(String page) throws MalformedURLException {
		// Throws MalformedURLException for text that is not a valid URL, before any loading
		// starts.
		setPage(new URL(page));
	}
	
	/**
	 * With showPageLoader a quiet page loader is created; from then on page loading and image URLs
	 * are routed through it.
	 */
	public void initialize(PlaybackController controller, boolean showPageLoader, int ImageMapLevel) {
		this.controller = controller;
		this.level = ImageMapLevel;
		if(showPageLoader) {
			pageLoader = controller.getSettingsFlags().createPageLoader(true);
			pageLoader.setQuiet(true);
		}
	}
	
	public void setPage(URL pageUrl) {
		// Stored first because run reads it on the loader thread; with a page loader, loading
		// waits until the loader calls back through loadListener.
		this.pageUrl = pageUrl;
		if(pageLoader == null) {
			startLoading();
		} else {
			pageLoader.load(loadListener, pageUrl);
		}
	}
	
	public URL getPage() {
		return editorPane.getPage();
	}
	
	/**
	 * ImageMap parses this text, so attribute values closed by those quote characters still end at
	 * a plain double quote.
	 */
	public String getText() {
		// replace closing curly quotes with plain double quotes so tags can be parsed
		return editorPane.getText().replace('\u201d', '"').replace('\u0094', '"');
	}
	
	public CustomTagList getSettings() {
		return settings;
	}
	

	////////////////
	// Properties
	////////////////

	public MediaButton[] getHotspots() {
		// Null before the first reload and after dispose.
		return this.hotspots;
	}
	
	/**
	 * Dropping the page loader means later setPage calls load directly on a thread; every hotspot
	 * button is disposed.
	 */
	public void dispose() {
		// stop old page loader
		if(pageLoader != null) pageLoader.stop();
		pageLoader =  null;
		// get rid of hotspots
		if(hotspots != null) for(int i=0; i<this.hotspots.length; i++) hotspots[i].dispose();
		hotspots = null;
	}

}
