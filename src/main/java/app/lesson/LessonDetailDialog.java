/*
 * Lays out a student's grade summary (name, grade, group and notes) in white, non-opaque panels
 * and turns it into a printable flow. createFlowPrinter builds a dialog from a gradebook and
 * chains three printers in order: the top panel, a table filled from the gradebook, and the notes
 * panel. It then sets the footer. The dialog only holds components for printing, and nothing here
 * makes it visible.
 */
package app.lesson;

import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2PanelPrinter;
import com.wildcrest.j2printerworks.J2TablePrinter;

import layout.AlignedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class LessonDetailDialog extends JDialog
{
    /**
     * Source of the student's grade and notes and of the table rows. It is set only by the
     * three-argument constructor, so printTable needs that constructor.
     */
    Gradebook assignment;
    JPanel mainPanel = new JPanel();
    BorderLayout mainLayout = new BorderLayout();
    JPanel topPanel = new JPanel();
    JPanel nameRow = new JPanel();
    JPanel groupRow = new JPanel();
    AlignedFlowLayout gapLayout = new AlignedFlowLayout();
    JLabel nameLabel = new JLabel();
    JLabel groupLabel = new JLabel();
    BorderLayout nameRowLayout = new BorderLayout();
    JLabel gradeLabel = new JLabel();
    BorderLayout groupRowLayout = new BorderLayout();
    JPanel notesPanel = new JPanel();
    BorderLayout notesLayout = new BorderLayout();
    Border topBorder;
    JTextArea notesArea = new JTextArea();
    Border notesBorder;

    public LessonDetailDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // Layout errors are printed and swallowed, so a partly built dialog can still be returned.
        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public LessonDetailDialog()
    {
        this(null, "", false);
    }

    /**
     * Replaces the placeholder label texts from jbInit with the given student and group, and takes
     * grade and notes from the gradebook's student. assignment must not be null here.
     */
    public LessonDetailDialog(Gradebook assignment, String student, String group)
    {
        this(null, "", false);
        this.assignment = assignment;
        this.groupLabel.setText(group);
        this.nameLabel.setText(student);
        this.gradeLabel.setText(this.assignment.getStudent().getGrade());
        this.notesArea.setText(this.assignment.getStudent().getNotes());
    }

    private void jbInit() throws Exception {
        topBorder = BorderFactory.createEmptyBorder(10,0,0,0);
        notesBorder = BorderFactory.createEmptyBorder(5,0,0,0);
        mainPanel.setLayout(mainLayout);
        topPanel.setLayout(gapLayout);
        nameLabel.setPreferredSize(new Dimension(200, 15));
        nameLabel.setText("lblName");
        groupLabel.setPreferredSize(new Dimension(150, 15));
        groupLabel.setHorizontalAlignment(SwingConstants.LEFT);
        groupLabel.setText("lblGroup");
        nameRow.setLayout(nameRowLayout);
        gradeLabel.setPreferredSize(new Dimension(300, 15));
        gradeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gradeLabel.setText("lblGrade");
        groupRow.setLayout(groupRowLayout);
        notesPanel.setLayout(notesLayout);
        notesPanel.setBorder(notesBorder);
        notesPanel.setOpaque(false);
        // The top panel, main panel and notes panel all share the 540-pixel width, so the printed
        // sections line up.
        notesPanel.setPreferredSize(new Dimension(540, 70));
        topPanel.setOpaque(false);
        topPanel.setPreferredSize(new Dimension(540, 40));
        groupRow.setOpaque(false);
        mainPanel.setOpaque(false);
        mainPanel.setPreferredSize(new Dimension(540, 44));
        this.getContentPane().setBackground(Color.white);
        nameRow.setOpaque(false);
        gapLayout.setVgap(0);
        notesArea.setFont(new java.awt.Font("Dialog", 0, 9));
        notesArea.setOpaque(false);
        notesArea.setPreferredSize(new Dimension(44, 12));
        notesArea.setText("jTextArea1");
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        // The name sits in the center and the grade at the east edge, so the grade stays
        // right-aligned across the row.
        nameRow.add(nameLabel, BorderLayout.CENTER);
        nameRow.add(gradeLabel, BorderLayout.EAST);
        topPanel.add(nameRow, null);
        topPanel.add(groupRow, null);
        groupRow.add(groupLabel, BorderLayout.NORTH);
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(notesPanel, BorderLayout.SOUTH);
        notesPanel.add(notesArea, BorderLayout.CENTER);
    }

    private J2PanelPrinter printTopPanel()
    {
        J2PanelPrinter topPrinter = new J2PanelPrinter(this.topPanel);
        topPrinter.setPageRule(0);
        return topPrinter;
    }

    private J2TablePrinter printTable()
    {
        // A fresh table is built on each call with a smaller font and row height for print,
        // instead of reusing a table on screen.
        JTable t = new JTable();
        t.setFont(new Font("Dialog", 0, 10));
        t.setRowHeight(14);
        this.assignment.bind(t, null, this.assignment.getCourse());
        this.assignment.refresh();
        t.getTableHeader().setBackground(Color.white);
        return new J2TablePrinter(t);
    }

    private J2PanelPrinter printNotesPanel()
    {
        J2PanelPrinter notesPrinter = new J2PanelPrinter(this.notesPanel);
        notesPrinter.setPageRule(0);
        return notesPrinter;
    }

    /**
     * Builds a dialog only to borrow its panels. The printer reads from those components, so the
     * order of addFlowable calls is the order on the page: header, assignment table, notes.
     */
    public static J2FlowPrinter createFlowPrinter(Gradebook assignment, String student, String group)
    {
        LessonDetailDialog lDD =
            new LessonDetailDialog(assignment, student, group);

        J2FlowPrinter fp = new J2FlowPrinter();
        fp.addFlowable(lDD.printTopPanel());
        fp.addFlowable(lDD.printTable());
        fp.addFlowable(lDD.printNotesPanel());

        fp.clearFooters();
        fp.setFooterFont(new Font("Serif", 0, 10));
        // Adding a char to a String concatenates them, so the left footer is the student name
        // preceded by one space.
        fp.setLeftFooter(' '+lDD.nameLabel.getText());
        fp.setRightFooter("###");

        return fp;
    }
}
