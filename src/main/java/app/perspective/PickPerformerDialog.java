/*
 * A dialog that asks the user to choose which cast Label to perform as when the logged-on profile
 * name has no exact match. The profile constructor fills the list, writes the message, and centres
 * the dialog over the owner. pickPerformer shows the dialog and, since that constructor makes it
 * modal, waits until a button hides it. The three listener classes pass button clicks and
 * selection changes to package-private handlers: the handlers set the confirmed flag, and
 * pickPerformer reads it to return either the selected Label or null.
 */
package app.perspective;

import app.drill.Label;
import app.profile.Profile;
import app.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

public class PickPerformerDialog
   extends JDialog {

   private JPanel mainPanel = new JPanel();
   private BorderLayout mainLayout = new BorderLayout();
   private JPanel headerPanel = new JPanel();
   private JTextArea messageArea = new JTextArea();
   private BorderLayout headerLayout = new BorderLayout();
   private JPanel buttonPanel = new JPanel();
   private JButton performButton = new JButton();
   private JPanel listPanel = new JPanel();
   private JScrollPane listScroll = new JScrollPane();
   private BorderLayout listLayout = new BorderLayout();
   private JList performerList = new JList();
   private JButton noMatchButton = new JButton();
   private BorderLayout buttonLayout = new BorderLayout();
   private Border buttonBorder = BorderFactory.createEmptyBorder(5,5,5,5);
   private Border listBorder = BorderFactory.createEmptyBorder(5,5,5,5);
   /**
    * Used only to centre the dialog; the dialog's real parent is a separate new Frame.
    */
   private Frame owner;
   /**
    * Set only by the two button handlers and read by pickPerformer; closing the window leaves it
    * as it was.
    */
   private boolean confirmed = false;

   /**
    * Closing the window disposes the dialog. Any setup exception is only printed.
    */
   public PickPerformerDialog(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      try {
         this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         jbInit();
         pack();
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Non-modal variant with a placeholder frame and title.
    */
   public PickPerformerDialog() {
      this(new Frame(), "PickPerformer", false);
   }

   /**
    * Main entry: a modal dialog that lists the possible Labels and names the profile in its
    * message.
    */
   public PickPerformerDialog(Frame owner, Profile profile, Label[] possibles) {
      this(new Frame(), "Pick a Cast Member to perform as.", true);
      this.owner = owner;
      performerList.setListData(possibles);
      messageArea.setText("There is no exact match in this drill's cast list for a performer with the Log On name of \"" +
          profile.getName() +
          ".\"  Select from the list of possible cast members to perform as.");
      // Runs after the list is filled, so the button starts disabled with no name until the user
      // selects an entry.
      updateButton();
      setSize(new Dimension(400, 300));
      WindowUtils.centerOver(this.owner, this);
   }

   private void jbInit() {
      mainPanel.setLayout(mainLayout);
      messageArea.setFont(new Font("Dialog", 1, 12));
      messageArea.setOpaque(false);
      messageArea.setEditable(false);
      messageArea.setMargin(new Insets(5, 5, 5, 5));
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      headerPanel.setLayout(headerLayout);
      performButton.setText("Perform as");
      // Each listener holds this dialog and calls back into its handlers.
      performButton.addActionListener(new PerformButtonListener( this));
      listPanel.setLayout(listLayout);
      performerList.addListSelectionListener(new PerformerSelectionListener(this));
      noMatchButton.setText("No Match");
      noMatchButton.addActionListener(new NoMatchButtonListener( this));
      buttonPanel.setLayout(buttonLayout);
      buttonPanel.setBorder(buttonBorder);
      listPanel.setBorder(listBorder);
      performerList.setFont(new Font("Dialog", 0, 12));
      this.getContentPane().add(mainPanel);
      headerPanel.add(messageArea, BorderLayout.CENTER);
      mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
      mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);
      mainPanel.add(listPanel, BorderLayout.CENTER);
      listPanel.add(listScroll, BorderLayout.CENTER);
      // The list sits in the scroll pane's viewport, so long cast lists scroll.
      listScroll.getViewport().add(performerList, null);
      buttonPanel.add(noMatchButton, java.awt.BorderLayout.WEST);
      buttonPanel.add(performButton, java.awt.BorderLayout.EAST);
   }

   /**
    * Returns null when nothing is selected; the cast relies on the list holding only Label
    * objects, as the profile constructor supplies.
    */
   private Label getSelectedPerformer() {
      Object answer = null;
      int selectedIndex = performerList.getSelectedIndex();

      if (selectedIndex != -1) {
         answer = performerList.getSelectedValue();
      }
      return (Label) answer;
   }

   /**
    * Returns an empty string when nothing is selected, so the button text never includes "null".
    */
   private String getSelectedName() {
      Label label = getSelectedPerformer();
      String answer = "";
      if (label != null) {
         answer = label.getName();
      }
      return answer;
   }

   /**
    * The button is enabled only while a row is selected, and its text repeats that performer's
    * name.
    */
   private void updateButton() {
      performButton.setEnabled(performerList.getSelectedIndex() != -1);
      performButton.setText("Perform as " + getSelectedName());
   }

   void onSelectionChanged(ListSelectionEvent e) {
      updateButton();
   }

   /**
    * Hiding the dialog ends the modal wait in pickPerformer.
    */
   void onPerformClicked(ActionEvent e) {
      confirmed = true;
      this.setVisible(false);
   }

   /**
    * Hides the dialog with confirmed false, so pickPerformer returns null.
    */
   final void onNoMatchClicked(ActionEvent e) {
      confirmed = false;
      this.setVisible(false);
   }

   /**
    * Returns the chosen Label after Perform is clicked, or null after No Match.
    */
   public Label pickPerformer() {
      Label answer = null;

      // For a modal dialog this call blocks until a handler hides it.
      this.setVisible(true);
      if (confirmed) {
         answer = getSelectedPerformer();
      }
      return answer;
   }

}
