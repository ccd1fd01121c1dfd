/*
 * Read-only Swing form that shows one evaluation as a centered column of labelled rows: name,
 * instrument, lesson, recorded time, grade, tempo, score details, a graph and notes. The
 * constructor builds the layout once; showEvaluation then fills the fields from an Evaluation,
 * while setGraphIcon and setNotes fill the graph and notes separately. The panels and fields are
 * made transparent so the container's background shows through.
 */
package app.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ipas.AppConstants;

public class EvaluationPanel extends JPanel {
  private BorderLayout layout = new BorderLayout();
  private JPanel contentPanel = new JPanel();
  /**
   * Centers the rows and spaces them 10 pixels apart, as set in initComponents.
   */
  private AlignedFlowLayout contentLayout = new AlignedFlowLayout();
  private JPanel nameRow = new JPanel();
  private JLabel nameLabel = new JLabel();
  /**
   * Each row pairs a right-aligned label of fixed preferred width with its value, placed by a
   * ColumnLayout.
   */
  private ColumnLayout nameRowLayout = new ColumnLayout();
  private JPanel instrumentRow = new JPanel();
  private JLabel instrumentLabel = new JLabel();
  private ColumnLayout instrumentLayout = new ColumnLayout();
  private JPanel lessonRow = new JPanel();
  private JLabel lessonLabel = new JLabel();
  private ColumnLayout lessonLayout = new ColumnLayout();
  private JPanel recordedRow = new JPanel();
  private JLabel recordedLabel = new JLabel();
  private ColumnLayout recordedLayout = new ColumnLayout();
  private JPanel gradeRow = new JPanel();
  private JLabel gradeLabel = new JLabel();
  private ColumnLayout gradeLayout = new ColumnLayout();
  /**
   * Shows a bordered placeholder text until setGraphIcon supplies an image; this row keeps
   * JPanel's default layout.
   */
  private JPanel graphRow = new JPanel();
  private JLabel graphLabel = new JLabel();
  private JPanel tempoRow = new JPanel();
  private JLabel tempoLabel = new JLabel();
  private ColumnLayout tempoLayout = new ColumnLayout();
  private JPanel detailsRow = new JPanel();
  private JLabel detailsLabel = new JLabel();
  private JTextArea detailsArea = new JTextArea();
  private ColumnLayout detailsLayout = new ColumnLayout();
  /**
   * Value fields are made borderless, transparent and not editable in initComponents, so they read
   * as plain text.
   */
  private JTextField nameField = new JTextField();
  private JTextField instrumentField = new JTextField();
  private JTextField lessonField = new JTextField();
  private JTextField recordedField = new JTextField();
  private JTextField gradeField = new JTextField();
  private JTextField tempoField = new JTextField();
  private JLabel notesLabel = new JLabel();
  private ColumnLayout notesLayout = new ColumnLayout();
  private JTextArea notesArea = new JTextArea();
  private JPanel notesRow = new JPanel();

  /**
   * An exception during layout is printed and the panel is kept, possibly only partly built,
   * instead of failing construction.
   */
  public EvaluationPanel() {
      try {
          initComponents();
      }
      catch (Exception ex) {
          ex.printStackTrace();
      }
  }

  void initComponents() {
      this.setLayout(layout);
      contentPanel.setLayout(contentLayout);
      // Every row label gets the same 100-pixel preferred width so the value columns line up
      // across rows.
      nameLabel.setPreferredSize(new Dimension(100, 10));
      nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      nameLabel.setText("Name:  ");
      nameRow.setLayout(nameRowLayout);
      instrumentLabel.setPreferredSize(new Dimension(100, 10));
      instrumentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      instrumentLabel.setText("Instrument:  ");
      instrumentRow.setLayout(instrumentLayout);
      lessonLabel.setPreferredSize(new Dimension(100, 10));
      lessonLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      lessonLabel.setText("Lesson:  ");
      lessonRow.setLayout(lessonLayout);
      recordedLabel.setPreferredSize(new Dimension(100, 10));
      recordedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      recordedLabel.setText("Recorded:  ");
      recordedRow.setLayout(recordedLayout);
      gradeLabel.setPreferredSize(new Dimension(100, 10));
      gradeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      gradeLabel.setText("Grade:  ");
      gradeRow.setLayout(gradeLayout);
      graphLabel.setBorder(BorderFactory.createLineBorder(Color.black));
      graphLabel.setText(" No Graph Available ");
      // Rows are made transparent so the parent's background shows behind them.
      graphRow.setOpaque(false);
      gradeRow.setOpaque(false);
      recordedRow.setOpaque(false);
      lessonRow.setOpaque(false);
      instrumentRow.setOpaque(false);
      nameRow.setOpaque(false);
      tempoLabel.setPreferredSize(new Dimension(100, 10));
      tempoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      tempoLabel.setText("Tempo:  ");
      tempoRow.setLayout(tempoLayout);
      detailsLabel.setPreferredSize(new Dimension(100, 10));
      detailsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      detailsLabel.setText("Details:  ");
      detailsRow.setLayout(detailsLayout);
      nameField.setBorder(null);
      nameField.setOpaque(false);
      nameField.setEditable(false);
      instrumentField.setBorder(null);
      instrumentField.setOpaque(false);
      instrumentField.setEditable(false);
      lessonField.setBorder(null);
      lessonField.setOpaque(false);
      lessonField.setEditable(false);
      recordedField.setBorder(null);
      recordedField.setOpaque(false);
      recordedField.setEditable(false);
      gradeField.setBorder(null);
      gradeField.setOpaque(false);
      gradeField.setEditable(false);
      tempoField.setBorder(null);
      tempoField.setOpaque(false);
      tempoField.setEditable(false);
      detailsArea.setOpaque(false);
      contentPanel.setOpaque(false);
      this.setOpaque(false);
      tempoRow.setOpaque(false);
      detailsRow.setOpaque(false);
      notesLabel.setText("Notes:    ");
      notesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      notesLabel.setPreferredSize(new Dimension(100, 10));
      notesArea.setOpaque(false);
      notesRow.setOpaque(false);
      notesRow.setLayout(notesLayout);
      // Rows appear in the order they are added below, so reordering these add calls reorders the
      // form.
      contentLayout.setAlignment(FlowLayout.CENTER);
      contentLayout.setVgap(10);
      this.add(contentPanel, BorderLayout.CENTER);
      // notesRow is filled here but added to contentPanel last, so it appears below the graph.
      notesRow.add(notesLabel, null);
      notesRow.add(notesArea, null);
      contentPanel.add(nameRow, null);
      nameRow.add(nameLabel, null);
      nameRow.add(nameField, null);
      contentPanel.add(instrumentRow, null);
      instrumentRow.add(instrumentLabel, null);
      instrumentRow.add(instrumentField, null);
      contentPanel.add(lessonRow, null);
      lessonRow.add(lessonLabel, null);
      lessonRow.add(lessonField, null);
      contentPanel.add(recordedRow, null);
      recordedRow.add(recordedLabel, null);
      recordedRow.add(recordedField, null);
      contentPanel.add(gradeRow, null);
      gradeRow.add(gradeLabel, null);
      gradeRow.add(gradeField, null);
      contentPanel.add(tempoRow, null);
      tempoRow.add(tempoLabel, null);
      tempoRow.add(tempoField, null);
      contentPanel.add(detailsRow, null);
      detailsRow.add(detailsLabel, null);
      detailsRow.add(detailsArea, null);
      contentPanel.add(graphRow, null);
      graphRow.add(graphLabel, null);
      contentPanel.add(notesRow, null);
  }

  public void showEvaluation(Evaluation eval) {
      // Needs a non-null performer; the instrument row shows the performer's school code and the
      // grade row shows the integer score.
      nameField.setText(eval.performer.getName());
      instrumentField.setText(eval.performer.getSchoolCode());
      lessonField.setText(eval.title);
      gradeField.setText(eval.score + "");
      // The pattern gives an abbreviated weekday and month, a two-digit day, and 12-hour time with
      // an AM/PM marker, in the default locale and time zone.
      SimpleDateFormat fmt = new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a");
      Date d = new Date(eval.timestamp);
      String dts = fmt.format(d);
      recordedField.setText(dts);
      // The tempo row shows the float grade as a percentage: 0.85 times 100 rounds to 85%.
      tempoField.setText(Math.round(eval.grade * 100) + "%");
      StringBuffer sb = new StringBuffer();
      String[] line = eval.getScoreLines();
      // Score lines are joined by the app's line separator, with none before the first, so each
      // line gets its own row in the text area.
      for (int i = 0; i < line.length; i++) {
          if (i > 0) {
              sb.append(AppConstants.LINE_SEPARATOR);
          }
          sb.append(line[i]);
      }
      detailsArea.setText(sb.toString());
  }

  @Override
  public String getName() {
      return nameField.getText();
  }

  public String getLesson() {
      return lessonField.getText();
  }

  public void setGraphIcon(ImageIcon icon) {
      graphLabel.setIcon(icon);
      // Clears the placeholder text so only the icon shows.
      graphLabel.setText("");
  }

  public void setNotes(String notes) {
      notesArea.setText(notes);
  }
}
