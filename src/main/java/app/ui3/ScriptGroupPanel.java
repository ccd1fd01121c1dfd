/*
 * Shows a list of script groups, a description and logo for the selected group, and a Next button
 * whose clicks reach the listeners added with addNextListener. Groups come either from the
 * subfolders of a root directory, filtered by GroupFolderFilter, or from a supplied array of
 * names. Each selection change reads the group's group.txt for description lines and an optional
 * logo name into logoFile, then showLogo uses that field, so loadDescription must run first.
 * Enter, a double click or pressNext all trigger Next, which stays disabled until the first
 * selection.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import activity.ScriptTask;
import app.PlaybackController;
import app.SkinDecorator;
import layout.ColumnLayout;
import ipas.AppConstants;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

/**
 * Selection panel listing script groups, with a description and logo
 * for the selected group.
 */

public class ScriptGroupPanel extends JPanel {

	/**
	 * The click sound in onSelectionChanged plays only while this is true. selectGroup sets it
	 * after its own selection, so that selection is silent, and pressNext holds it true only
	 * during its click.
	 */
	private boolean suppressEvents = false;
	private PlaybackController host;
	/**
	 * Logo name from the last group.txt read; reset to null at the start of each loadDescription.
	 */
	private String logoFile = null;
	private DefaultListModel groupModel = new DefaultListModel();
	/**
	 * Root folder of the groups. It stays empty when the list comes from a names array, so
	 * description and logo paths then start at "/".
	 */
	private String rootDir = "";

	private BorderLayout mainLayout = new BorderLayout();
	private JPanel listPanel = new JPanel();
	private JPanel bottomPanel = new JPanel();
	private JPanel headerPanel = new JPanel();
	private LayeredLabel headingBar = new LayeredLabel();
	private BorderLayout bottomLayout = new BorderLayout();
	private JScrollPane listScroll = new JScrollPane();
	private JList groupList = new JList();
	private Border contentBorder;
	private Border bottomBorder;
	private JPanel infoPanel = new JPanel();
	private JPanel logoPanel = new JPanel();
	private BookCoverPanel nextButton = new BookCoverPanel();
	private JTextArea descriptionArea = new JTextArea();
	private BorderLayout infoLayout = new BorderLayout();
	private Border infoBorder;
	private JLabel logoLabel = new JLabel();
	private BorderLayout logoLayout = new BorderLayout();
	private ColumnLayout listLayout = new ColumnLayout();

	/**
	 * Creates a titled panel.
	 */

	public ScriptGroupPanel() {
		super();
		// Exceptions while building are printed, and the panel is left as far as it got.
		try {
			buildUi();
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * Creates a titled panel.
	 * 
	 * @param host
	 *            the object that holds window state information
	 * @param script
	 *            the script whose subset is shown as the heading
	 * @param rootpath
	 *            the folder holding the script groups
	 */
	public ScriptGroupPanel(PlaybackController host, ScriptTask script, String rootpath) {
		super();
		suppressEvents = false;
		try {
			// buildUi runs before the model is filled, so its selection listener is already
			// attached. No group is selected here, so Next stays disabled until the user picks
			// one.
			buildUi();
			this.host = host;
			this.rootDir = rootpath;
			loadGroups(rootpath);
			groupList.setModel(groupModel);
			groupList.setCellRenderer(new LessonListRenderer(this));
			headingBar.setText(script.getSubset());
		} catch (Exception e) {
			 e.printStackTrace();
		}
		suppressEvents = false;
	}
		
	/**
	 * Creates a titled panel listing the supplied names.
	 * 
	 * @param host
	 *            the object that holds window state information
	 * @param heading
	 *            the string to go on the header card
	 * @param names
	 *            the entries to list
	 * @param selectedName
	 *            the entry to select by default
	 */
	public ScriptGroupPanel(PlaybackController host, String heading,
		String[] names, String selectedName) {
		super();
		suppressEvents = false;
		try {
			buildUi();
			this.host = host;
			groupList.setModel(groupModel);
			groupList.setCellRenderer(new LessonListRenderer(this));
			// Entries keep the raw names; GroupEntry.toString hides a leading "+" prefix up to its
			// first dot when the entry is listed.
			groupModel.removeAllElements();
			for (int i = 0; i < names.length; i++)
				groupModel.addElement(new GroupEntry(this, names[i]));
			// Without a preferred name the first entry is selected; an empty names array leaves
			// nothing selected.
			if (selectedName != null) {
				selectGroup(selectedName);				
			} else {
				groupList.setSelectedIndex(0);
			}
			headingBar.setText(heading);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		suppressEvents = false;
	}

	/**
	 * Lays out the heading across the top and the scrolling list in the centre. Along the bottom,
	 * a bevelled info panel holds the logo, the description and the Next button.
	 */
	private void buildUi() {
		contentBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(
					new Color(3, 3, 3),
					Color.black),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		bottomBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		infoBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(
					BevelBorder.RAISED,
					Color.white,
					Color.white,
					new Color(99, 99, 99),
					new Color(142, 142, 142)),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.setLayout(mainLayout);
		headingBar.setText("Group Heading");
		headingBar.setFont(new Font("Dialog", Font.PLAIN, 24));
		listPanel.setLayout(listLayout);
		bottomPanel.setLayout(bottomLayout);
		bottomPanel.setBorder(bottomBorder);
		bottomPanel.setOpaque(false);
		bottomPanel.setPreferredSize(new Dimension(179, 164));
		groupList.addListSelectionListener(new GroupSelectionListener(this));
		listScroll.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		listScroll.setAutoscrolls(true);
		listScroll.setBorder(BorderFactory.createRaisedBevelBorder());
		listScroll.setMaximumSize(new Dimension(500, 32767));
		listScroll.setMinimumSize(new Dimension(500, 22));
		listScroll.setPreferredSize(new Dimension(25, 25));
		this.setBackground(AppConstants.BACKGROUND_COLOR);
		headerPanel.setOpaque(false);
		listPanel.setOpaque(false);
		groupList.setBackground(Color.lightGray);
		groupList.setFont(new Font("Dialog", Font.BOLD, 12));
		groupList.setBorder(BorderFactory.createLoweredBevelBorder());
		groupList.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		groupList.addMouseListener(new GroupMouseAdapter(this));
		groupList.addKeyListener(new GroupKeyAdapter(this));
		logoPanel.setBackground(Color.gray);
		logoPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		logoPanel.setPreferredSize(new Dimension(100, 100));
		logoPanel.setLayout(logoLayout);
		// Next starts disabled; onSelectionChanged enables it on the first selection.
		nextButton.setEnabled(false);
		nextButton.setPreferredSize(new Dimension(100, 100));
		nextButton.setBorder(BorderFactory.createEtchedBorder());
		nextButton.setText("Next >");
		nextButton.setFont(new Font("Dialog", Font.BOLD, 12));
		descriptionArea.setBackground(Color.darkGray);
		descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 24));
		descriptionArea.setForeground(Color.green);
		descriptionArea.setBorder(contentBorder);
		descriptionArea.setPreferredSize(new Dimension(21, 21));
		descriptionArea.setEditable(
			false);
		descriptionArea.setLineWrap(
			true);
		descriptionArea.setWrapStyleWord(
			true);
		infoPanel.setLayout(infoLayout);
		infoPanel.setBorder(
			infoBorder);

		listLayout.setColumns(1);
		this.add(listPanel, BorderLayout.CENTER);
		listScroll.getViewport().add(groupList, null);
		this.add(bottomPanel, BorderLayout.SOUTH);
		this.add(headerPanel, BorderLayout.NORTH);
		headerPanel.add(headingBar, null);
		bottomPanel.add(infoPanel, BorderLayout.CENTER);
		infoPanel.add(logoPanel, BorderLayout.WEST);
		logoPanel.add(logoLabel, BorderLayout.CENTER);
		infoPanel.add(nextButton, BorderLayout.EAST);
		infoPanel.add(descriptionArea, BorderLayout.CENTER);
		listPanel.add(listScroll, null);
	}

	/**
	 * Creates the group list.
	 */

	private void loadGroups(String path) {
		// Clears the model, then adds one entry per accepted subfolder. A null listing, as for a
		// missing or unreadable path, leaves the list empty. A root with no accepted subfolders
		// gets a single "scripts" entry, so its description and logo are looked up under the
		// root's scripts folder.
		File root = new File(path);
		FilenameFilter filter = new GroupFolderFilter(this);
		groupModel.removeAllElements();
		String[] folderNames = root.list(filter);
		if (folderNames == null) 
			return;
		if (folderNames.length == 0) {
			folderNames = new String[1];
			folderNames[0] = "scripts";
		}
		for (int i = 0; i < folderNames.length; i++) {
			groupModel.addElement(new GroupEntry(this, folderNames[i]));
		}
	}

	private void loadDescription(String groupName) {
		logoFile = null;
		try {
			// Reads rootDir/groupName/group.txt. Each line starting with "." adds its remainder
			// plus a newline to the description. A line starting with LOGO in any case sets
			// logoFile to the trimmed text after the first "=", so "Logo = band.gif" gives
			// "band.gif"; without "=" the whole trimmed line is used.
			String textPath = rootDir + '/' + groupName + "/group.txt";
			URL url = new URL("file:" + textPath);
			InputStream in = url.openStream();
			BufferedReader rdr = new BufferedReader(new InputStreamReader(in));
			StringBuffer desc = new StringBuffer();
			String nextLine;
			while ((nextLine = rdr.readLine()) != null) {
				if (nextLine.startsWith(".")) {
					desc.append(nextLine.substring(1));
					desc.append('\n');
				}
				if (nextLine.toUpperCase().startsWith("LOGO")) {
					logoFile = nextLine.substring(nextLine.indexOf('=') + 1).trim();
				}
			}
			in.close();
			descriptionArea.setText(desc.toString());
			// A readable file shows its description at 14 points; any failure falls back to 24
			// points with the selected entry's display text.
			descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 14));
		} catch (Exception e) {
			descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 24));
			descriptionArea.setText(groupList.getSelectedValue().toString());
		}
	}

	/**
	 * Returns null when the file does not exist, which lets showLogo try the next candidate.
	 */
	private ImageIcon loadIcon(String fullpath) {
		ImageIcon icon = null;
		if ((new File(fullpath)).exists()) {
			icon = new ImageIcon(fullpath);
		}
		return icon;
	}

	/**
	 * Tries in turn the logo named in group.txt, then logo.jpg and logo.gif in the group folder,
	 * then groupName.jpg from the host's image path. The first existing file is shown, and the
	 * logo panel is hidden when none exists.
	 */
	private void showLogo(String groupName, String filename) {
		if (rootDir == null)
			return;
		ImageIcon icon = null;
		if (icon == null && filename != null)
			icon = loadIcon(rootDir + '/' + groupName + '/' +filename);
		if (icon == null)
			icon = loadIcon(rootDir + '/' + groupName + '/' + "/logo.jpg");
		if (icon == null)
			icon = loadIcon(rootDir + '/' + groupName + '/' + "/logo.gif");
		if (icon == null && groupName != null)
			icon = loadIcon(host.getPathResolver().getImagePath(groupName + ".jpg"));
		if (icon != null) {
			logoLabel.setIcon(icon);
			logoPanel.setVisible(true);
		} else {
			logoLabel.setIcon(null);
			logoPanel.setVisible(false);
		}
	}

	void onSelectionChanged(ListSelectionEvent e) {
		// Runs on every selection event, including those still adjusting. It reloads the
		// description before the logo because showLogo reads the logoFile that loadDescription
		// sets.
		String folder = ((GroupEntry) groupList.getSelectedValue()).groupName;
		loadDescription(folder);
		showLogo(folder, logoFile);
		nextButton.setEnabled(true);
		// The click sound plays once the selection settles, and only when suppressEvents is true.
		if (!e.getValueIsAdjusting() && suppressEvents) {
			host.speak("MOUSE_CLICK");
		}
	}

	void onKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			nextButton.doClick();
	}

	void onMouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			nextButton.doClick();
		}
	}

	public void applyTheme(SkinDecorator theme) {
		headingBar.setForeground(theme.stageFontColor);
	}

	public void focusList() {
		groupList.requestFocus();
	}

	/**
	 * Matches group names ignoring case and returns the first match, or null for a null name.
	 */
	private GroupEntry findGroup(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < groupModel.size(); i++) {
			GroupEntry entry = (GroupEntry) groupModel.elementAt(i);
			if (entry.groupName.equalsIgnoreCase(name))
				return entry;
		}
		return null;

	}

	public void selectGroup(String name) {
		// An unknown name falls back to the first entry. suppressEvents is false during this
		// selection, so it makes no click sound, and true afterwards.
		suppressEvents = false;
		GroupEntry entry = findGroup(name);
		if (entry != null) {
			groupList.setSelectedValue(entry, true);
		} else {
			groupList.setSelectedIndex(0);
		}
		suppressEvents = true;
		return;
	}

	public String getSelectedGroup() {
		// Returns the raw folder name: an entry listed as "Scales" from folder "+01.Scales"
		// returns "+01.Scales".
		return ((GroupEntry) groupList.getSelectedValue()).groupName;
	}

	public int getSelectedIndex() {
		return groupList.getSelectedIndex();
	}

	public void addNextListener(ActionListener listener) {
		nextButton.addActionListener(listener);
		return;
	}

	public void pressNext() {
		// Clicks Next programmatically with suppressEvents true for the length of the click, then
		// leaves it false.
		suppressEvents = true;
		nextButton.doClick();
		suppressEvents = false;
	}

	/**
	 * Returns the number of entries in the group list.
	 */
	
	public int getGroupCount() {
		// After a successful folder listing this is at least one, because loadGroups adds a
		// "scripts" entry to an empty listing.
		return groupModel.size();
	}

	
	
}
