package app.ui3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.PlaybackController;
import app.util.FileUtil;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;

/**
 * Panel for saving a copy of the recording selected in the playlist as a WAV file under a name
 * the user gives. A name without a folder goes into the user's home folder.
 */
public class SaveRecordingPanel extends JPanel
{
	private PlaybackController	app;
	private Frame				frame;
	private String				playlistFileName;
	private Vector<ActionListener> listeners = new Vector<ActionListener>();

	private BorderLayout mainLayout = new BorderLayout();
	private JPanel headerPanel = new JPanel();
	private LayeredLabel header = new LayeredLabel();
	private JPanel centerPanel = new JPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JPanel performancePanel = new JPanel();
	private ColumnLayout performanceLayout = new ColumnLayout();
	private JLabel performanceLabel = new JLabel();
	private JTextField performanceField = new JTextField();
	private JPanel namePanel = new JPanel();
	private ColumnLayout nameLayout = new ColumnLayout();
	private JLabel nameLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private JPanel buttonPanel = new JPanel();
	private BookCoverPanel saveButton = new BookCoverPanel();
	private BookCoverPanel cancelButton = new BookCoverPanel();

	public SaveRecordingPanel(Frame frame, PlaybackController app)
	{
		// jbInit runs first so the widgets exist even if reading the control state fails.
		try {
			jbInit();
			this.app = app;
			this.frame = frame;
			// The stored file name is a prefix; "wav" is appended to it directly.
			playlistFileName = app.getControlState().getString( "Playlist Selection File" );
			performanceField.setText( app.getControlState().getString("Playlist Selection Title") );
			// A failure here still leaves app and frame set, since they are assigned above it.
			app.getMainPanel().applyFont( header, 28 );
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit()
	{
		this.setLayout(mainLayout);
		this.setOpaque(false);
		header.setText("Save a Recording");
		headerPanel.setOpaque(false);
		centerPanel.setLayout(centerLayout);
		centerLayout.setAlignment(FlowLayout.CENTER);
		centerPanel.setOpaque(false);
		performanceLabel.setPreferredSize(new Dimension(80, 17));
		performanceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		performanceLabel.setText("Performance:  ");
		performancePanel.setLayout(performanceLayout);
		performancePanel.setOpaque(false);
		performanceField.setEditable(false);
		nameLabel.setPreferredSize(new Dimension(80, 17));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText("Save as:  ");
		namePanel.setLayout(nameLayout);
		namePanel.setOpaque(false);
		// A name without a folder, so by default the copy lands in the home folder.
		nameField.setText("My Recording.wav");
		buttonPanel.setOpaque(false);
		saveButton.setBorderPainted(false);
		saveButton.setPreferredSize(new Dimension(100, 50));
		saveButton.setText("Save");
		// "save" must match the check in onButtonClicked; any other command only notifies the
		// listeners.
		saveButton.setActionCommand("save");
		saveButton.addActionListener(new SaveRecordingListener(this));
		cancelButton.setBorderPainted(false);
		cancelButton.setPreferredSize(new Dimension(100, 50));
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(new SaveRecordingListener(this));
		this.add(headerPanel, BorderLayout.NORTH);
		headerPanel.add(header, null);
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(performancePanel, null);
		performancePanel.add(performanceLabel, null);
		performancePanel.add(performanceField, null);
		centerPanel.add(namePanel, null);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		this.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(saveButton, null);
	}

	public void setSaveText(String text)
	{
		nameField.setText(text);
	}

	/**
	 * The listeners hear "save" once the copy is written, or "cancel".
	 */
	public void addActionListener(ActionListener l)
	{
		listeners.addElement(l);
	}

	/**
	 * The target file: the typed name with ".wav" added when missing, in the home folder unless
	 * the name carries its own.
	 */
	File getTargetFile()
	{
		// Trimmed so stray spaces do not reach the file name; an empty field gives ".wav" in the
		// home folder.
		String name = nameField.getText().trim();
		// Compared without case, so "Take.WAV" keeps its extension and "Take" becomes "Take.wav".
		if (!name.toLowerCase().endsWith(".wav"))
			name += ".wav";
		File target = new File(name);
		// A relative name with folders, such as "a/b.wav", is also placed under the home folder,
		// not the working directory.
		if (!target.isAbsolute())
			target = new File(System.getProperty("user.home"), name);
		return target;
	}

	void onButtonClicked(ActionEvent e)
	{
		// A failed copy keeps the panel open, so the user can give another name or cancel.
		if (e.getActionCommand().equals("save")) {
			File target = getTargetFile();
			// A missing file name counts as a failed copy. A stored prefix "take." is read as
			// "take.wav".
			if ((playlistFileName == null) || !FileUtil.copyFile(playlistFileName + "wav", target.getPath())) {
				JOptionPane.showMessageDialog(frame, "Unable to save the recording as " + target.getPath() + ".",
					"iPAS Recordings", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Listeners run in the order added; cancel always reaches them, save only after a
		// successful copy.
		for (int i = 0; i < listeners.size(); i++)
			listeners.elementAt(i).actionPerformed(e);
	}
}
