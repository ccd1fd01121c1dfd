/*
 * Holds the activation pages as cards and moves between them in response to property changes the
 * pages fire. The host constructor builds the six pages, lays them out, stores the host, then
 * registers each page with addPanel, which needs the host already stored. Each page's listener
 * forwards to a handle method that reads PanelState or UserInput and either calls showPanel, which
 * resets the old card and refreshes the new one, or re-fires an Activation or MarchPadPurchase
 * change to this panel's own listeners.
 */
package activation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.PlaybackController;
import app.SkinDecorator;
import ipas.AppConstants;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import app.util.LicenseValidator;

/**
 * Card panel that switches between the buy, activate, setup and
 * checkout pages of the activation process.
 */
public class ActivationWizardPanel extends JPanel {
  private Frame parentFrame;
  private PlaybackController host;
  /**
   * Every page passed to addPanel, in the order it was registered.
   */
  private Vector panels = new Vector();
  /**
   * The card on screen, or null before the first showPanel; showPanel uses it to reset the page
   * being left.
   */
  private SettingsPanel currentPanel = null;
  private ActivationInfoPanel activationInfoPanel;
  private PurchasePanel purchasePanel;
  private ActivationPanel activatePanel;
  private EzSetupPanel ezSetupPanel;
  private GroupRegistrationPanel groupInstallPanel;
  private CheckoutPage finishPanel;
  private JPanel cardPanel = new JPanel();
  private LayeredLabel titleLabel = new LayeredLabel();
  private LayeredLabel subtitleLabel = new LayeredLabel();
  private JPanel headerPanel = new JPanel();
  private AlignedFlowLayout headerLayout = new AlignedFlowLayout();
  private CardLayout cardLayout = new CardLayout();
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel dividerPanel = new JPanel();
  private JPanel colorBar = new JPanel();

  public ActivationWizardPanel() {
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ActivationWizardPanel(PlaybackController host_) {
    try {
      // The pages must exist before initComponents, which registers listeners on them and adds
      // them as cards.
      activationInfoPanel = new ActivationInfoPanel();
      purchasePanel = new PurchasePanel(host_);
      activatePanel = new ActivationPanel();
      ezSetupPanel = new EzSetupPanel();
      groupInstallPanel = new GroupRegistrationPanel();
      finishPanel = new CheckoutPage( host_);
      initComponents();
      parentFrame = host_.getMainPanel().getFrame();
      // Must be set before the addPanel calls below, which read host.getMainPanel().
      host = host_;
      addPanel(activationInfoPanel);
      addPanel(purchasePanel);
      addPanel(activatePanel);
      addPanel(ezSetupPanel);
      addPanel(groupInstallPanel);
      addPanel(finishPanel);
      // Get control from the finishPanel.
      finishPanel.addPropertyChangeListener(new UserInputListener(this));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Relays the checkout page's UserInput values cancelled and completed, in any case, as a
   * MarchPadPurchase change from this panel; other property names and values are ignored.
   */
  void handleUserInput(PropertyChangeEvent e2_) {
    if (!e2_.getPropertyName().equalsIgnoreCase(
        "UserInput")) {
      return;
    }
    String panelName = (String) e2_.getNewValue();
    if (panelName.equalsIgnoreCase("cancelled")) {
      this.firePropertyChange("MarchPadPurchase", "", "cancelled");
    }
    if (panelName.equalsIgnoreCase("completed")) {
      this.firePropertyChange("MarchPadPurchase", "", "completed");
    }
  }

  /**
   * Gives the page this wizard through setStyle and at once applies the current skin from the
   * host's main panel.
   */
  private void addPanel(SettingsPanel settingPanel_) throws IOException {
    panels.add(settingPanel_);
    settingPanel_.setStyle(this);
    settingPanel_.handleUpdate(host.getMainPanel());
  }

  private void initComponents() {
    this.setLayout(mainLayout);
    this.setOpaque(false);
    headerLayout.setHgap(0);
    headerLayout.setVgap(0);
    headerPanel.setLayout(headerLayout);
    headerPanel.setOpaque(false);
    cardPanel.setOpaque(false);
    titleLabel.setFont(new java.awt.Font("Dialog", 1, 24));
    titleLabel.setText(AppConstants.PRODUCT_TITLE);
    subtitleLabel.setFont(new java.awt.Font("Dialog", 1, 24));
    subtitleLabel.setText("Activate \"Full Featured\" Version");
    // The info page drives handlePanelState, the purchase page handleActivationState and the
    // activation page handleInstallState.
    activationInfoPanel.addPropertyChangeListener(new PanelStateListener(this));
    dividerPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    dividerPanel.setPreferredSize(new Dimension(14, 4));
    colorBar.setOpaque(false);
    colorBar.setPreferredSize(new Dimension(10, 10));
    purchasePanel.addPropertyChangeListener(new ActivationStateListener(this));
    activatePanel.addPropertyChangeListener(new InstallStateListener(this));
    ezSetupPanel.addPropertyChangeListener(new ValueChangeRelay(this));
    groupInstallPanel.addPropertyChangeListener(new StateChangeRelay(this));
    headerPanel.add(titleLabel);
    headerPanel.add(subtitleLabel);
    headerPanel.add(colorBar);
    headerPanel.add(dividerPanel);
    cardPanel.setLayout(cardLayout);
    // Each card is keyed by its page's getIdentity(), the same key showPanel passes to
    // cardLayout.show, so identities must be distinct and must not change.
    cardPanel.add(activationInfoPanel, activationInfoPanel.getIdentity());
    cardPanel.add(purchasePanel, purchasePanel.getIdentity());
    cardPanel.add(activatePanel, activatePanel.getIdentity());
    cardPanel.add(ezSetupPanel, ezSetupPanel.getIdentity());
    cardPanel.add(groupInstallPanel, groupInstallPanel.getIdentity());
    cardPanel.add(finishPanel, finishPanel.getIdentity());
    this.add(headerPanel, BorderLayout.NORTH);
    this.add(cardPanel, BorderLayout.CENTER);
  }

  /**
   * Example: after a Buy request on the info page, reset runs on the info page, the purchase card
   * is shown by its identity and refresh runs on the purchase page; showing the card already
   * current resets and then refreshes that same page.
   */
  private void showPanel(SettingsPanel currentPanel_) {
    if (currentPanel != null) {
      currentPanel.reset();
    }
    currentPanel = currentPanel_;
    cardLayout.show(cardPanel, currentPanel.getIdentity());
    currentPanel.refresh();
  }

  /**
   * Maps the info page's Buy and Activate values to the purchase and activation cards; any other
   * value leaves the current card in place.
   */
  void handlePanelState(PropertyChangeEvent e) {
    if (e.getPropertyName().equalsIgnoreCase(
        "PanelState")) {
      String panelName = (String) e.getNewValue();
      if (panelName.equalsIgnoreCase("Buy")) {
        showPanel(purchasePanel);
      }
      if (panelName.equalsIgnoreCase("Activate")) {
        showPanel(activatePanel);
      }
    }
  }

  /**
   * Purchase outcome: cancelled returns to the info page, and completed is re-fired as Activation
   * completed.
   */
  final void handleActivationState(PropertyChangeEvent e1) {
    if (e1.getPropertyName().equalsIgnoreCase(
        "PanelState")) {
      String panelName = (String) e1.getNewValue();
      if (panelName.equalsIgnoreCase("cancelled")) {
        showPanel(activationInfoPanel);
      }
      if (panelName.equalsIgnoreCase("completed")) {
        this.firePropertyChange("Activation", "", "completed");
      }
    }
  }

  /**
   * Activation outcome: cancelled returns to the info page, completed_group_install and
   * goto_ezSetupPanel move to those pages, and both completed_reinstall and completed_install
   * re-fire Activation completed; the checks are separate ifs, but a value can match at most one.
   */
  final void handleInstallState(PropertyChangeEvent e2) {
    if (e2.getPropertyName().equalsIgnoreCase(
        "PanelState")) {
      String panelName = (String) e2.getNewValue();
      if (panelName.equalsIgnoreCase("cancelled")) {
        showPanel(activationInfoPanel);
      }
      if (panelName.equalsIgnoreCase("completed_group_install")) {
        showPanel(groupInstallPanel);
      }
      if (panelName.equalsIgnoreCase("goto_ezSetupPanel")) {
        showPanel(ezSetupPanel);
      }
      if (panelName.equalsIgnoreCase("completed_reinstall")) {
        this.firePropertyChange("Activation", "", "completed");
      }
      if (panelName.equalsIgnoreCase("completed_install")) {
        this.firePropertyChange("Activation", "", "completed");
      }
    }
  }

  /**
   * Only the value continue re-fires Activation completed; any other value is ignored.
   */
  final void handleContinue(PropertyChangeEvent e3) {
    if (e3.getPropertyName().equalsIgnoreCase(
        "PanelState")) {
      String buttonName = (String) e3.getNewValue();
      if (buttonName.equalsIgnoreCase("continue")) {
        this.firePropertyChange("Activation", "", "completed");
      }
    }
  }

  /**
   * Same mapping as handleActivationState: cancelled goes back to the info page, and completed
   * re-fires Activation completed.
   */
  final void handleCancelState(PropertyChangeEvent e_) {
    if (e_.getPropertyName().equalsIgnoreCase(
        "PanelState")) {
      String panelName = (String) e_.getNewValue();
      if (panelName.equalsIgnoreCase("cancelled")) {
        showPanel(activationInfoPanel);
      }
      if (panelName.equalsIgnoreCase("completed")) {
        this.firePropertyChange("Activation", "", "completed");
      }
    }
  }

  /**
   * Recolors only the header; the pages get their colors through handleUpdate in addPanel.
   */
  public void applyColorScheme( SkinDecorator style_) {
     // reflect the style change
    titleLabel.setForeground( style_.colorScheme );
    subtitleLabel.setForeground( style_.colorScheme );
    colorBar.setBackground( style_.colorScheme );
  }

  public synchronized void showActivationInfo() {
    showPanel(activationInfoPanel);
  }

  public synchronized void dispose() {
  }

  Frame getParentFrame() {
    return parentFrame;
  }

  PlaybackController getHost() {
    return host;
  }

  LicenseValidator getThemeStyle() {
    return activatePanel.getActivationCode();
  }

  /**
   * Alternate entry point that retitles the header and opens straight on the checkout card, whose
   * UserInput changes handleUserInput relays.
   */
  public synchronized void start() {
    titleLabel.setText("Stepwise Field Planner");
    subtitleLabel.setText("Online Order");
    showPanel(finishPanel);
  }
}
