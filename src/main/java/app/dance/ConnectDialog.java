/*
 * Dialog that follows one mail task. show() resets it to a connecting state with a progress bar,
 * and showCompleted() or showFailed() replace that with the task's result message and an Okay
 * button. The cancel button's text decides what it does: onCancel cancels the song loader only
 * while the text starts with Cancel, and otherwise just hides the dialog. Visibility and progress
 * changes are not applied at once but handed to one-shot 2 ms Swing timers, which later call
 * setVisibleNow or set the bar's value. Closing the window cancels the loader whenever the Hide
 * button is not visible.
 */
package app.dance;

import app.PlaybackController;
import app.ui2.EmailMessage;
import app.util.WindowUtils;
import app.widgets.FlashLabel;
import layout.AlignedFlowLayout;
import ui.beans.JbcProgressBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/** Screen for displaying mailer state
 */

public class ConnectDialog
    extends JDialog
{
  private PlaybackController app;
  /**
   * Set by show(). showCompleted and showFailed do nothing while it is null, and otherwise read
   * its success or failure message.
   */
  private EmailMessage mailTask = null;
  private Frame owner;
  private JPanel contentPanel = new JPanel();
  private BorderLayout layout = new BorderLayout();
  private FlashLabel statusLabel = new FlashLabel();
  private JPanel progressPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();
  private JButton cancelButton = new JButton();
  private Border border;
  /**
   * Package-visible so the timer callback in ProgressTick can set its value.
   */
  JbcProgressBar progressBar = new JbcProgressBar();
  private JButton hideButton = new JButton();
  private JPanel headerPanel = new JPanel();
  private JLabel titleLabel = new JLabel();
  private AlignedFlowLayout headerLayout = new AlignedFlowLayout();

  public ConnectDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);

    try
    {
      buildLayout();
      // Makes sure window events reach processWindowEvent even when no WindowListener is
      // registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    catch (Exception e)
    {
      // A layout failure is only printed, and the dialog is still constructed.
      e.printStackTrace();
    }
  }

  public ConnectDialog()
  {
    this(null, "", false);
  }

  public ConnectDialog(PlaybackController app)
  {
    this(app.getMainPanel().getFrame(), "iPAS Mailer", false);
    this.app = app;
    // owner is used for positioning by show(), showCompleted() and showFailed(). The other
    // constructors leave both owner and app null.
    this.owner = app.getMainPanel().getFrame();
  }

  private void buildLayout()
  {
    this.setSize(new Dimension(450, 175));
    border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    contentPanel.setLayout(layout);
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setText("Connecting...");
    cancelButton.setFocusPainted(false);
    cancelButton.setText("  Cancel this eMail  ");

    cancelButton.addActionListener(new CancelListener(this));
    contentPanel.setBorder(border);
    progressBar.setPreferredSize(new Dimension(170, 16));

    hideButton.setFocusPainted(false);
    hideButton.setText("Hide");

    hideButton.addActionListener(new HideListener(this));
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
    titleLabel.setText("Title");
    headerPanel.setLayout(headerLayout);
    this.getContentPane().add(contentPanel);
    contentPanel.add(progressPanel, BorderLayout.CENTER);
    progressPanel.add(progressBar, null);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(hideButton, null);
    buttonPanel.add(cancelButton, null);
    headerPanel.add(titleLabel, null);
    headerPanel.add(statusLabel, null);
    contentPanel.add(headerPanel, BorderLayout.NORTH);
  }

  /**
   * Intercept close and interpret as cancel while the hide button is not shown
   */
  @Override
  protected void processWindowEvent(WindowEvent e)
  {
    int id = e.getID();

    if (id == WindowEvent.WINDOW_CLOSING)
    {
      // The Hide button is visible only for a hideable send in progress, so in every other state
      // closing the window counts as cancelling. The close itself still goes through super below.
      if (!hideButton.isVisible())
      {
        app.getSongLoader().cancel();
      }
    }

    super.processWindowEvent(e);
  } // processWindowEvent

  void onCancel(ActionEvent e)
  {
    // show() sets the text to "Cancel this eMail", which passes this test. The result states
    // replace it with "Okay", so the same button then only hides the dialog.
    if (cancelButton.getText().toUpperCase().startsWith("CANCEL"))
    {
      app.getSongLoader().cancel();
    }

    setVisible(false);
  }

  /** Hides the dialog without cancelling
   */
  final void onHide(ActionEvent e)
  {
    setVisible(false);
  }

  /**
   * Shows the dialog for the given mail task, reset to the connecting state.
   */
  public void show(EmailMessage mailTask, String songName, boolean hideable)
  {
    this.mailTask = mailTask;

    hideButton.setVisible(hideable);

    if (songName != null)
    {
      titleLabel.setVisible(true);
      titleLabel.setText(songName);
    }
    else
    {
      titleLabel.setVisible(false);
    }

    // Deferred: the bar is reset to 0 by a timer about 2 ms later, while the status text below
    // changes at once.
    setProgress(0);
    progressBar.setVisible(true);
    setStatus("Connecting...");
    cancelButton.setText("Cancel this eMail");

    // A hideable dialog sits 25 pixels right and down from the owner's top-left corner on screen,
    // so an owner at (100, 80) puts it at (125, 105). Otherwise it is centred over the owner.
    if (hideable)
    {
      Point sideLoc = owner.getLocationOnScreen();
      sideLoc.translate(25, 25);
      setLocation(sideLoc);
    }
    else
    {
      WindowUtils.centerOver(owner, this);
    }

    // Only show if not already showing
    if (!isShowing())
    {
      setVisible(true);
    }
  }

  public void showCompleted()
  {
    if (mailTask == null)
    {
      return;
    }

    // Hide the title so only the status remains
    titleLabel.setVisible(false);

    setStatus(mailTask.getSuccessMessage());
    progressBar.setVisible(false);
    // With this text, onCancel no longer cancels the loader and only hides the dialog.
    cancelButton.setText("Okay");
    hideButton.setVisible(false);

    WindowUtils.centerOver(owner, this);

    // Only show if not already showing
    if (!isShowing())
    {
      setVisible(true);
    }
  }

  public void showFailed()
  {
    if (mailTask == null)
    {
      return;
    }

    // Hide the title so only the status remains
    titleLabel.setVisible(false);

    setStatus(mailTask.getFailureMessage());
    progressBar.setVisible(false);
    cancelButton.setText("Okay");
    hideButton.setVisible(false);
    WindowUtils.centerOver(owner, this);

    // Only show if not already showing
    if (!isShowing())
    {
      setVisible(true);
    }
  } /* showFailed() */

  /**
   * Applies visibility immediately. VisibilityTick calls this so it does not go back through the
   * deferred override.
   */
  void setVisibleNow(boolean vis)
  {
    super.setVisible(vis);
  }

  @Override
  public void setVisible(boolean vis)
  {
    // The change happens about 2 ms later on the event thread, so isShowing still reports the old
    // state right after this returns.
    VisibilityAnimator ani = new VisibilityAnimator(this, vis);
  }

  public void setProgress(int progressVal)
  {
    // As with setVisible, the bar's value is applied by a one-shot timer about 2 ms later.
    ProgressAnimator ani = new ProgressAnimator(this, progressVal);
  }

  public void setStatus(String message)
  {
    statusLabel.flash(message);
  }
}
