/*
 * Shows a performer's entry screen as three cards in one CardLayout: a loading notice, a message
 * saying the logged-in user has no matching cast member with a button to continue as a guest, and
 * a map on which the guest picks a location. The card is set to loading at construction, to
 * message by showDrill, and to pick after the guest button is pressed. On the map, mouse moves
 * select the nearest cell of the drill's first page and set hoverPoint, which TargetOverlay draws.
 * A click then tells the caller's listener that a performer was picked, and getSelectedLocation
 * returns that cell.
 */
package app.perspective;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.SkinDecorator;
import app.chart.view.ViewTransform;
import app.config.Point2;
import app.drill.Cell;
import app.drill.DrillFile;
import app.profile.Profile;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import window.WindowPanel;
import ui.beans.LayeredLabel;

public class PerformerCardPanel extends JPanel {
	private TargetOverlay pickPanelHolder;
	private WindowPanel drillHost;
	
	/**
	 * Holds the eight message-card labels in a fixed order so that replaceNames and applyTheme can
	 * treat them alike; only the four-argument constructor fills it.
	 */
	private LayeredLabel[] guestLabels = new LayeredLabel[8];
	private DrillFile drill;
	private ViewTransform mapView;
	/**
	 * Screen position of the hovered cell. It is package-visible so TargetOverlay can draw its
	 * marker there, and it stays null until a mouse move finds a cell.
	 */
	Point hoverPoint = null;
	private ActionListener pickListener;
	/**
	 * Cell found by the last mouse move over the map; it stays null, and so does
	 * getSelectedLocation, until a move finds one.
	 */
	private Cell hoveredLocation = null;

	private CardLayout cardLayout = new CardLayout();
	// map section
	private LayeredLabel pickHeader = new LayeredLabel();
	private JPanel mapPanel = new JPanel();
	private JPanel pickCardPanel = new JPanel();
	private BorderLayout pickLayout = new BorderLayout();

	
	private JPanel messagePanel = new JPanel();
	private BorderLayout messageLayout = new BorderLayout();
	private AlignedFlowLayout messageFlow = new AlignedFlowLayout();

	// Message card labels
	private LayeredLabel noMatchLabel = new LayeredLabel();
	private LayeredLabel notPerformingLabel = new LayeredLabel();
	private LayeredLabel noCastLabel = new LayeredLabel();
	private LayeredLabel drillTitleLabel = new LayeredLabel();
	private LayeredLabel matchLabel = new LayeredLabel();
	private LayeredLabel loginLabel = new LayeredLabel();
	private LayeredLabel guestLabel = new LayeredLabel();
	private LayeredLabel guestNoticeLabel = new LayeredLabel();
	private FlatButton guestButton = new FlatButton();
	private JPanel guestButtonPanel = new JPanel();

	private JPanel loadingPanel = new JPanel();
	private LayeredLabel loadingLabel = new LayeredLabel();
	private AlignedFlowLayout loadingLayout = new AlignedFlowLayout();
	private JPanel spacerTop = new JPanel();
	private JPanel spacerBottom = new JPanel();
	private JPanel headerPanel = new JPanel();
	private JPanel bevelTop = new JPanel();
	private JPanel bevelBottom = new JPanel();

	public PerformerCardPanel() {
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PerformerCardPanel(WindowPanel drill_panel,ActionListener pickListener,ViewTransform view, DrillFile drill) {
		try {
			this.drillHost = drill_panel;
			// The overlay must exist before initComponents runs, because that method attaches
			// mouse listeners to it and places it in the map panel.
			this.pickPanelHolder = new TargetOverlay(this,view, drill);
			this.drill = drill;
			this.mapView = view;
			this.pickListener = pickListener;
			this.guestLabels[0] = this.noMatchLabel;
			this.guestLabels[1] = this.notPerformingLabel;
			this.guestLabels[2] = this.noCastLabel;
			this.guestLabels[3] = this.drillTitleLabel;
			this.guestLabels[4] = this.matchLabel;
			this.guestLabels[5] = this.loginLabel;
			this.guestLabels[6] = this.guestLabel;
			this.guestLabels[7] = this.guestNoticeLabel;

			initComponents();
			drill_panel.raiseCurtain();
			// A CardLayout starts on the first card added, which is message, so loading is shown
			// explicitly until showDrill switches cards.
			this.cardLayout.show(this, "loading");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void initComponents() {
		this.setLayout(this.cardLayout);
		// Font style 1 is bold, so every label here is bold Dialog at the given point size.
		this.noMatchLabel.setFont(new java.awt.Font("Dialog", 1, 24));
		this.noMatchLabel.setText("No Matching Cast Member");
		this.notPerformingLabel.setFont(new java.awt.Font("Dialog", 1, 18));
		this.notPerformingLabel.setText("Sorry, <log in name> is not performing in this drill.");
		this.noCastLabel.setFont(new java.awt.Font("Dialog", 1, 18));
		this.noCastLabel.setText("There are no cast members in the drill");
		this.drillTitleLabel
				.setFont(new java.awt.Font("Dialog", 1, 20));
		this.drillTitleLabel.setText("\"<drill title>\"");
		this.matchLabel.setFont(new java.awt.Font("Dialog", 1, 18));
		this.matchLabel.setText("whose name matches the logged in performer");
		this.loginLabel.setFont(new java.awt.Font("Dialog", 1, 20));
		this.loginLabel.setText("<log in name>.");
		this.guestLabel.setFont(new java.awt.Font("Dialog", 1, 16));
		this.guestLabel
				.setText("You can explore and perform this drill as a \"Guest Performer\"; however,");
		this.guestNoticeLabel.setFont(new java.awt.Font("Dialog", 1, 16));
		this.guestNoticeLabel
				.setText("\"Guest Performers\" do not have access to Leader Boards.");
		this.guestButton.setFont(new java.awt.Font("Dialog", 1, 12));
		this.guestButton.setText("  I want to be a \"Guest Performer\"  ");
		this.guestButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onGuestPickClicked(e);
			}
		});
		this.loadingLabel.setFont(new java.awt.Font("Dialog", 1, 18));
		this.loadingLabel.setText("Loading performance...");
		this.loadingPanel.setLayout(this.loadingLayout);
		this.loadingLayout.setAlignment(FlowLayout.CENTER);
		this.setOpaque(false);
		this.messagePanel.setOpaque(false);
		this.guestButtonPanel.setOpaque(false);
		this.pickCardPanel.setOpaque(false);
		this.mapPanel.setBorder(BorderFactory.createEtchedBorder());
		this.mapPanel.setOpaque(false);
		this.mapPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				onResized(e);
			}
		});
		this.loadingPanel.setOpaque(false);
		this.spacerTop.setOpaque(false);
		this.spacerTop.setPreferredSize(new Dimension(10, 20));
		this.spacerBottom.setMinimumSize(new Dimension(10, 20));
		this.spacerBottom.setOpaque(false);
		this.headerPanel.setBorder(null);
		this.headerPanel.setOpaque(false);
		// Moving the mouse, not clicking, chooses the nearest location, so the marker follows the
		// pointer and a click confirms whichever cell was hovered last.
		this.pickPanelHolder.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				onMapClicked(e);
			}
		});
		this.pickPanelHolder.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				onGuestClicked(e);
			}
		});
		this.bevelTop.setBorder(BorderFactory.createRaisedBevelBorder());
		this.bevelTop.setPreferredSize(new Dimension(10, 4));
		this.bevelBottom.setBorder(BorderFactory.createRaisedBevelBorder());
		this.bevelBottom.setPreferredSize(new Dimension(10, 4));
		// The names given here (message, pick and loading) are the keys that cardLayout.show looks
		// up.
		this.add(messagePanel, "message");
		this.messagePanel.add(noMatchLabel);
		this.messagePanel.add(spacerBottom);
		this.messagePanel.add(notPerformingLabel);
		this.messagePanel.add(noCastLabel);
		this.messagePanel.add(drillTitleLabel);
		this.messagePanel.add(matchLabel);
		this.messagePanel.add(loginLabel);
		this.messagePanel.add(spacerTop);
		this.messagePanel.add(bevelTop);
		this.messagePanel.add(guestLabel);
		this.messagePanel.add(guestNoticeLabel);
		this.messagePanel.add(guestButtonPanel);
		this.messagePanel.add(bevelBottom);
		this.guestButtonPanel.add(guestButton);
		this.add(pickCardPanel, "pick");
		this.pickHeader.setFont(new java.awt.Font("Dialog", 1, 16));
		this.pickHeader
				.setText("Click on a location to perform as a \"Guest Performer.\"");
		this.pickCardPanel.setLayout(this.pickLayout);
		this.messagePanel.setLayout(this.messageFlow);
		// The map panel uses a border layout, so the overlay in its centre fills it; onResized
		// then hands that size to the view transform.
		this.mapPanel.setLayout(this.messageLayout);
		this.messageFlow.setAlignment(FlowLayout.CENTER);
		this.pickCardPanel.add(mapPanel, BorderLayout.CENTER);
		this.loadingPanel.add(loadingLabel);
		this.add(loadingPanel, "loading");
		this.mapPanel.add(this.pickPanelHolder, BorderLayout.CENTER);
		this.pickCardPanel.add(this.headerPanel, BorderLayout.NORTH);
		this.headerPanel.add(this.pickHeader);

	}
	/**
	 * Replaces the tokens inside each label's current text; for example, "Sorry, <log in name> is
	 * not performing in this drill." with login user1 becomes "Sorry, user1 is not performing in
	 * this drill." Once the tokens are replaced they are gone, so a later call leaves the text
	 * unchanged.
	 */
	private void replaceNames(String login, String drillName) {
		for (int i = 0; i < this.guestLabels.length; i++) {
			String newLine = this.guestLabels[i].getText()
					.replace("<log in name>", login)
					.replace("<drill title>", drillName);
			this.guestLabels[i].setText(newLine);
		}
	}
	
	/**
	 * Raises the host's curtain before switching to the map card, just as the constructor and
	 * showDrill do before their card changes.
	 */
	private void onGuestPickClicked(ActionEvent e) {
		this.drillHost.raiseCurtain();
		this.cardLayout.show(this, "pick");
	}
	
	private void onResized(ComponentEvent e) {
		// Keeps the view transform matched to the map area, so toModel and getScreenPoint follow
		// the resized panel.
		this.mapView.setSize(this.mapPanel.getWidth(),
				this.mapPanel.getHeight());
	}

	/**
	 * Runs on mouse moves despite its name. It converts the pointer to model coordinates and takes
	 * the nearest cell on page 0. When a cell is found, it stores the cell and the cell's screen
	 * point for the overlay; a null result leaves the previous hover in place.
	 */
	private void onMapClicked(MouseEvent e) {
		Point2 clickModelP = this.mapView.toModel(e.getPoint());
		Cell selected = this.drill.getPage(0).findNearest(clickModelP);
		if (selected == null) {
			return;
		}
		this.hoveredLocation = selected;
		this.pickPanelHolder.markDirty();
		this.hoverPoint = selected.getScreenPoint(this.mapView);
	}

	/**
	 * Sends the caller's listener the command performerPicked with this panel as source. It does
	 * not check that a location was hovered, so the listener's call to getSelectedLocation may
	 * return null.
	 */
	final void onGuestClicked(MouseEvent e) {
		this.pickListener.actionPerformed(new ActionEvent(this,
				0, "performerPicked"));
	}

	/**
	 * Sets the overlay to draw the drill grid with labels but without annotations or bonds, fills
	 * the login and drill title into the message labels, and switches to the message card. When
	 * user is null, the login is an empty string.
	 */
	public void showDrill(Profile user) {
		this.pickPanelHolder.loadSettings(this.drill.getGrid(), false);
		this.pickPanelHolder.setShowLabels(true);
		this.pickPanelHolder.setShowAnnotations(false);
		this.pickPanelHolder.setShowBonds(false);
		// Fill in the labels
		String login = "";
		if (user != null) {
			login = user.getName();
		}
		this.replaceNames(login, this.drill.getDisplayName());
		this.drillHost.raiseCurtain();
		this.cardLayout.show(this, "message");
	}
	/**
	 * Colours the eight message labels, the loading label and the map header with the skin's stage
	 * font colour; the guest button keeps its own colour.
	 */
	public void applyTheme(SkinDecorator skinDecorator) {
		for (int i = 0; i < this.guestLabels.length; i++) {
			this.guestLabels[i].setForeground(skinDecorator.stageFontColor);
		}
		this.loadingLabel.setForeground(skinDecorator.stageFontColor);
		this.pickHeader.setForeground(skinDecorator.stageFontColor);
	}
	/**
	 * Frees the overlay's drawing buffer through releaseBuffer, holding this panel's lock while it
	 * does so.
	 */
	public synchronized void stopMap() {
		this.pickPanelHolder.releaseBuffer();
	}

	public Cell getSelectedLocation() {
		return this.hoveredLocation;
	}
}
