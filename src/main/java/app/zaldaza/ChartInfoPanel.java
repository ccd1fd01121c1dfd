/*
 * Builds one printable chart card: a bold title with a right-aligned count across the top, the
 * chart thumbnail added by addChart in the centre, and a white footer with the viewpoint line,
 * notes and license text. buildUi puts in placeholder text only, so callers fill the real text
 * through the setters after construction. Each setter appends spaces so its text does not touch
 * the card edge.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ChartInfoPanel extends JPanel{


    //************************************************************************

    private BorderLayout mainLayout = new BorderLayout();

    private JPanel topPanel = new JPanel();
    private JLabel titleLabel = new JLabel();

    private BorderLayout topLayout = new BorderLayout();
    private JLabel countLabel = new JLabel();

    private JPanel bottomPanel = new JPanel();
    private JLabel viewpointLabel = new JLabel();
    private JLabel licenseLabel = new JLabel();
    private BorderLayout bottomLayout = new BorderLayout();
    private JTextArea notesArea = new JTextArea();

    private JPanel thumbnailPanel = new JPanel();

    /**
     * The footer keeps 5 pixels clear on its right for the license label, and the top strip keeps
     * 10 pixels on each side around the title and count.
     */
    private Border bottomBorder = BorderFactory.createEmptyBorder(0,0,0,5);
    private Border topBorder = BorderFactory.createEmptyBorder(0,10,0,10);
    //************************************************************************
    // Constructor

    public ChartInfoPanel() {
        // An exception thrown while building the components is printed and swallowed, so the
        // constructor still returns a panel, which may be partly built.
        try {
            buildUi();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    //************************************************************************

    public void addChart(OverlayPanel chart) {
        // thumbnailPanel keeps JPanel's default flow layout, so several charts added here sit side
        // by side in the centre region.
        thumbnailPanel.add(chart);
    }

    public void setTitleText(String title) {
        // The title gets two trailing spaces, which keeps it apart from the count label in the
        // east slot of the same strip.
        titleLabel.setText(title+"  ");
    }

    public void setCountText(String count) {
        countLabel.setText(count+' ');
    }

    public void setViewpointText(String viewpoint) {
        viewpointLabel.setText(viewpoint+' ');
    }

    public void setNotesText(String notes) {

        // put a space in front of every line break
        StringBuffer s = new StringBuffer(notes);
        // The loop walks backwards so each inserted space shifts only characters already visited,
        // e.g. "a\nb\nc" becomes "a \nb \nc". Walking forwards would find the same newline again
        // at its shifted index and never end.
        for (int i=s.length()-1; i>=0; i--) {
            if (s.charAt(i) == '\n')
                s.insert(i,' ');
        }
        notesArea.setText(s.toString());
    }

    public void setLicenseText(String text) {
        licenseLabel.setText(text+' ');
    }


    void buildUi() {

        this.setLayout(mainLayout);

        titleLabel.setBackground(Color.white);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 18));
        titleLabel.setForeground(Color.black);
        // The preferred widths, 800 for the title and 200 for the count, set how the top strip
        // divides its width.
        titleLabel.setPreferredSize(new Dimension(800, 26));
        titleLabel.setText("Title Here");

        topPanel.setLayout(topLayout);

        countLabel.setBackground(Color.white);
        countLabel.setFont(new Font("Dialog", Font.BOLD, 18));
        countLabel.setForeground(Color.black);
        countLabel.setPreferredSize(new Dimension(200, 24));
        countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        countLabel.setText("Counts Here");

        viewpointLabel.setFont(new Font("Dialog",0,14));
        viewpointLabel.setHorizontalAlignment(SwingConstants.CENTER);
        viewpointLabel.setBackground(Color.white);
        viewpointLabel.setForeground(Color.black);
        viewpointLabel.setText("Viewpoint Here");

        licenseLabel.setBackground(Color.white);
        licenseLabel.setForeground(Color.black);
        licenseLabel.setFont(new Font("SansSerif", 0, 12));
        licenseLabel.setText("License");

        bottomPanel.setLayout(bottomLayout);

        notesArea.setFont(new Font("Serif", 0, 18));
        notesArea.setBorder(BorderFactory.createEmptyBorder());

        bottomPanel.setBackground(Color.white);
        bottomPanel.setBorder(bottomBorder);

        thumbnailPanel.setBackground(Color.white);

        topPanel.setBackground(Color.white);
        topPanel.setBorder(topBorder);

        // The order of these add calls does not matter, because each component goes into its own
        // BorderLayout region.
        topPanel.add(countLabel, BorderLayout.EAST);
        this.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(viewpointLabel, BorderLayout.NORTH);
        bottomPanel.add(licenseLabel, BorderLayout.EAST);
        bottomPanel.add(notesArea, BorderLayout.WEST);
        this.add(thumbnailPanel, BorderLayout.CENTER);
        this.add(topPanel,  BorderLayout.NORTH);
        topPanel.add(titleLabel, BorderLayout.CENTER);
    }

}
