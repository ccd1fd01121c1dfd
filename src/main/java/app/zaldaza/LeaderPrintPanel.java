/*
 * Shows a message box and a print button that let the performer at the top of a drill's leader
 * board print a certificate. The Drill3DStep constructor first builds the UI through the
 * no-argument constructor. It then takes the session, drill and cast info, and opens a results
 * table on the lessons directory and leaders file. Each showPanel call re-reads that table, and
 * updateMessage sets the text and whether printing is enabled. A button press reaches
 * printCertificate through PrintActionListener2, which fills a CertificatePanel and hands it to
 * the session's print job for preview.
 */
package app.zaldaza;

import app.PlaybackController;
import app.SkinDecorator;
import app.drill.DrillFile;
import app.drill.ItemList2;
import app.drill.Label;
import app.drill2.Drill3DStep;
import app.ranking.ResultsTable;
import app.util.PrintJob;
import app.widgets.FlatButton;

import layout.AlignedFlowLayout;

import com.wildcrest.j2printerworks.J2PanelPrinter;

import ui.beans.LayeredLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LeaderPrintPanel extends JPanel {
	private PlaybackController app;
	private PrintJob printController;
	private DrillFile model;
	private LayeredLabel titleLabel = new LayeredLabel();
	private JPanel centerPanel = new JPanel();
	private FlatButton printButton = new FlatButton();
	private JPanel buttonPanel = new JPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JPanel messagePanel = new JPanel();
	private JTextArea messageArea = new JTextArea();
	private JPanel messageBox = new JPanel();
	private BorderLayout messageLayout = new BorderLayout();
	private JPanel printPanel = new JPanel();
	private BorderLayout printLayout = new BorderLayout();
	private CardLayout cardLayout = new CardLayout();
	private String performerName;
	private Label performer;
	private ResultsTable leaderBoard;
	public LeaderPrintPanel() {
		try {
			buildUi();
			}
		catch(Exception ex) {
			ex.printStackTrace();
			}
		}
	public LeaderPrintPanel(Drill3DStep parent,String me) {
		this();
		app=parent.getSession();
		model=parent.getDrill();
		performer=parent.getCastInfo();
		performerName=me;
		printController=app.getTempoTracker();
		leaderBoard=new ResultsTable(app.getTrackerView().getPaths().getLessonsDir(),
					app.getTrackerView().getPaths().getLeadersFile());
		initialize();
		}
	void buildUi() {
		this.setLayout(cardLayout);
		titleLabel.setFont(new java.awt.Font("Dialog", 0, 26));
		titleLabel.setText("Print the Leader Board's Leader");
		printButton.setFont(new java.awt.Font("Dialog", 1, 12));
		printButton.setText("Print / Preview");
		printButton.setPreferredSize(new Dimension(120,28));
		// The listener calls printCertificate, so the button only works once the Drill3DStep
		// constructor has set app, model and leaderBoard.
		printButton.addActionListener(new PrintActionListener2(this));
		this.setOpaque(false);
		centerPanel.setBorder(null);
		centerPanel.setOpaque(false);
		centerPanel.setLayout(centerLayout);
		centerLayout.setAlignment(1);
		centerLayout.setVgap(5);
		buttonPanel.setOpaque(false);
		messageArea.setFont(new java.awt.Font("Dialog", 1, 12));
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.setMargin(new Insets(5,5,5,5));
		messageArea.setText("");
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messagePanel.setOpaque(false);
		messageBox.setLayout(messageLayout);
		messageBox.setBorder(BorderFactory.createRaisedBevelBorder());
		messageBox.setPreferredSize(new Dimension(350,95));
		printPanel.setLayout(printLayout);
		printPanel.setOpaque(false);
		centerPanel.add(messagePanel);
		messagePanel.add(messageBox);
		messageBox.add(messageArea,BorderLayout.CENTER);
		centerPanel.add(buttonPanel);
		buttonPanel.add(printButton);
		printPanel.add(titleLabel,BorderLayout.NORTH);
		printPanel.add(centerPanel,BorderLayout.CENTER);
		// This is the only card; showPanel selects it by this name.
		this.add(printPanel,"printPanel");
		}
	private void initialize() {
		}
	/**
	 * Counts the cast list entries that have a name; this is the denominator of the participation
	 * test in hasLeader.
	 */
	private int countActive() {
		int count=0;
		ItemList2 doll=model.getCastList();
		for(int i=0;i<doll.size();i++) {
			if(doll.getAt(i).hasName())
				count++;
			}
		return count;
		}
	/** Returns how many entries by performer recorded.*/
	private int getRank() {
		return leaderBoard.countEntries(performerName);
		}
	/** Returns True if more than 40 percent of cast members have updated scores.*/
	private boolean hasLeader() {
		// Participation must strictly exceed 40 percent: 3 entries out of 6 named cast members
		// gives 0.5 and passes, while 2 out of 5 gives 0.4 and fails. With no named cast members,
		// the float division gives NaN for zero entries, which fails, and infinity otherwise,
		// which passes.
		if(((float)(getRank())/countActive())>.4) return true;
		return false;
	}
	/**
	 * Picks one of three messages: too little participation (with or without any uploads), not the
	 * top performer, or the congratulation, which alone enables the print button.
	 */
	private void updateMessage() {
		boolean state=false;
		if(hasLeader()==false) {
			if(getRank()>0) messageArea.setText(
				"No leader can yet be established in this drill.  Not enough"+
				" cast members have participated.  There have only been "+
				getRank()+" performers out of the total "+countActive()+
				" cast members who have uploaded their scores.  "+
				"Scores are uploaded when performers update their Leader Board.");
			else
				messageArea.setText("No leader can yet be established in this drill."+
				"  No performers have uploaded their scores.  "+
				"Scores are uploaded when performers update their Leader Board.");
			}
		else if(performer==null || leaderBoard.isBest(performerName,performer.getName())==false)
			messageArea.setText("Sorry, a Leader certificate can only be printed for "+
				"the performer at the top of the Leader Board.  Keep trying!");
		else {
			messageArea.setText("Congratulations!  Click \"Print\" to print the "+
				"Leader certificate.");
			state=true;
			}
		if(performer==null) state=false;
		printButton.setEnabled(state);
		}
	void printCertificate(ActionEvent evt) {
		// A fresh certificate is built for each print from the drill display name, the named cast
		// count and the performer's entry count.
		CertificatePanel panel=new CertificatePanel(app.getMainPanel());
		panel.populate(model.getDisplayName(),leaderBoard,performerName,
				countActive(),getRank());
		J2PanelPrinter job=new J2PanelPrinter();
		job.setPanel(panel);
		printController.newJob("3D Simulator Leader Certificate");
		printController.addPageable(job);
		printController.setPreviewScale(1);
		printController.setSeparateThread(false);
		// Restores the settings saved under the "Certificate" key before the preview is shown.
		printController.loadSettings("Certificate",PrintJob.DEFAULT_PREVIEW_OFF,false);
		printController.showPreview(this);
		// Settings are written back under the same key only when printing was confirmed, so a
		// cancelled preview leaves them as they were.
		if(printController.wasPrintConfirmed()) printController.saveSettings("Certificate");
		}
	public void applyTheme(SkinDecorator theme) {
		// Only the title follows the theme's stage font color; the message area keeps its own
		// colors.
		Color stageFontColor=theme.stageFontColor;
		titleLabel.setForeground(stageFontColor);
		}
	public synchronized void showPanel() {
		cardLayout.show(this,"printPanel");
		// The leader board is re-read on every show so the message reflects the latest uploads. If
		// reading fails, the button is disabled and the previous message text stays.
		if(leaderBoard.readFromFile()) updateMessage();
		else printButton.setEnabled(false);
		}
}
