package app.zaldaza;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class PageGridPanel extends JPanel {

    /** The number of panels added to the grid. */
    private int count = 0;

    private GridLayout gridLayout = new GridLayout();

    /**
     * Construct the panel
     */
    public PageGridPanel() {
        try {
            layoutGrid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the panel together.
     */
    private void layoutGrid() {
        this.setLayout(gridLayout);
        // Setting columns to 2 and then 1 leaves one column, so panels stack vertically, one per
        // row.
        gridLayout.setColumns(2);
        gridLayout.setColumns(1);
        gridLayout.setHgap(100);
        gridLayout.setVgap(0);
    }
    /**
     * Adds a whole panel.
     * @param panel The panel to add.
     */
    public void addPanel(JPanel panel) {
        // Only real panels are counted; spacers are not, so getCount reports content panels for
        // the two-per-page flush.
        count++;
        this.add(panel);
    }
    /**
     * adds an empty panel to fill out the grid cell.
     */
    public void addSpacer() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        add(panel);
    }

    /**
     * Gets the count of panels added.
     * @return the number of panels added.
     */
    public int getCount() {
        return count;
    }
}
