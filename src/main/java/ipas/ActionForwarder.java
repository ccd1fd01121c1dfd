package ipas;

/**
 * Shows a progress amount in the loading strip: the progress bar takes the amount and the
 * "progressPanel" card comes to the front.
 */
class ActionForwarder {
  final MainFrame mainFrame;

  ActionForwarder(MainFrame frame) {
    mainFrame = frame;
  }

  void forward(int amount) {
    // The value is set before the card is shown, so the bar shows the new amount as it comes to
    // the front.
    mainFrame.progressBar.setValue(amount);
    mainFrame.cardLayout.show(mainFrame.loadingPanel, "progressPanel");
  }
}
