/*
 * Builds a menu page: a heading from the step's mode text above one flat button per configured
 * entry, each created with that entry's first key as its target. The content panel sits inside a
 * transparent inner panel, which sits inside an outer panel, and only the outer panel is placed on
 * the sequence view. activate enables every button, attaches the resize listener and shows the
 * outer panel. deactivate reverses each of those steps, and both return early when the active
 * state already matches.
 */
package activity;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ui.beans.LayeredLabel;

/*
 * BRANCH is a menu item that supports script branching on demand.
 *
 */
public class BranchPage extends CommandBase {
  public static String typeName = "BRANCH";
  private JPanel outerPanel = new JPanel();
  private JPanel innerPanel = new JPanel();
  private JPanel contentPanel = new JPanel();
  private AlignedFlowLayout layout = new AlignedFlowLayout();
  private LayeredLabel heading = new LayeredLabel();
  /**
   * Holds the FlatButton of every configured entry in configure order, so activate and deactivate
   * can toggle them all; getItem casts each element back on read.
   */
  private Vector items = new Vector();
  private ComponentListener resizeListener = new ResizeListener(this);

  public BranchPage(ActivityParams script) {
    super(script, typeName);
    heading.setText(script.getMode());
    heading.setRaised(false);
    heading.setFont(new Font("Dialog", Font.PLAIN, 24));

    contentPanel.setLayout(layout);
    contentPanel.add(heading);
    contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());

    AlignedFlowLayout outerLayout = new AlignedFlowLayout();
    outerLayout.setAlignment(1);
    outerPanel.setLayout(outerLayout);

    innerPanel.setOpaque(false);
    outerPanel.add(innerPanel);
    innerPanel.add(contentPanel);
  }
  private FlatButton getItem(int index) {
    return (FlatButton) items.elementAt(index);
  }
  /*
   * Add a button for a menu item entry; its first key is the jump target.
   */
  @Override
  public void configure(ActivityParams entry) {
    Object labels[] = entry.getKeys().toArray();
    String target = null;
    // An entry with no keys gives createButton a null target.
    if (labels.length>0) {
      target = (String) labels[0];
    }
    FlatButton item = createButton(" " + entry.getMode() + " ", target);
    item.setFont(new Font("SanSerif", Font.BOLD, 14));
    items.add(item);
    contentPanel.add(item);
  }
  /*
   * When enabled, listen for component resize events
   */
  @Override
  public synchronized void activate() {
    if (isActive()) {
      return;
    }

    getSequence().raiseCurtain();
    contentPanel.setBackground(Color.lightGray);
    outerPanel.setOpaque(false);

    for (int i=0; i<items.size(); i++) {
      getItem(i).setEnabled(true);
    }

    // The listener is added on each activation and removed in deactivate, so it is attached at
    // most once while the page is active.
    contentPanel.addComponentListener(resizeListener);

    heading.setForeground(getSession().getMainPanel().stageFontColor);
    getSequence().setContent(outerPanel);
    super.activate();
  }
  /*
   * When disabled, stop listening for RESIZE events.
   */
  @Override
  public synchronized void deactivate() {
    if (!isActive()) {
      return;
    }

    for (int i=0; i<items.size(); i++) {
      getItem(i).setEnabled(false);
    }
    contentPanel.removeComponentListener(resizeListener);
    getSequence().removeContent(outerPanel);
    super.deactivate();
  }
}
