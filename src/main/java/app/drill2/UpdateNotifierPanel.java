/*
 * Shows an update notifier as a stack of cards in a CardLayout, with one card visible at a time.
 * The cards ask whether to check, prompt a search, show a found update with its description, or
 * report no update, no connection, offline or install. The constructor lays out every card, then
 * reads the pending update once from the controller's tracker view; that single value later
 * decides which result card a search shows. Button clicks reach the handlers through small
 * listener classes. The handlers switch cards, open the update page, or change the update-check
 * schedule in the controller's settings.
 */
package app.drill2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import app.PlaybackController;
import app.SkinDecorator;
import app.launch.URLLauncher;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

/**
 * PPT Update checker.
 */
public class UpdateNotifierPanel extends JPanel {
	
  /**
   * Null when the tracker view reported no update. onSearchResult reads it to choose between the
   * found and no-update cards, and onGotoPage reads its file name as the address to open.
   */
  private UpdateInfo updateInfo = null;

  
  private PlaybackController app;
  private Frame parentFrame;
  /**
   * Holds the cards; the names given to cardPanel.add are the keys that showCard uses.
   */
  private JPanel cardPanel = new JPanel();
  private JPanel installPanel = new JPanel();
  private JPanel checkForUpdatePanel = new JPanel();
  private BookCoverPanel searchButton = new BookCoverPanel();
  private JPanel okayToDownloadPanel = new JPanel();
  private BookCoverPanel goToPageButton = new BookCoverPanel();
  private LayeredLabel searchHint = new LayeredLabel();
  private LayeredLabel exitHint = new LayeredLabel();
  private JPanel buttonPanel = new JPanel();
  private JLabel descriptionLabel = new JLabel();
  private AlignedFlowLayout okayLayout = new AlignedFlowLayout();
  private JPanel noUpdatePanel = new JPanel();
  private LayeredLabel noUpdateText = new LayeredLabel();
  private AlignedFlowLayout checkLayout = new AlignedFlowLayout();
  private JPanel searchPanel = new JPanel();
  private JPanel installButtonPanel = new JPanel();
  private AlignedFlowLayout installLayout = new AlignedFlowLayout();
  private BookCoverPanel gotoUpdateButton = new BookCoverPanel();
  private LayeredLabel installHint = new LayeredLabel();
  private LayeredLabel foundText = new LayeredLabel();
  private JPanel okayButtonsPanel = new JPanel();
  private JPanel askPanel = new JPanel();
  private LayeredLabel askText = new LayeredLabel();
  private AlignedFlowLayout askLayout = new AlignedFlowLayout();
  private JPanel askButtonsPanel = new JPanel();
  private AlignedFlowLayout yesLayout = new AlignedFlowLayout();
  private JPanel yesPanel = new JPanel();
  private BookCoverPanel yesButton = new BookCoverPanel();
  private LayeredLabel askHint = new LayeredLabel();
  private FlatButton dontAskButton = new FlatButton();
  private FlatButton askLaterButton = new FlatButton();
  private JPanel askButtonsRow = new JPanel();
  private LayeredLabel noConnectionText = new LayeredLabel();
  private JPanel noConnectionPanel = new JPanel();
  private JPanel descriptionPanel = new JPanel();
  private JScrollPane descriptionScroll = new JScrollPane();
  private JTextArea descriptionArea = new JTextArea();
  private BorderLayout descriptionLayout = new BorderLayout();
  private JPanel offlinePanel = new JPanel();
  private LayeredLabel retryText = new LayeredLabel();
  private LayeredLabel offlineText = new LayeredLabel();
  private CardLayout cardLayout = new CardLayout();
  private JPanel cardHolder = new JPanel();
  private AlignedFlowLayout mainLayout = new AlignedFlowLayout();
  private AlignedFlowLayout noUpdateLayout = new AlignedFlowLayout();
  private AlignedFlowLayout offlineLayout = new AlignedFlowLayout();

  /**
   * A raised bevel around an empty inset of 0 top, 4 left, 5 bottom and 5 right pixels. It frames
   * the update description box.
   */
  Border panelBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(
			        javax.swing.border.BevelBorder.RAISED,Color.white,Color.white,new
  				Color(117,117,117),new Color(168,168,168)),BorderFactory.createEmptyBorder(0,4,5,5));

  /**
   * Components are built before the fields are assigned. Anything thrown, including from jbInit,
   * is printed, and the panel is left as far as setup got.
   */
  public UpdateNotifierPanel(Frame parentFrame,PlaybackController app) {
    try {
      jbInit();
      this.parentFrame = parentFrame;
      this.app = app;

      // Read only once here; a later change in the tracker view is not seen until a new panel is
      // built.
      updateInfo = app.getTrackerView().getUpdate();
      if (updateInfo != null) {
          // The server string becomes the bold heading, and the folder string becomes the
          // scrolling description text.
          descriptionLabel.setText(updateInfo.getServer());
          descriptionArea.setText(updateInfo.getFolder());
      }

      // Replaces the Ask Me Again Later text set in jbInit with a label that includes the day
      // count from the constants.
      askLaterButton.setText("Ask again in " + AppConstants.ASK_AGAIN_DAYS + " days.");
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  
  /**
   * Configures every component first, then assembles the tree. Card order matters because
   * CardLayout shows the first card added, here the offline card, until showCard picks another.
   */
  private void jbInit() {
    this.setLayout(mainLayout);
    cardPanel.setLayout(cardLayout);
    cardPanel.setOpaque(false);
    // The cards that set a size are 390 pixels wide and 70 to 300 pixels high, so they fit inside
    // this 500 by 300 area.
    cardPanel.setPreferredSize(new Dimension(500,300));
    installPanel.setOpaque(false);
    installPanel.setPreferredSize(new Dimension(390,140));
    installPanel.setLayout(installLayout);
    searchButton.setBorderPainted(false);
    searchButton.setPreferredSize(new Dimension(200,80));
    searchButton.setText("Search for Updates");
    searchButton.setFont(new Font("Dialog", Font.BOLD, 12));
    // The search button and the Yes button on the ask card both lead to onSearchResult, each
    // through its own listener class.
    searchButton.addActionListener(new SearchUpdatesListener(this));
    checkForUpdatePanel.setOpaque(false);
    checkForUpdatePanel.setPreferredSize(new Dimension(390,140));
    checkForUpdatePanel.setLayout(checkLayout);
    goToPageButton.setBorderPainted(false);
    goToPageButton.setPreferredSize(new Dimension(200,80));
    goToPageButton.setText("Go to the update page!");
    goToPageButton.setFont(new Font("Dialog", Font.BOLD, 12));
    goToPageButton.addActionListener(new GoToPageListener(this));
    okayToDownloadPanel.setMinimumSize(new Dimension(368,200));
    okayToDownloadPanel.setOpaque(false);
    okayToDownloadPanel.setPreferredSize(new Dimension(390,300));
    okayToDownloadPanel.setLayout(okayLayout);
    searchHint.setForeground(Color.black);
    searchHint.setFont(new Font("Dialog", Font.PLAIN, 18));
    searchHint.setOpaque(false);
    searchHint.setAlignment(0);
    searchHint.setText("Click above to search online for any available updates.");
    exitHint.setForeground(Color.black);
    exitHint.setFont(new Font("Dialog", Font.PLAIN, 18));
    exitHint.setOpaque(false);
    exitHint.setAlignment(0);
    exitHint.setText("Click above to exit the program and update.");
    descriptionLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    descriptionLabel.setForeground(Color.black);
    // Zero is SwingConstants.CENTER, which centres the heading over the description.
    descriptionLabel.setHorizontalAlignment(0);
    descriptionLabel.setText("Update Description here");
    buttonPanel.setOpaque(false);
    buttonPanel.setPreferredSize(new Dimension(380,90));
    noUpdateText.setForeground(Color.black);
    noUpdateText.setFont(new Font("Dialog", Font.PLAIN, 18));
    noUpdateText.setText("There are currently no new updates found.");
    noUpdatePanel.setOpaque(false);
    noUpdatePanel.setLayout(noUpdateLayout);
    searchPanel.setOpaque(false);
    installButtonPanel.setOpaque(false);
    gotoUpdateButton.setBorderPainted(false);
    gotoUpdateButton.setPreferredSize(new Dimension(200,80));
    gotoUpdateButton.setText("Goto Update Page");
    gotoUpdateButton.setFont(new Font("Dialog", Font.BOLD, 12));
    gotoUpdateButton.addActionListener(new GoToUpdateListener(this));
    installHint.setForeground(Color.black);
    installHint.setFont(new Font("Dialog", Font.PLAIN, 18));
    installHint.setOpaque(false);
    installHint.setAlignment(0);
    installHint.setText("Click above to see the update in your Browser.");
    foundText.setForeground(Color.red);
    foundText.setFont(new Font("Dialog", Font.PLAIN, 18));
    foundText.setAlignment(0);
    foundText.setText("This update was found online.");
    okayButtonsPanel.setOpaque(false);
    askText.setForeground(Color.red);
    askText.setFont(new Font("Dialog", Font.PLAIN, 18));
    askText.setAlignment(0);
    askText.setText("Do you want to check online for free PPT updates?");
    askPanel.setLayout(askLayout);
    yesPanel.setLayout(yesLayout);
    yesButton.setBorderPainted(false);
    yesButton.setPreferredSize(new Dimension(200,80));
    yesButton.setText("Yes!");
    yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
    yesButton.addActionListener(new ConfirmSearchListener(this));
    askPanel.setOpaque(false);
    askPanel.setPreferredSize(new Dimension(390,240));
    askButtonsPanel.setOpaque(false);
    yesPanel.setOpaque(false);
    askHint.setText("Click above to search online for any available updates.");
    askHint.setAlignment(0);
    askHint.setOpaque(false);
    askHint.setForeground(Color.black);
    askHint.setFont(new Font("Dialog", Font.PLAIN, 18));
    dontAskButton.setFocusPainted(false);
    dontAskButton.setPreferredSize(new Dimension(160,30));
    dontAskButton.setText("Don't Ask Anymore");
    dontAskButton.addActionListener(new DontAskListener(this));
    askLaterButton.setFocusPainted(false);
    askLaterButton.setPreferredSize(new Dimension(160,30));
    askLaterButton.setText("Ask Me Again Later");
    askLaterButton.addActionListener(new AskLaterListener(this));
    askButtonsRow.setOpaque(false);
    noConnectionText.setForeground(Color.black);
    noConnectionText.setFont(new Font("Dialog", Font.PLAIN, 18));
    noConnectionText.setText("Unable to connect with the internet.");
    noConnectionPanel.setOpaque(false);
    descriptionPanel.setLayout(descriptionLayout);
    descriptionPanel.setBorder(panelBorder);
    descriptionPanel.setPreferredSize(new Dimension(350,125));
    // A light grey text box on a white viewport. It wraps at word boundaries, so the text follows
    // the viewport's width.
    descriptionArea.setBackground(new Color(232, 232, 232));
    descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 10));
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    descriptionScroll.getViewport().setBackground(Color.white);
    descriptionScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    retryText.setText("Please try again later.");
    retryText.setFont(new Font("Dialog", Font.PLAIN, 18));
    retryText.setForeground(Color.black);
    offlinePanel.setOpaque(false);
    offlinePanel.setPreferredSize(new Dimension(390,70));
    offlinePanel.setLayout(offlineLayout);
    offlineText.setForeground(Color.black);
    offlineText.setFont(new Font("Dialog", Font.PLAIN, 18));
    offlineText.setText("Corvana updates are currently offline.");
    // This panel and its wrappers are transparent, so the parent's background shows behind the
    // cards.
    this.setOpaque(false);
    cardHolder.setOpaque(false);
    noUpdateLayout.setAlignment(1);
    installLayout.setAlignment(1);
    checkLayout.setAlignment(1);
    askLayout.setAlignment(1);
    okayLayout.setAlignment(1);
    offlineLayout.setAlignment(1);
    mainLayout.setAlignment(1);
    // From here on, the configured components are only nested into their cards; nothing below
    // changes how they look.
    offlinePanel.add(offlineText, null);
    offlinePanel.add(retryText, null);
    checkForUpdatePanel.add(searchPanel, null);
    searchPanel.add(searchButton, null);
    checkForUpdatePanel.add(searchHint, null);
    installPanel.add(installButtonPanel, null);
    installButtonPanel.add(gotoUpdateButton, null);
    installPanel.add(installHint, null);
    noConnectionPanel.add(noConnectionText, null);
    noUpdatePanel.add(noUpdateText, null);
    okayToDownloadPanel.add(foundText, null);
    okayToDownloadPanel.add(okayButtonsPanel, null);
    okayButtonsPanel.add(descriptionPanel, null);
    descriptionPanel.add(descriptionLabel, BorderLayout.NORTH);
    descriptionPanel.add(descriptionScroll, BorderLayout.CENTER);
    okayToDownloadPanel.add(buttonPanel, null);
    buttonPanel.add(goToPageButton, null);
    okayToDownloadPanel.add(exitHint, null);
    // The text area goes into the scroll pane's viewport rather than the panel, so it scrolls
    // inside the bordered box.
    descriptionScroll.getViewport().add(descriptionArea, null);
    askButtonsRow.add(askLaterButton, null);
    askButtonsRow.add(dontAskButton, null);
    // Added first, so this is the card CardLayout shows when the panel appears, until showCard or
    // showAskPanel switches it.
    cardPanel.add(offlinePanel, "termporarilyOffline");
    askPanel.add(askText, null);
    askPanel.add(askButtonsPanel, null);
    askButtonsPanel.add(yesPanel, null);
    yesPanel.add(yesButton, null);
    askPanel.add(askHint, null);
    askPanel.add(askButtonsRow, null);
    this.add(cardHolder, null);
    cardHolder.add(cardPanel);
    // These names must match the strings passed to showCard. CardLayout.show ignores a name it
    // does not know and leaves the current card in place.
    cardPanel.add(checkForUpdatePanel,  "checkForUpdatePanel");
    cardPanel.add(askPanel,  "askToCheckForUpdates");
    cardPanel.add(noConnectionPanel , "noConnectionPanel");
    cardPanel.add(okayToDownloadPanel, "okayToDownloadPanel");
    cardPanel.add(noUpdatePanel,"noUpdatePanel");
    cardPanel.add(installPanel,"installPanel");
  }

  /**
   * Switches the visible card by name; the names are registered at the end of jbInit.
   */
  private void showCard(String code) {
    cardLayout.show(cardPanel, code);
  }


  /*
   * Handler of the "Goto Update Page" button; does nothing.
   */
  void onAction(ActionEvent e) {

  }

  /*
   * Determines whether card to show is okayToDownloadPanel or no updates
   */
  final void onSearchResult(ActionEvent e) {
	  // No search happens here. The choice rests on the update read in the constructor, so either
	  // search button shows the result at once.
	  if (updateInfo != null ) {
		  showCard("okayToDownloadPanel");
	  } else {
		  showCard("noUpdatePanel");
	  }


  }

  /*
   * Opens the update page in the browser, then shows a message
   * that exits the program when done.
   */
  final void onGotoPage(ActionEvent e) {
    // goes to update page for update
	URLLauncher launcher = new URLLauncher(app.getMainPanel().getFrame());
	// open web page
	launcher.open(updateInfo.getFileName());
	// The browser is opened first, then a notice is shown with ExitListener attached; when that
	// listener fires, it ends the process with status 0. This handler is reached only from the
	// found-update card, which onSearchResult shows only when updateInfo is non-null.
	app.getDataCache().showDialogOfKind("PPT Update Available...","One moment....\n\nOpening your browser to the Corvana Updates page.",20000,new ExitListener(this));
  }

  /**
   * A beta build only gets a message, and its schedule is left as it is. Other builds reschedule
   * the next check from the stored preferences.
   */
  final void onAskLater(ActionEvent e) {
	  if (app.getSettings().isBetaBuild()) {
		  JOptionPane.showMessageDialog(parentFrame, "Beta versions require daily update checks.",
                  "PPT Updater", JOptionPane.INFORMATION_MESSAGE);
	  } else {
		  app.getSettings().scheduleUpdateCheckFromPrefs();	  
	  }
  }

  /**
   * Follows the same beta rule as onAskLater, but a password check comes first. A failed check
   * returns before any message or schedule change.
   */
  final void onDontAsk(ActionEvent e) {
	  
	  // the password must be confirmed before turning off the prompt
	  if (! app.getDisplayManager().checkPassword()) {
		  return;
	  }
	  
	  if (app.getSettings().isBetaBuild()) {
		  JOptionPane.showMessageDialog(parentFrame, "Beta versions require daily update checks.",
                  "PPT Updater", JOptionPane.INFORMATION_MESSAGE);
	  } else {
		  // Passes -1.0 to scheduleUpdateCheck, unlike onAskLater, which reads the interval from
		  // preferences.
		  app.getSettings().scheduleUpdateCheck(-1.0F);		  
	  }
	  
  }

  /**
   * True shows the ask card with Yes and the two later buttons; false shows the plain Search for
   * Updates card.
   */
  public void showAskPanel(boolean show) {
    if (show) {
      showCard("askToCheckForUpdates");
    } else {
      showCard("checkForUpdatePanel");
    }
  }

  public synchronized void reset() {
  }

  /**
   * Adds the caller's listener to the Don't Ask and Ask Later buttons, alongside the panel's own
   * handlers, so the caller hears either choice. The Yes and search buttons are not included.
   */
  public void addButtonListener(ActionListener listener) {
    dontAskButton.addActionListener(listener);
    askLaterButton.addActionListener(listener);
  }


  public void onUpdateState(SkinDecorator state) {
  }

}
