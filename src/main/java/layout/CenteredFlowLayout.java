package layout;

/**
 * The vertical flow layout (see AlignedFlowLayout) with its stack centred.
 */
public class CenteredFlowLayout extends AlignedFlowLayout {

  public CenteredFlowLayout() {
    // CENTER centres the stack vertically, and also centres each child across the column when
    // fillWidth is off.
    setAlignment(CENTER);
  }
}
