/*
 * Lets the user choose which cast member to perform as, using a title, a scrolling list of drill
 * labels and a confirm button, all stacked in a fixed 480 by 400 panel centred in this one. Every
 * change of list selection enables or disables the button, puts the selected name in its text, and
 * starts a 500 ms timer that blinks the button between red and the theme colour. Clicking the
 * button sends performerPicked to the listener, which reads the choice through
 * getSelectedPerformer. refresh stops the blinking.
 */
package app.perspective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import app.SkinDecorator;
import app.drill.Label;
import app.profile.Profile;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ui.beans.LayeredLabel;

public class PerformerPickPanel extends JPanel{
	private ActionListener listener;
	private JPanel headerPanel = new JPanel();
	private BorderLayout headerLayout = new BorderLayout();
	private JPanel listPanel = new JPanel();
	private BorderLayout listLayout = new BorderLayout();
	private JPanel buttonPanel = new JPanel();
	private JPanel borderPanel = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();
	private BorderLayout scrollLayout = new BorderLayout();
	private JList performerList = new JList();
	private Border buttonBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	private Border listBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	private BorderLayout rootLayout = new BorderLayout();
	private JPanel wrapperPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private LayeredLabel titleLabel = new LayeredLabel();

	private Color highlightColor;

	private FlatButton pickButton = new FlatButton();

	public PerformerPickPanel() {
		try {
			initComponents();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Calls this() first so the components exist before the list data is set. Setting the data
	 * leaves nothing selected, so refreshButton starts with the button disabled.
	 */
	public PerformerPickPanel(ActionListener listener,
			Frame parentFrame,
			Profile user,
			Label[] labels){
		this();
		this.listener = listener;


		this.performerList.setListData(labels);
		this.refreshButton();
	}
	private void initComponents() {
		//This is a label on top of the JList that prompts user.
		this.headerPanel.setLayout(this.headerLayout);
		this.titleLabel.setFont(new java.awt.Font("Dialog", 0, 20));
		this.titleLabel.setOpaque(false);
		this.titleLabel.setAlignment(SwingConstants.CENTER);
		this.titleLabel.setText("Which cast member do you want to perform as?");
		this.listPanel.setLayout(this.listLayout);
		
		
		
		
		//This button confirms the selected performer
		this.pickButton.setFont(new java.awt.Font("Dialog", 1, 12));
		this.pickButton.setText("Click on a cast member");
		this.pickButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onPickClicked(e);
			}
		});
		//This is a small border for the scroll panel
		this.borderPanel.setLayout(this.scrollLayout);
		//A list of performer names
		this.performerList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				onSelectionChanged(e);
			}
		});
		//This holds a button that must be clicked to continue.
		this.buttonPanel.setBorder(this.buttonBorder);
		this.buttonPanel.setOpaque(false);
		//This add some padding.
		this.borderPanel.setBorder(this.listBorder);
		this.borderPanel.setOpaque(false);
		//Sets the font style
		this.performerList.setFont(new java.awt.Font("Dialog", 1, 14));
		this.setLayout(this.rootLayout);
		this.setOpaque(false);
		// The minimum and preferred sizes are both 480 by 400, so the centred flow layout gives
		// the title, list and button exactly that area.
		this.headerPanel.setMinimumSize(new Dimension(480, 400));
		this.headerPanel.setOpaque(false);
		this.headerPanel.setPreferredSize(new Dimension(480, 400));
		this.listPanel.setOpaque(false);
		this.listPanel.setRequestFocusEnabled(false);
		
		
		
		
		this.contentPanel.setOpaque(false);
		this.contentPanel.setLayout(this.centerLayout);
		this.centerLayout.setAlignment(FlowLayout.CENTER); //This should center the bar
		this.wrapperPanel.setBorder(null);
		this.wrapperPanel.setOpaque(false);
		this.headerPanel.add(this.buttonPanel, BorderLayout.SOUTH);
		this.buttonPanel.add(this.pickButton, null);
		this.headerPanel.add(this.listPanel, BorderLayout.NORTH); //North
		this.listPanel.add(this.titleLabel, BorderLayout.CENTER);
		this.headerPanel.add(this.borderPanel, BorderLayout.CENTER); //Center
		this.borderPanel.add(this.scrollPane,  BorderLayout.CENTER); //Center
		this.scrollPane.getViewport().add(this.performerList);
		this.contentPanel.add(this.wrapperPanel);
		this.wrapperPanel.add(this.headerPanel);
		this.add(this.contentPanel, BorderLayout.CENTER);
		
		
	}
	private String selectedName(){
		Label selection = this.getSelectedPerformer();
		return ( selection == null ) ? "" : selection.getName();
	}
	/**
	 * The button is enabled only while an item is selected. With no selection, selectedName
	 * returns an empty string, so the text is "Click here to perform as" padded with spaces.
	 */
	private void refreshButton() {
		this.pickButton.setEnabled(this.performerList.getSelectedIndex()!=-1);
		this.pickButton.setText("  Click here to perform as "+this.selectedName()+"  ");
		if(this.pickButton.isEnabled()){
			this.blinkTimer.start(); //When someone selects, have it blink.
		}
	}
	private void onSelectionChanged(ListSelectionEvent e) {
		this.refreshButton();
	}
	private void onPickClicked(ActionEvent e) {
		this.listener.actionPerformed(new ActionEvent(this,0,"performerPicked"));
	}
	//Blinks the pick button
	private Timer blinkTimer = new Timer(500, new java.awt.event.ActionListener(){
		public void actionPerformed(ActionEvent e){
			toggleHighlight();
		}
	}
	);
	/**
	 * On each 500 ms tick the foreground is swapped: red becomes highlightColor and any other
	 * colour becomes red. A disabled button is left as it is, but the timer keeps running until
	 * refresh stops it.
	 */
	final void toggleHighlight(){
		if(!this.pickButton.isEnabled()){
			return; //Do nothing
		}
		if(this.pickButton.getForeground() == Color.red){
			this.pickButton.setForeground(this.highlightColor);
		}
		else{
			this.pickButton.setForeground(Color.red);
		}
	}
	/**
	 * Returns null when nothing is selected; otherwise it returns the selected item cast to Label,
	 * since the list is filled only from a Label array.
	 */
	public Label getSelectedPerformer(){
		return this.performerList.getSelectedIndex() == -1 ? null : (Label)this.performerList.getSelectedValue();
	}
	/**
	 * Sets highlightColor and applies it to the button at once, so the blink alternates between
	 * red and the theme's stage font colour.
	 */
	public void applyTheme(SkinDecorator skinDecorator) {
		skinDecorator.applyFont(this.titleLabel,20);
		this.highlightColor = skinDecorator.stageFontColor;
		this.pickButton.setForeground(this.highlightColor);
	}
	public synchronized void refresh() {
		this.blinkTimer.stop();
	}
}
