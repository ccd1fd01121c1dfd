/*
 * Modal glossary browser: a line-based definition file is parsed into a GlossaryTableModel, sorted
 * by term, and shown in a table with a type-ahead search field above it and a definition pane
 * below. Typing in the search field selects the first term with a matching prefix and scrolls to
 * it. Each settled selection change fills the definition text and, when the entry has a figure,
 * shows it with a caption. Only the four-argument constructor loads data and wires the selection
 * listener, and the image directory must be set on the model before any entry is created.
 */
package app.ui2;

import app.SkinDecorator;
import app.util.WindowUtils;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ui.beans.LayeredLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog which allows access to textual glossary information.
 *
 */
public class GlossaryDialog extends JDialog {


	private JPanel mainPanel             = new JPanel();
	private BorderLayout mainLayout      = new BorderLayout();
	
	private JPanel northPanel            = new JPanel();
	private JPanel centerPanel           = new JPanel();
	private JPanel southPanel            = new JPanel();
	
	private LayeredLabel titleLabel      = new LayeredLabel();		

	private FlatButton returnButton      = new FlatButton();
	
	private JPanel searchPanel           = new JPanel();         
	private BorderLayout searchLayout    = new BorderLayout();   
	 
	private LayeredLabel searchLabel    = new LayeredLabel();  
	private JTextField searchField       = new JTextField();     

	private JPanel tablePanel            = new JPanel();  
	private Border tableBorder;
	    
	/**
	 * Assigned only by the four-argument constructor, after loading; searchByKey uses it to select
	 * and clear rows.
	 */
	private ListSelectionModel selectionModel;
	private ListSelectionListener selectionListener  = new GlossarySelectionListener(this);
	       
	private Border panelBorder;    
	private JTextArea definitionArea     = new JTextArea();
	private BorderLayout definitionLayout = new BorderLayout();
	private JPanel definitionPanel       = new JPanel();
	
	/**
	 * Sole data source for the table, the icon renderer and the definition pane; the table
	 * installs no sorter, so row indexes mean the same entry in all three.
	 */
	private GlossaryTableModel tableModel = new GlossaryTableModel();
	private BorderLayout tableLayout     = new BorderLayout();
	private JTable table                 = new JTable(tableModel);
	private JScrollPane tableScroll      = new JScrollPane(table);
	
	private JPanel figurePanel           = new JPanel();
	private JLabel figureLabel           = new JLabel();
	private JLabel captionLabel          = new JLabel();  
	private AlignedFlowLayout figureLayout       = new AlignedFlowLayout();
	private Border figureBorder;
	private Border emptyBorder;
	
	/**
	 * Creates a new unitialized GlossaryDialog
	 * @param parent the parent frame
	 * @param title the title of the dialog
	 * @param modal <code>true</code> if the dialog is modal; otherwise
	 * <code>false</code>
	 */
	public GlossaryDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		// Setup failures are printed and swallowed, so the dialog is still returned, possibly only
		// partly built.
		try {
			initComponents();
			pack();
			// Centring comes after pack so that it uses the final packed size.
			WindowUtils.centerOver(parent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates an uninitialized GlossaryDialog
	 */
	public GlossaryDialog() {
		this(null, "", false);
	}

	/**
	 * Creates an initialized GlossaryDialog with the specified stylesheet,
	 * image directory and glossary definition file
	 * @param parent the parent frame
	 * @param style the decoration stylesheet to use
	 * @param imageDir the directory for all image files
	 * @param fileName the glossary definition file
	 */
	public GlossaryDialog(Frame parent, SkinDecorator style, String imageDir, String fileName) {
		// Always modal, so showing the dialog blocks the caller until Return hides it.
		this(parent,  "", true);
		applyStyle(style);
		try {
			// The image directory must be set before loading, because each GlossaryEntry resolves
			// its icon and figure paths when it is created.
			tableModel.setImageDir(imageDir);
			loadGlossary(imageDir + fileName);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed load skips the sort at the end of loadGlossary, so the entries read before
			// the bad line are sorted here instead.
			tableModel.sortEntries();
		}
		try {
			// Columns are configured and the listener attached only after loading, so the table is
			// already populated; the figure panel stays hidden until a selected entry has a
			// figure.
			tableModel.configureColumns(table);
			selectionModel = table.getSelectionModel();
			selectionModel.addListSelectionListener(selectionListener);
			figurePanel.setVisible(false);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the specified style to this GlossaryDialog
	 * @param style the decoration stylesheet to use
	 */
	public void applyStyle(SkinDecorator style) {
		// The background is a brighter shade of the scheme colour; the 3D cover setting shifts the
		// title's layered offset by one pixel in each direction, otherwise the offset is zero.
		mainPanel.setBackground(style.colorScheme.brighter());
		titleLabel.setFont(style.coverFont);
		titleLabel.setForeground(style.coverFontColor);
		style.applyFont(searchLabel, 14);		
		if (style.coverFont3D) {
			titleLabel.setHorizontalOffset(1);
			titleLabel.setVerticalOffset(1);
		} else {
			titleLabel.setHorizontalOffset(0);
			titleLabel.setVerticalOffset(0);
		}
	}

	/**
	 * Builds the component tree: title on top, search bar and table in the centre, Return button
	 * at the bottom; the table panel holds the scrolling list above a definition pane whose east
	 * side carries the figure.
	 */
	private void initComponents() {
		
		emptyBorder = BorderFactory.createEmptyBorder(0, 20, 0, 20);
		tableBorder = BorderFactory.createCompoundBorder(
		 BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)),
		  BorderFactory.createEmptyBorder(10, 10, 10, 10));
		   
		panelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
			Color.white, new Color(99, 99, 99), new Color(142, 142, 142));
		figureBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.green, 2), BorderFactory.createEmptyBorder(0,5,0,5));
			 
		mainPanel.setLayout(mainLayout);
				
		returnButton.setPreferredSize(new Dimension(75, 30));
		returnButton.setText("Return");
		returnButton.addActionListener(new ReturnButtonListener(this));
		
		centerPanel.setLayout(searchLayout);
		
		searchField.setPreferredSize(new Dimension(125, 21));
		searchField.addKeyListener(new SearchKeyListener(this));
		
		tablePanel.setLayout(tableLayout);
		titleLabel.setText("title");
		// Placeholder title and fonts only; applyStyle replaces both fonts, and an "@1:" line in
		// the glossary file replaces the title text.
		titleLabel.setFont(new java.awt.Font("Dialog", 0, 18));
		searchLabel.setRaised(false);
		searchLabel.setText("Keyword Search:");
		searchLabel.setFont(new java.awt.Font("Dialog", 0, 14));
		centerPanel.setBorder(emptyBorder);
		centerPanel.setOpaque(false);
		searchPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		tablePanel.setBorder(panelBorder);
		northPanel.setOpaque(false);
		southPanel.setOpaque(false);
		definitionArea.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		definitionArea.setForeground(Color.green);
		definitionArea.setOpaque(false);
		definitionArea.setEditable(false);
		definitionArea.setLineWrap(true);
		definitionArea.setWrapStyleWord(true);
		definitionPanel.setLayout(definitionLayout);
		definitionPanel.setBackground(Color.darkGray);
		definitionPanel.setBorder(tableBorder);
		// The preferred height of 100 keeps the definition pane a fixed-height strip below the
		// table.
		definitionPanel.setPreferredSize(new Dimension(81, 100));
		table.setBackground(new Color(235, 235, 235));
		table.setIntercellSpacing(new Dimension(0, 1));
		table.setRowHeight(20);
		table.setShowVerticalLines(false);
		table.setShowHorizontalLines(false);
		tableScroll.getViewport().setBackground(Color.white);
		tableScroll.setAutoscrolls(true);
		tableScroll.setOpaque(false);
		figureLabel.setForeground(Color.green);
		figureLabel.setHorizontalAlignment(SwingConstants.CENTER);
		captionLabel.setForeground(Color.green);
		captionLabel.setText("Fig.1");
		figurePanel.setLayout(figureLayout);
		figurePanel.setBorder(figureBorder);
		figurePanel.setOpaque(false);
		figureLayout.setAlignment(1);
		mainPanel.setPreferredSize(new Dimension(497, 500));
		getContentPane().add(mainPanel);
		mainPanel.add(northPanel, BorderLayout.NORTH);
		northPanel.add(titleLabel, null);
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(searchPanel, BorderLayout.NORTH);
		searchPanel.add(searchLabel, null);
		searchPanel.add(searchField, null);
		centerPanel.add(tablePanel, BorderLayout.CENTER);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(returnButton, null);
		tablePanel.add(definitionPanel, BorderLayout.SOUTH);
		definitionPanel.add(definitionArea, BorderLayout.CENTER);
		definitionPanel.add(figurePanel, BorderLayout.EAST);
		figurePanel.add(figureLabel, null);
		figurePanel.add(captionLabel, null);
		tablePanel.add(tableScroll, BorderLayout.CENTER);
		
	} // end initComponents 

	/**
	 * Loads the glossary entries from the given file. Lines starting with "@1:"
	 * set the heading, lines starting with "@2:" set the dialog title.
	 */
	private void loadGlossary(String path) throws Exception {
		
		// The path is turned into a file URL and read with the platform default charset.
		URL url = new URL("file:" + path);
		InputStream ifs = url.openStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(ifs));
		String line;
		int detailMarker;
		int openIconMarker;
		int closeIconMarker;
		int openFigMarker;
		int closeFigMarker;
		int defMarker;
		int lineLength;		
		int commentMarker;
		
		// Line format: name, optional {icon}, ':', detail, optional [figure], optional '~' note.
		// For example "Valve{valve.gif}:Controls flow[valve_fig.gif]~short note" yields name
		// "Valve", icon "valve.gif", detail "Controls flow", figure "valve_fig.gif" and note
		// "short note". Each marker is the first occurrence of its character in the line.
		while ((line = br.readLine()) != null) {
			
			commentMarker = line.indexOf('~');
			openIconMarker = line.indexOf('{');
			closeIconMarker = line.indexOf('}');						
			openFigMarker = line.indexOf('[');
			closeFigMarker = line.indexOf(']');											
			defMarker = line.indexOf(':');
			lineLength = line.length();
			
			// With no '~' the text runs to the end of the line and the comment is empty.
			if (commentMarker == -1) {
				commentMarker = lineLength;
			}	

			// Header lines are checked before the ':' test and skip entry parsing; the text after
			// the three-character prefix is used unchanged.
			if (line.startsWith("@1:")) {
				titleLabel.setText(line.substring(3));
				continue;
			}

			if (line.startsWith("@2:")) {
				this.setTitle(line.substring(3));
				continue;
			}

			// Any other line without ':' aborts the whole load, including blank lines; entries
			// read so far stay in the model.
			if (defMarker == -1) {					
				ifs.close();
				throw new Exception("Glossary line error: " + line);
			}
			String name;
			String detail;
			String figure;
			String iconName;
			// The name stops at '{' only when both braces are present; otherwise it runs up to the
			// first ':'.
			if ((openIconMarker != -1) && (closeIconMarker != -1)) {
				name = line.substring(0, openIconMarker);
				iconName =  line.substring(openIconMarker+1, closeIconMarker);
			} else {
				name = line.substring(0, defMarker);
				iconName = "";
			}
			// any figures?
			if ((openFigMarker != -1) && (closeFigMarker != -1)) {
				// With a figure, the detail ends at '[' and any text between ']' and '~' is not
				// kept; without one, the detail runs to '~' or to the end of the line.
				detail = line.substring(defMarker+1, openFigMarker);
				figure = line.substring(openFigMarker+1, closeFigMarker);
				String comment = line.substring(Math.min(commentMarker+1, lineLength));
			} else {
				detail = line.substring(defMarker+1, commentMarker);
				figure = "";
				String comment = line.substring(Math.min(commentMarker+1, lineLength));
			}
			
			// When there is no '~', commentMarker equals the line length and Math.min holds the
			// start index at that length, giving an empty note rather than an out-of-range
			// substring.
			String comment = line.substring(Math.min(commentMarker+1, lineLength));														
			tableModel.addEntry(name, detail, comment, iconName, figure);										
		}
		ifs.close();
		// Sorting happens only after a complete read, and the table then shows the entries in term
		// order.
		tableModel.sortEntries();
	}

	/**
	 * Navigates through the glossary by matching user input to the first characters
	 * of the glossary entries.
	 * @param e the key event (typed) which should trigger this function
	 */
	void searchByKey(KeyEvent e) {
		
		// This runs from keyTyped, and the code treats the field text as not yet containing this
		// keystroke, so the search key is built by appending the typed character or, for
		// backspace, dropping the last one.
		String key = searchField.getText();
		
		if (e.getKeyChar() == '\b') {
			if (key.length() > 0) {
				key = key.substring(0, key.length() - 1);
			}
			// Backspace always clears the selection first, so if no term matches, nothing stays
			// selected. An empty key matches every term, so erasing the last character selects row
			// 0 whenever the table has entries.
			selectionModel.clearSelection();
		} else {
			key = key + e.getKeyChar();
		}
		int row = tableModel.findRow(key);
		if (row != -1) {
			// match found
			selectionModel.clearSelection();
			// On each match the selection is reset to exactly one row.
			selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selectionModel.setSelectionInterval(row, row);			
			// Scrolls so that a few rows below the match are visible: with 40 entries, a match at
			// row 10 scrolls to row 15, while a match in the first six rows scrolls to itself.
			int minRows = 6;
			// manage scroll position
			int scrollRow; 
			if (row < minRows) {
				scrollRow = row;
			} else {
				scrollRow = Math.min(row + minRows - 1, tableModel.getRowCount());
			}
			Rectangle rect = table.getCellRect(scrollRow, 0, false); 
			table.scrollRectToVisible(rect);
		}
	}

	void onSelectionChanged(ListSelectionEvent event) {
		// ignore intermediate events while the selection is still adjusting
		if (event.getValueIsAdjusting()) {
			return;
		}
		// getSelectedRow gives -1 after the selection is cleared; the model then returns empty
		// text and no figure, which hides the figure panel.
		int row = table.getSelectedRow();
		definitionArea.setText(tableModel.getDetailText(row));
		ImageIcon figure = tableModel.getEntryIcon(row);
		if (figure != null)
		{
			// The caption is the figure file name without its last four characters.
			captionLabel.setText(tableModel.getEntryName(row));
			figureLabel.setIcon(figure);
			figurePanel.setVisible(true);
		}
		else
		  figurePanel.setVisible(false);
	}

	void onReturn(ActionEvent e) {
		// Only hides the dialog; its components and loaded entries are kept, so it can be shown
		// again in the same state.
		setVisible(false);
	}

}
