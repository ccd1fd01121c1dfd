package pad.ui;

import app.PlaybackController;
import app.dance.GameSession;
import app.perspective.KeypadPanel;
import layout.AlignedFlowLayout;
import ui.beans.LayeredLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Guided pad check driven by testStep: 1 and 2 are the two tests, 10 is a problem screen that
 * retries, 20 is the no-pad screen.
 */
public class PadTestPanel extends JPanel
{
//////////////////////////////////////////////////////////////////////
// ActionEvent sent to the done listener
//
// source = this
// command = "PadTestPanel_done"
//////////////////////////////////////////////////////////////////////

GameSession session;
/**
 * Takes this before construction finishes; it reads session and pad only when its timer fires.
 */
private CellFlashTimer flasher = new CellFlashTimer(this);
private int testStep = 0;
KeypadPanel pad;
private ActionListener doneListener;
private Border panelBorder;

private LayeredLabel headerLabel = new LayeredLabel();
private BorderLayout mainLayout = new BorderLayout();
private JPanel centerPanel = new JPanel();
private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
private JPanel padHolder = new JPanel();
private JPanel messagePanel = new JPanel();
private JTextArea messageArea = new JTextArea();
private JPanel buttonPanel = new JPanel();
private JButton secondButton = new JButton();
private JButton firstButton = new JButton();
private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
private BorderLayout messageLayout = new BorderLayout();
private JPanel messageWrap = new JPanel();

///PadTestPanel////////////////////////////////////////////////////////////
//
public PadTestPanel()
{
    try {
        buildUi();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
}

///PadTestPanel////////////////////////////////////////////////////////////
//
public PadTestPanel(PlaybackController controller, ActionListener doneListener, GameSession session)
{
    try {
        this.session = session;
        this.doneListener = doneListener;
        // Must exist before buildUi, which sets its font and size and adds it to padHolder.
        pad = new KeypadPanel(controller);
        buildUi();
        headerLabel.setForeground(controller.getMainPanel().colorScheme);
        pad.setProgressVisible(false);
        pad.setMode(KeypadPanel.MARCH_MODE);
        // Runs after buildUi, so a failure here leaves the layout built but the pad state
        // unrefreshed.
        session.getPad().rescan();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
}

///buildUI/////////////////////////////////////////////////////////////////
//
private void buildUi()
{
    panelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    headerLabel.setText("Exampleco March Pad Checkup");
    this.setLayout(mainLayout);
    centerPanel.setBorder(panelBorder);
    centerPanel.setOpaque(false);
    centerPanel.setLayout(centerLayout);
    this.setOpaque(false);
    padHolder.setOpaque(false);
    pad.setFont(new Font("Dialog", Font.PLAIN, 11));
    pad.setPreferredSize(new Dimension(140, 140));
    messagePanel.setBorder(BorderFactory.createRaisedBevelBorder());
    messagePanel.setOpaque(true);
    messagePanel.setPreferredSize(new Dimension(525, 70));
    messagePanel.setLayout(messageLayout);
    messageArea.setFont(new Font("Dialog", Font.BOLD, 12));
    messageArea.setOpaque(false);
    messageArea.setMargin(new Insets(5, 5, 5, 5));
    messageArea.setText("test msg");
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    secondButton.setFont(new Font("Dialog", Font.BOLD, 12));
    secondButton.setFocusPainted(false);
    secondButton.setText("btn2");
    secondButton.addActionListener(new SecondButtonListener(this));
    firstButton.setFont(new Font("Dialog", Font.BOLD, 12));
    firstButton.setFocusPainted(false);
    firstButton.setText("btn1");
    firstButton.addActionListener(new FirstButtonListener(this));
    buttonPanel.setLayout(buttonLayout);
    centerLayout.setAlignment(1);
    centerLayout.setVgap(20);
    messageWrap.setOpaque(false);
    this.add(headerLabel, BorderLayout.NORTH);
    this.add(centerPanel, BorderLayout.CENTER);
    padHolder.add(pad);
    messageWrap.add(messagePanel);
    centerPanel.add(padHolder);
    centerPanel.add(messageWrap);
    buttonPanel.add(firstButton);
    buttonPanel.add(secondButton);
    messagePanel.add(messageArea, BorderLayout.CENTER);
    messagePanel.add(buttonPanel, BorderLayout.EAST);
}

///setMessage//////////////////////////////////////////////////////////////
//
private void setMessage(String message, String button1, String button2)
{
    messageArea.setText(message);
    // A null label hides the button, so a screen can offer just one answer.
    firstButton.setVisible(button1 != null);
    firstButton.setText(button1);
    secondButton.setVisible(button2 != null);
    secondButton.setText(button2);
}

///showNoPadState//////////////////////////////////////////////////////////
//
private void showNoPadState()
{
    // The "Exit" and "Details" buttons at step 20 both end the test.
    testStep = 20;
    setMessage("No Exampleco March Pad is found.  \nCheck your connections and restart the program.", "Exit", "Details");
}

    ///showStuckPadState///////////////////////////////////////////////////////
    //
    private void showStuckPadState()
    {
        // Steps 10 share one code, so both buttons on any problem screen return to the start
        // check.
        testStep = 10;
        setMessage("There is a problem with the pad.  \nEither a pad cell is stuck, bent, or there is something resting on it.", "Try Again", null);
    }

    ///showPadProblemState/////////////////////////////////////////////////////////
    //
    private void showPadProblemState()
    {
        testStep = 10;
        setMessage("There may be a problem with the pad.  \nCheck the connections and try again.", "Try Again", null);
    }

    ///showTest1///////////////////////////////////////////////////////////////
    //
    private void showTest1()
    {
        testStep = 1;
        setMessage("TEST 1\n   Do not step on the Exampleco March Pad.\n   Is there any cell in the picture flashing?", "Yes", "No");
    }

    ///showTest2///////////////////////////////////////////////////////////////
    //
    private void showTest2()
    {
        testStep = 2;
        setMessage("TEST 2\n   Step on each cell on the Exampleco March Pad.\n   When you step on each cell, does the correct cell flash in picture?", "Yes", "No");
    }

    ///onFirstButton///////////////////////////////////////////////////////////
    //
    final void onFirstButton(ActionEvent e)
    {
        // For each step the first button means "Yes": a cell flashing untouched at test 1 points
        // to a stuck cell, and correct flashes at test 2 end the test.
        if (testStep == 1) {
            showStuckPadState();
        }
        else if (testStep == 2) {
            fireDone();
        }
        else if (testStep == 10) {
            showStartScreen();
        }
        else if (testStep == 20) {
            fireDone();
        }
    }

    ///onSecondButton//////////////////////////////////////////////////////////
    //
    final void onSecondButton(ActionEvent e)
    {
        // For each step the second button means "No": no idle flash moves on to test 2, while
        // wrong flashes at test 2 show the problem screen.
        if (testStep == 1) {
            showTest2();
        }
        else if (testStep == 2) {
            showPadProblemState();
        }
        else if (testStep == 10) {
            showStartScreen();
        }
        else if (testStep == 20) {
            // The dialog is modal, so done is fired only after the user closes the controller
            // list.
            JOptionPane.showMessageDialog(this, session.getPad().describeControllers(), "Controller List", JOptionPane.INFORMATION_MESSAGE);
            fireDone();
        }
    }

///showStartScreen/////////////////////////////////////////////////////////
//
private void showStartScreen()
{
    // Re-checks the connection each time, so a retry after step 10 can land on the no-pad screen.
    if (!session.isPadConnected()) {
        showNoPadState();
    }
    else {
        showTest1();
    }
}

///fireDone////////////////////////////////////////////////////////////////
//
private void fireDone()
{
    doneListener.actionPerformed(new ActionEvent(this, 0, "PadTestPanel_done"));
}

///startTest///////////////////////////////////////////////////////////////
//
public synchronized void startTest()
{
    // Flashing starts only if a pad is connected; with none, the no-pad screen appears without a
    // running timer.
    flasher.startFlashing();
    showStartScreen();
}

///stopTest////////////////////////////////////////////////////////////////
//
public synchronized void stopTest()
{
    flasher.stopFlashing();
}

}
