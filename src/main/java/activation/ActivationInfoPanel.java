/*
 * Builds the first page of the activation wizard as three bordered boxes: a buy offer, an
 * activation offer and a learn-more link, each with a button on its right. Clicks on the boxes'
 * labels and text areas are routed to the matching button's doClick, so every path ends in one of
 * three action handlers. The buy and activate handlers fire a PanelState property change naming
 * the page wanted next, which the enclosing wizard turns into a card switch. The more-info handler
 * opens a browser on the host's enhancement info URL, and handleUpdate recolors the text labels
 * from the current skin.
 */
package activation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.SkinDecorator;
import ui.beans.LayeredLabel;
import app.launch.BrowserUriOpener;
import layout.AlignedFlowLayout;
import app.widgets.FlatButton;

public class ActivationInfoPanel extends SettingsPanel {
  private LayeredLabel activateLinkLabel = new LayeredLabel();
  private FlatButton buyButton = new FlatButton();
  private FlatButton activateButton = new FlatButton();
  private LayeredLabel purchaseLinkLabel = new LayeredLabel();
  private JPanel buyPanel = new JPanel();
  private BorderLayout buyPanelLayout = new BorderLayout();
  private JPanel activatePanel = new JPanel();
  private BorderLayout activatePanelLayout = new BorderLayout();
  private JPanel buyOuterPanel = new JPanel();
  private JPanel activateOuterPanel = new JPanel();
  private LayeredLabel onlineLinkLabel = new LayeredLabel();
  private LayeredLabel activationCodeLabel = new LayeredLabel();
  private JPanel buyTextPanel = new JPanel();
  private AlignedFlowLayout buyTextLayout = new AlignedFlowLayout();
  private AlignedFlowLayout rootLayout = new AlignedFlowLayout();
  private JPanel activationTextPanel = new JPanel();
  private AlignedFlowLayout activationTextLayout = new AlignedFlowLayout();
  /**
   * A raised bevel with white highlights and grey shadows, padded inward by 3 pixels on each side;
   * each of the buy, activate and learn-more boxes gets its own identical instance.
   */
  private Border buyBorder = BorderFactory.createCompoundBorder(
      BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
                                      Color.white,
                                      new Color(109, 109, 110),
                                      new Color(156, 156, 158)),
      BorderFactory.createEmptyBorder(3, 3, 3, 3));
  private Border activateBorder = BorderFactory.createCompoundBorder(
      BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
                                      Color.white,
                                      new Color(109, 109, 110),
                                      new Color(156, 156, 158)),
      BorderFactory.createEmptyBorder(3, 3, 3, 3));
  private JPanel learnMorePanel = new JPanel();
  private JPanel learnMoreInnerPanel = new JPanel();
  private LayeredLabel learnMoreLabel = new LayeredLabel();
  private FlatButton moreInfoButton = new FlatButton();
  private LayeredLabel practiceToolsLabel = new LayeredLabel();
  private JPanel learnMoreCenterPanel = new JPanel();
  private AlignedFlowLayout learnMoreCenterLayout = new AlignedFlowLayout();
  private BorderLayout learnMoreLayout = new BorderLayout();
  private Border learnMoreBorder = BorderFactory.createCompoundBorder(
      BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
                                      Color.white,
                                      new Color(109, 109, 110),
                                      new Color(156, 156, 158)),
      BorderFactory.createEmptyBorder(3, 3, 3, 3));
  private JPanel spacerPanel = new JPanel();

  /**
   * Any exception while building the components is printed and swallowed, so construction of the
   * enclosing wizard goes on.
   */
  public ActivationInfoPanel() {
    try {
      buildUi();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void buildUi() {
    this.setOpaque( false);
    this.setLayout(rootLayout);
    rootLayout.setAlignment(FlowLayout.CENTER);
    buyTextLayout.setAlignment(FlowLayout.CENTER);
    activationTextLayout.setAlignment(FlowLayout.CENTER);
    buyButton.setText("Buy!");
    // Font style 1 is bold and 0 is plain: buttons use bold 14-point Dialog, offer text plain
    // 20-point and learn-more text plain 18-point.
    buyButton.setFont(new java.awt.Font("Dialog", 1, 14));
    buyButton.setPreferredSize(new Dimension(100, 30));
    buyButton.addActionListener(new BuyButtonListener(this));
    activateButton.setText("Activate");
    activateButton.setFont(new java.awt.Font("Dialog", 1, 14));
    activateButton.setPreferredSize(new Dimension(100, 30));
    activateButton.addActionListener(new ActivateButtonListener(this));
    activateLinkLabel.setFont(new java.awt.Font("Dialog", 0, 20));
    activateLinkLabel.setText("click here to activate this software.");
    // The two activation labels and activationTextPanel all end in activateButton.doClick, so a
    // click on the activate text acts like the button.
    activateLinkLabel.addMouseListener(new ActivateLinkMouseListener(this));
    activationCodeLabel.setFont(new java.awt.Font("Dialog", 0, 20));
    activationCodeLabel.setText("If you already have an Activation Code,");
    activationCodeLabel.addMouseListener(new ActivationCodeMouseListener(this));
    purchaseLinkLabel.setFont(new java.awt.Font("Dialog", 0, 20));
    purchaseLinkLabel.setText("Click here to purchase this software");
    // Likewise, both purchase labels, buyTextPanel and buyPanel route to buyButton.doClick.
    purchaseLinkLabel.addMouseListener(new PurchaseLinkMouseListener(this));
    onlineLinkLabel.setFont(new java.awt.Font("Dialog", 0, 20));
    onlineLinkLabel.setText("online with a credit card.");
    onlineLinkLabel.addMouseListener(new OnlineLinkMouseListener(this));
    buyPanel.setLayout(buyPanelLayout);
    buyPanel.setBorder(buyBorder);
    // Fixed preferred size of 500 by 80; the outer wrapper panels keep JPanel's default
    // FlowLayout, which sizes children to their preferred size.
    buyPanel.setPreferredSize(new Dimension(500, 80));
    buyPanel.addMouseListener(new BuyPanelMouseListener(this));
    activationTextPanel.addMouseListener(new ActivatePanelMouseListener(this));
    moreInfoButton.setFont(new java.awt.Font("Dialog", 1, 14));
    moreInfoButton.setPreferredSize(new Dimension(100, 30));
    moreInfoButton.setText("More Info.");
    // More Info runs openPurchaseBrowser, not a card switch.
    moreInfoButton.addActionListener(new MoreInfoButtonListener(this));
    learnMoreInnerPanel.setLayout(learnMoreLayout);
    learnMoreInnerPanel.setBorder(learnMoreBorder);
    learnMoreInnerPanel.setPreferredSize(new Dimension(500, 60));
    learnMoreLabel.setFont(new java.awt.Font("Dialog", 0, 18));
    learnMoreLabel.setText("Click here to learn more about");
    learnMoreLabel.addMouseListener(new LearnMoreMouseListener(this));
    practiceToolsLabel.setFont(new java.awt.Font("Dialog", 0, 18));
    practiceToolsLabel.setText("Performer\'s Practice Tools");
    practiceToolsLabel.addMouseListener(new PracticeToolsMouseListener(this));
    learnMoreCenterPanel.setLayout(learnMoreCenterLayout);
    learnMorePanel.setOpaque(false);
    buyTextPanel.addMouseListener(new BuyAreaMouseListener(this));
    learnMoreCenterPanel.addMouseListener(new LearnMoreAreaMouseListener(this));
    spacerPanel.setOpaque( false );
    spacerPanel.setPreferredSize( new Dimension( 10, 20));
    // Zero gaps put the two learn-more labels directly next to each other.
    learnMoreCenterLayout.setHgap(0);
    learnMoreCenterLayout.setVgap(0);
    buyPanel.add(buyButton, BorderLayout.EAST);
    buyPanel.add(buyTextPanel, BorderLayout.CENTER);
    activatePanel.setBorder(activateBorder);
    activatePanel.setLayout(activatePanelLayout);
    activatePanel.add(activateButton, BorderLayout.EAST);
    activatePanel.setPreferredSize(new Dimension(500, 80));
    activatePanel.add(activationTextPanel, BorderLayout.CENTER);
    buyOuterPanel.add(buyPanel);
    buyOuterPanel.setOpaque( false );
    activateOuterPanel.add(activatePanel);
    activateOuterPanel.setOpaque( false );
    buyTextPanel.setLayout(buyTextLayout);
    buyTextPanel.add(purchaseLinkLabel);
    buyTextPanel.add(onlineLinkLabel);
    activationTextPanel.setLayout(activationTextLayout);
    activationTextPanel.add(activationCodeLabel);
    activationTextPanel.add(activateLinkLabel);
    learnMoreCenterPanel.add(learnMoreLabel);
    learnMoreCenterPanel.add(practiceToolsLabel);
    learnMorePanel.add(learnMoreInnerPanel);
    learnMoreInnerPanel.add(learnMoreCenterPanel,  BorderLayout.CENTER);
    learnMoreInnerPanel.add(moreInfoButton, BorderLayout.EAST);
    // Added in the order buy, activate, spacer, learn more; the centered flow layout places them
    // in this order, and the 10 by 20 spacer leaves a gap before the learn-more box.
    this.add(buyOuterPanel, null);
    this.add(activateOuterPanel, null);
    add( spacerPanel );
    this.add(learnMorePanel);
  }

  /**
   * Fires PanelState with old value "" and new value "Activate"; because the two differ, the
   * change is never suppressed, so repeated presses each reach listeners, and the wizard then
   * shows the activation card.
   */
  void fireActivateRequest(ActionEvent e_) {
    this.firePropertyChange("PanelState", "", "Activate");
  }

  /**
   * Same pattern with "Buy", which the wizard maps to the purchase card.
   */
  void fireBuyRequest(ActionEvent e_) {
    this.firePropertyChange("PanelState", "", "Buy");
  }

  /**
   * The parent frame and host come from style, inherited from SettingsPanel; any exception from
   * creating the opener or opening the URL ends in a dialog that shows the URL.
   */
  void openPurchaseBrowser(ActionEvent e) {
    try {
      BrowserUriOpener opener = new BrowserUriOpener( style.getParentFrame());
      opener.open(style.getHost().getSettings().getEnhancementInfoUrl());
    }
    catch (Exception ex) {
       JOptionPane.showMessageDialog(style.getParentFrame(), "Problem launching your browser to site: "
  		+style.getHost().getSettings().getEnhancementInfoUrl() );
    }
  }

  /**
   * Each click method ignores its event and presses the button programmatically, which runs the
   * button's action listeners just as a real press would.
   */
  void clickBuyButton(MouseEvent e) {
    buyButton.doClick();
  }

  void clickActivateButton(MouseEvent e) {
    activateButton.doClick();
  }

  void clickMoreInfoButton(MouseEvent e) {
    moreInfoButton.doClick();
  }

  /**
   * Only the six text labels follow the skin color; buttons and borders keep their fixed colors.
   */
  @Override
  public void handleUpdate(SkinDecorator style_) {
     // reflect the style change
    learnMoreLabel.setForeground( style_.colorScheme );
    practiceToolsLabel.setForeground( style_.colorScheme );
    activateLinkLabel.setForeground( style_.colorScheme );
    activationCodeLabel.setForeground( style_.colorScheme );
    onlineLinkLabel.setForeground( style_.colorScheme );
    purchaseLinkLabel.setForeground( style_.colorScheme );
  }

  /**
   * showPanel calls reset on the card being left and refresh on the card being shown; this page
   * does nothing at either point.
   */
  @Override
  public synchronized void refresh() {
  }

  @Override
  public synchronized void reset() {
  }

}
