/*
 * Builds a transparent title block for one drill: the drill's display name, a blank spacer, a
 * "Performed by:" line and a name, added in that order. DrillBookPanel places it first in a page
 * grid, either as a drill's cover or as a message page.
 */
package app.zaldaza;

import java.awt.Dimension;
import java.awt.Font;

import app.drill.DrillFile;
import app.drill.Label;
import layout.AlignedFlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DrillTitlePanel extends JPanel {
    private AlignedFlowLayout layout = new AlignedFlowLayout();
    private JLabel titleLabel = new JLabel();
    private JLabel performedByLabel = new JLabel();
    private JLabel nameLabel = new JLabel();
    private JPanel spacer = new JPanel();

    /**
     * Keeps the "Performed by:" text and fills the name from the label; if setup throws, the trace
     * is printed and any label not yet set keeps its placeholder text.
     */
    public DrillTitlePanel(DrillFile drill, Label label) {
        try {
            initComponents();
            titleLabel.setText(drill.getDisplayName());
            nameLabel.setText(label.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The given text replaces "Performed by:" and the name is emptied, as for the locked-drill and
     * not-in-cast message pages.
     */
    public DrillTitlePanel(DrillFile drill, String pload) {
        try {
            initComponents();
            titleLabel.setText(drill.getDisplayName());
            performedByLabel.setText(pload);
            nameLabel.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lays out the title, spacer, "Performed by:" and name labels.
     */
    private void initComponents() {
        this.setLayout(layout);
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 32));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("<Title>");
        layout.setAlignment(1);
        layout.setVgap(15);
        performedByLabel.setFont(new java.awt.Font("Dialog", 0, 24));
        performedByLabel.setHorizontalAlignment(SwingConstants.CENTER);
        performedByLabel.setText("Performed by:");
        nameLabel.setFont(new java.awt.Font("Dialog", 1, 30));
        nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nameLabel.setText("<Name>");
        this.setOpaque(false);
        spacer.setOpaque(false);
        // A 10 by 20 blank keeps the title apart from the "Performed by:" line.
        spacer.setPreferredSize(new Dimension(10, 20));
        this.add(titleLabel);
        this.add(spacer);
        this.add(performedByLabel);
        this.add(nameLabel);
    }
}
