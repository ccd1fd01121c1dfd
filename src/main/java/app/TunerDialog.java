/*
 * Builds a non-modal, undecorated dialog owned by the main frame, with a toolbar on top and a
 * ToneControlPanel filling the rest. The constructor applies a saved skin title if set, builds
 * both parts and lays them out. Any exception is printed, not thrown. showDialog themes the
 * toolbar, places the dialog, titles it with the instrument name, shows it and starts the panel.
 * hideDialog stores the location for the next showing, shuts the panel down, then hides and
 * disposes the window.
 */
package app;

import ui.AudioPlayerFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;

import app.ui3.ToneControlPanel;
import ipas.AppConstants;
import app.util.WindowUtils;

class TunerDialog extends JDialog {
  private ToneControlPanel content;
  /**
   * Replaced in the constructor by a toolbar tied to the app and this dialog.
   */
  private AudioPlayerFrame toolbar = new AudioPlayerFrame();
  private JPanel panel = new JPanel();
  private BorderLayout layout = new BorderLayout();
  final StandaloneTuner controller;

  public TunerDialog(StandaloneTuner controller) {
    super(controller.app.getMainPanel().getFrame(), "", false);
    this.controller = controller;
    try {
      if (controller.skinPath != null) controller.settings.selectByTitle(controller.skinPath);
      content = new ToneControlPanel(controller.frame, controller.app, controller.settings);
      toolbar = new AudioPlayerFrame(controller.app, this);
      toolbar.setTitle("Tuner / Metronome");
      // Only the third toolbar button stays visible; its clicks reach CloseButtonListener through
      // the listener added in buildUi.
      toolbar.setButtonsVisible(false, false, true);
      toolbar.setOpaque(true);
      toolbar.setBorder(AppConstants.TOOLBAR_BORDER);
      buildUi();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void buildUi() {
    this.setResizable(false);
    this.setUndecorated(true);
    // The fixed 500x390 size is set while resizing is off, then resizing is turned back on.
    this.setSize(new Dimension(500, 390));
    this.setResizable(true);
    content.setOpaque(true);
    content.setInstrumentPanelVisible(false);
    panel.setOpaque(true);
    panel.setLayout(layout);
    getContentPane().add(panel);
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(content, BorderLayout.CENTER);
    toolbar.addActionListener(new CloseButtonListener(this));
  }


  void showDialog() {
    setState(controller.app.getMainPanel());
    // Null before any hideDialog call, so the first showing centers over the main frame.
    if (controller.dialogLocation == null) {
      WindowUtils.centerOver(controller.frame, this);
    } else {
      setLocation(controller.dialogLocation);
    }
    toolbar.setTitle("Tuner / Metronome for " + content.getInstrumentName());
    setVisible(true);
    content.start();
  }


  void hideDialog() {
    // Saved before dispose so a later dialog opens where this one was.
    controller.dialogLocation = getLocation();
    content.shutdown(false);
    setVisible(false);
    dispose();
  }

  void setState(SkinDecorator skinLocation) {
    toolbar.applyTheme(skinLocation);
  }


}
