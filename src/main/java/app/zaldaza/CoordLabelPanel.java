/*
 * Shows one performer's coordinate line as labels: a name with an optional icon and two coordinate
 * values in a west column, and two direction labels side by side in the centre. buildLabels fills
 * every label with placeholder text, and setValues later overwrites all six values in one call.
 * Each panel here is non-opaque, so whatever lies behind this panel shows through.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import layout.ColumnLayout;

public class CoordLabelPanel extends JPanel
{
    private JLabel nameLabel = new JLabel();
    private JLabel firstCoordLabel = new JLabel();
    private JLabel secondCoordLabel = new JLabel();
    private JLabel lrLabel = new JLabel();
    private JLabel udLabel = new JLabel();
    private JPanel westPanel = new JPanel();
    private JPanel directionPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private GridLayout gridLayout = new GridLayout();
    /**
     * Package-visible, unlike the other fields; it arranges the name and the two coordinate labels
     * in the west panel.
     */
    ColumnLayout westLayout = new ColumnLayout();

    public CoordLabelPanel()
    {
        try
        {
            // Any exception while building is printed and swallowed, which leaves the panel with
            // only the components added before the failure.
            buildLabels();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void buildLabels()
    {
        this.setLayout(mainLayout);

        // Font style 1 is Font.BOLD, while the direction labels below use 0, plain. The
        // placeholder texts and preferred widths of 70, 50 and 55 pixels size the west column
        // before real values arrive.
        nameLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        nameLabel.setPreferredSize(new Dimension(70, 24));
        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabel.setText("XXX");

        firstCoordLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        firstCoordLabel.setPreferredSize(new Dimension(50, 24));
        firstCoordLabel.setHorizontalAlignment(SwingConstants.CENTER);
        firstCoordLabel.setText("0000");

        secondCoordLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        secondCoordLabel.setPreferredSize(new Dimension(55, 24));
        secondCoordLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondCoordLabel.setText("0000");

        lrLabel.setFont(new java.awt.Font("Dialog", 0, 18));
        lrLabel.setText("LR");

        udLabel.setFont(new java.awt.Font("Dialog", 0, 18));
        udLabel.setText("UD");

        // The LR and UD labels share one row, side by side, in the centre area.
        gridLayout.setColumns(2);
        directionPanel.setLayout(gridLayout);
        directionPanel.setOpaque(false);
        directionPanel.add(lrLabel);
        directionPanel.add(udLabel);

        westPanel.setOpaque(false);
        westPanel.setPreferredSize(new Dimension(160, 30));
        westPanel.setLayout(westLayout);
        westPanel.add(nameLabel);
        westPanel.add(firstCoordLabel);
        westPanel.add(secondCoordLabel);

        this.setOpaque(false);
        this.add(westPanel, BorderLayout.WEST);
        this.add(directionPanel, BorderLayout.CENTER);
    }

    public void setValues(ImageIcon icon, String name, String first, String second, String horiz, String vert)
    {
        // Passing a null icon leaves the name label text-only. The texts replace the placeholders
        // set in buildLabels.
        nameLabel.setIcon(icon);
        nameLabel.setText(name);
        firstCoordLabel.setText(first);
        secondCoordLabel.setText(second);
        lrLabel.setText(horiz);
        udLabel.setText(vert);

    }

}
