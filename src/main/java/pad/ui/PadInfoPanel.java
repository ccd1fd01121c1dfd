package pad.ui;

import activation.ActivationWizardPanel;
import app.PlaybackController;
import app.SkinDecorator;
import app.drill2.PadTestStep;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.Timer;

///PadInfoPanel/////////////////////////////////////////////////////////////
//
public class PadInfoPanel extends JPanel
{
    /**
     * Set only by the three-argument constructor; the no-argument constructor leaves it null, so
     * purchase actions need the full constructor.
     */
    PadTestStep controller;
    private Color textColor = Color.black;

    private LayeredLabel titleLabel = new LayeredLabel();
    private LayeredLabel messageLabel = new LayeredLabel();
    private LayeredLabel hintLabel = new LayeredLabel();

    private FlatButton purchaseButton = new FlatButton();

    private ActivationWizardPanel purchasePanel = null;

    private JPanel infoPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();

    private AlignedFlowLayout infoLayout = new AlignedFlowLayout();
    private CardLayout cardLayout = new CardLayout();

    /**
     * Created with the field so it exists before the constructor registers it on the purchase
     * panel.
     */
    private PropertyChangeListener purchaseListener = new PurchaseListener(this);
    /**
     * Fires every 500 ms on the Swing event thread, so each blink toggles the title colour twice a
     * second.
     */
    private Timer blinkTimer = new Timer(500, new BlinkListener(this));

    ///PadInfoPanel////////////////////////////////////////////////////////////
    //
    public PadInfoPanel()
    {
        try {
            buildUi();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///PadInfoPanel////////////////////////////////////////////////////////////
    //
    public PadInfoPanel(Frame frame, PlaybackController controller, PadTestStep step)
    {
        try {
            this.controller = step;
            // Must be built before buildUi, which adds it as the "purchasePanel" card.
            purchasePanel = new ActivationWizardPanel(controller);
            buildUi();
            purchasePanel.addPropertyChangeListener(purchaseListener);
            // Hides only the button row; the purchase card is still added to the layout.
            buttonPanel.setVisible(AppConstants.purchaseEnabled);
            // Runs last so the labels pick up the skin colour after buildUi has set their fonts
            // and captions.
            applyColors(controller.getMainPanel());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///buildUi/////////////////////////////////////////////////////////////////
    //
    private void buildUi()
    {
        // Cards are switched by name, so the names passed to add below must match those given to
        // show.
        this.setLayout(cardLayout);
        this.setOpaque(false);

        purchaseButton.setFont(new Font("Dialog", Font.BOLD, 14));
        purchaseButton.setPreferredSize(new Dimension(300, 30));
        purchaseButton.setText("Click Here To Purchase A March Pad");
        purchaseButton.addActionListener(new PurchaseClickListener(this));

        infoPanel.setLayout(infoLayout);
        infoPanel.setOpaque(false);

        // Centres each row of the flow layout.
        infoLayout.setAlignment(1);
        infoLayout.setVgap(20);

        buttonPanel.setOpaque(false);

        infoPanel.add(titleLabel);
        infoPanel.add(messageLabel);
        infoPanel.add(hintLabel);
        infoPanel.add(buttonPanel);

        buttonPanel.add(purchaseButton);

        titleLabel.setText("No Exampleco March Pad Found!");
        messageLabel.setText("Use your numeric keypad instead.");
        hintLabel.setText("This message will only be displayed once.");

        titleLabel.setFont(new Font("Dialog", Font.BOLD, 24));
        messageLabel.setFont(new Font("Dialog", Font.BOLD, 20));
        hintLabel.setFont(new Font("Dialog", Font.ITALIC, 16));

        // The first card added is the one shown at start, so the info text is visible before any
        // purchase.
        add(infoPanel, "infoPanel");
        add(purchasePanel, "purchasePanel");
    }

    ///blink///////////////////////////////////////////////////////////////////
    //
    final void blink()
    {
        // Compares by reference: blinking only toggles while the foreground is the same object
        // stored in textColor, so applyColors must set both together.
        if (titleLabel.getForeground() == textColor) {
            titleLabel.setForeground(Color.red);
        }
        else {
            titleLabel.setForeground(textColor);
        }
    }
    
    ///applyColors/////////////////////////////////////////////////////////////
    //
    public void applyColors(SkinDecorator skin)
    {
        // Replacing textColor also resets the title, so a blink in progress restarts from the skin
        // colour.
        textColor = skin.colorScheme;
        titleLabel.setForeground(textColor);
        messageLabel.setForeground(textColor);
        hintLabel.setForeground(textColor);
    }

    ///startBlink//////////////////////////////////////////////////////////////
    //
    public synchronized void startBlink()
    {
        blinkTimer.start();
    }

    ///stopBlink///////////////////////////////////////////////////////////////
    //
    public synchronized void stopBlink()
    {
        blinkTimer.stop();
    }
    
    ///showPurchasePanel///////////////////////////////////////////////////////
    //
    void showPurchasePanel(ActionEvent e)
    {
        // Controls stay disabled until PurchaseListener sees a "MarchPadPurchase" event and
        // enables them again.
        controller.setButtonsVisible(false);
        cardLayout.show(this, "purchasePanel");
        // Started after the card is shown so the wizard runs while it is visible.
        purchasePanel.start();
    }

    ///firePurchaseChange//////////////////////////////////////////////////////
    // lets the purchase listener fire this panel's property change events
    //
    void firePurchaseChange(String propertyName, Object oldValue, Object newValue)
    {
        firePropertyChange(propertyName, oldValue, newValue);
    }

}
