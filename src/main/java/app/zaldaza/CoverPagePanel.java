/*
 * Lays out a printable cover page for one performer on a two-column grid. The left column holds
 * the production title, "performed by", the performer's name and the description lines; the right
 * column holds a picture above the print date and a credit line. The constructor builds the fixed
 * components first and then loads the image from the theme's skin folder. Only after that does it
 * fill the text from the ini settings and the performer name, because populateText reads both
 * fields.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.SkinDecorator;
import layout.AlignedFlowLayout;
import app.util.IniFile;

public class CoverPagePanel
extends JPanel
{
    /**
     * Read only by populateText, from the Wizard section, for the title and the description.
     */
    private IniFile settings;
    private String performerName;
    private ImageIcon backgroundIcon;

    JLabel titleLabel = new JLabel();
    JPanel descriptionPanel = new JPanel();
    AlignedFlowLayout descriptionLayout = new AlignedFlowLayout();
    JLabel nameLabel = new JLabel();
    JLabel performedByLabel = new JLabel();
    /**
     * Puts 20 pixels of space above the description lines, which separates them from the name.
     */
    Border emptyBorder = BorderFactory.createEmptyBorder(20,0,0,0);
    JPanel footerPanel = new JPanel();
    JPanel headerPanel = new JPanel();
    AlignedFlowLayout headerLayout = new AlignedFlowLayout();
    JLabel createdByLabel = new JLabel();
    JLabel printDateLabel = new JLabel();
    JPanel footerTextPanel = new JPanel();
    JPanel imagePanel = new JPanel();
    BorderLayout pageLayout = new BorderLayout();
    AlignedFlowLayout footerTextLayout = new AlignedFlowLayout();
    JLabel imageLabel = new JLabel();
    AlignedFlowLayout imageLayout = new AlignedFlowLayout();
    GridLayout pageGridLayout = new GridLayout();

    public CoverPagePanel(SkinDecorator theme, IniFile settings, String performerName)
    {
        try
        {
            buildPage();
            // The icon is set here rather than in buildPage, because backgroundIcon is still null
            // when buildPage calls imageLabel.setIcon. If theme is null or any other step throws,
            // the exception is printed and the later steps are skipped, so the page keeps its
            // placeholder texts.
            backgroundIcon = new ImageIcon(theme.getSkinRoot()+"Pyware.whiteback.smallest.jpg");
            imageLabel.setIcon(backgroundIcon);
            this.settings = settings;
            this.performerName = performerName;
            populateText();
        }
        catch(Exception e)
        {

            e.printStackTrace();
        }
    }

    private void buildPage()
    {
        this.setLayout(pageGridLayout);
        // Font style 1 is bold, 0 is plain and 2 is italic. populateText replaces the title, name
        // and print-date placeholders set in this method.
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Production Title");

        descriptionPanel.setLayout(descriptionLayout);

        nameLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nameLabel.setText("name");

        performedByLabel.setFont(new java.awt.Font("Dialog", 0, 14));
        performedByLabel.setHorizontalAlignment(SwingConstants.CENTER);
        performedByLabel.setText("performed by");

        this.setOpaque(true);
        // The preferred size is 720 by 540, and the grid set up below splits it into two equal
        // columns with an 80-pixel gap.
        this.setPreferredSize(new Dimension(720, 540));

        descriptionPanel.setBorder(emptyBorder);
        descriptionPanel.setOpaque(false);
        headerPanel.setLayout(headerLayout);
        headerLayout.setAlignment(1);

        createdByLabel.setFont(new java.awt.Font("Dialog", 2, 10));
        createdByLabel.setHorizontalAlignment(SwingConstants.CENTER);
        createdByLabel.setText("Created using Marchwright Studio.");
        footerPanel.setLayout(pageLayout);

        printDateLabel.setFont(new java.awt.Font("Dialog", 2, 10));
        printDateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        printDateLabel.setText("print date");

        footerTextPanel.setLayout(footerTextLayout);

        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setText("");
        imageLabel.setIcon(backgroundIcon);
        imagePanel.setLayout(imageLayout);
        imageLayout.setAlignment(1);
        headerPanel.setOpaque(false);
        footerPanel.setOpaque(false);
        footerTextPanel.setOpaque(false);
        imagePanel.setOpaque(false);
        pageGridLayout.setColumns(2);
        pageGridLayout.setHgap(80);

        // The order of these add calls is the reading order of the header: title, "performed by",
        // name, then the description panel.
        headerPanel.add(titleLabel);
        headerPanel.add(performedByLabel);
        headerPanel.add(nameLabel);
        headerPanel.add(descriptionPanel);

        // With two columns, the header fills the left cell and the footer panel fills the right
        // one.
        this.add(headerPanel);
        this.add(footerPanel);

        footerTextPanel.add(printDateLabel);
        footerTextPanel.add(createdByLabel);
        // Inside the footer, the image takes the centre and the date and credit line sit along the
        // bottom.
        footerPanel.add(footerTextPanel, java.awt.BorderLayout.SOUTH);
        footerPanel.add(imagePanel, java.awt.BorderLayout.CENTER);
        imagePanel.add(imageLabel);
    }

    /**
     * Called once for each description line. Each line becomes its own centred label, added after
     * the earlier ones in descriptionPanel.
     */
    private void addDescriptionLine(String s)
    {
        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setFont(new java.awt.Font("Dialog", 0, 14));
        descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        descriptionLabel.setText(s);
        descriptionPanel.add(descriptionLabel);
    }

    private void populateText()
    {
        // MEDIUM gives the default locale's medium-length date, and the label reads "Printed "
        // followed by it.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

        printDateLabel.setText("Printed "+df.format(new Date(System.currentTimeMillis())));
        titleLabel.setText(settings.getString("Wizard", "Title", "Untitled Production"));
        // A newline is appended so that the last line also ends with one and gets emitted. For
        // example, "A\nB" becomes "A\nB\n" and yields the labels "A" and "B". An empty description
        // yields a single empty label, and a description that already ends in a newline adds one
        // trailing empty label.
        String description = settings.getString("Wizard", "Description", "")+'\n';
        int startPos = 0;
        int endPos = description.indexOf('\n');

        while(endPos != -1)
        {
            // Each pass takes the text between startPos and the next newline, then moves startPos
            // past that newline. The loop stops once no newline remains after startPos.
            String nextLine = description.substring(startPos, endPos);
            startPos = endPos + 1;
            endPos = description.indexOf('\n', startPos);
            addDescriptionLine(nextLine);
        }

        nameLabel.setText(performerName);

    }

}
