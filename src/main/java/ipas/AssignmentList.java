package ipas;

import javax.swing.JPanel;

/**
 * One of the frame's container panels; the frame sets its layout and adds its children.
 */
class AssignmentList extends JPanel {
  final MainFrame mainFrame;

  /**
   * This only stores the frame. The JPanel default FlowLayout applies until the frame sets another
   * layout.
   */
  AssignmentList(MainFrame frame) {
    mainFrame = frame;
  }
}
