/*
 * Scrollable column that shows stacked text messages with an optional image and can scroll its
 * content automatically. Inside the viewport, contentPanel stacks a top spacer, the message panel,
 * a bottom spacer and the icon panel, and reorderIcon moves the icon to the end or the start of
 * that stack. The message panel, bottom spacer and icon stay hidden until addMessage or showIcon
 * fills them. startScrolling jumps to the top and starts a 10 ms timer whose ScrollTimerListener
 * moves the view down and stops the timer at the bottom.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import app.SkinDecorator;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;

public class ScrollingPanel extends JPanel 
{

	//true appends the icon after the message, false puts it at the top
	private boolean iconFirst = true;
	
	/**
	 * Package-private so ScrollTimerListener can move its vertical scroll bar.
	 */
	JScrollPane scrollPane = new JScrollPane();
	private JPanel contentPanel = new JPanel();
	private BorderLayout outerLayout = new BorderLayout();
	private AlignedFlowLayout contentLayout = new AlignedFlowLayout();
	private BorderLayout iconLayout = new BorderLayout();
	private JPanel iconPanel = new JPanel();
	private JPanel topSpacer = new JPanel();
	private JPanel bottomSpacer = new JPanel();
	private JPanel messagePanel = new JPanel();
	private JLabel iconLabel = new JLabel();
	private AlignedFlowLayout contentColumnLayout = new AlignedFlowLayout();
	/**
	 * Fires every 10 ms while running; at 2 pixels a tick, a 300-pixel scroll range takes 150
	 * ticks, about 1.5 seconds if the timer keeps pace.
	 */
	Timer scrollTimer = new Timer(10, new ScrollTimerListener(this));
		
	public ScrollingPanel() 
	{

		try
		{
			// Until a message or icon arrives, only the top spacer is shown.
			buildUi();
			//make visibility consistent
			this.messagePanel.setVisible(false);
			this.bottomSpacer.setVisible(false);
			iconPanel.setVisible(false);
			scrollTimer.setRepeats(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void buildUi()
	{//Construct interface
	
		topSpacer.setOpaque(false);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setPreferredSize(new Dimension(150,150));
		iconPanel.setLayout(iconLayout);
		iconPanel.setOpaque(false);
		iconPanel.setPreferredSize(new Dimension(150,150));//default height
		iconPanel.add(iconLabel,BorderLayout.CENTER);
		messagePanel.setLayout(contentLayout);
		messagePanel.setOpaque(false);
		bottomSpacer.setOpaque(false);
		bottomSpacer.setPreferredSize(new Dimension(10,50));//default height
		contentPanel.setLayout(contentColumnLayout);
		contentPanel.setOpaque(false);
		contentPanel.add(topSpacer, null);
		contentPanel.add(messagePanel, null);
		contentPanel.add(bottomSpacer,null);
		// Added last, which matches the default iconFirst of true, so no reordering is needed at
		// startup.
		contentPanel.add(iconPanel, null);
		scrollPane.getViewport().setBackground(AppConstants.BACKGROUND_COLOR);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().add(contentPanel);
		this.setLayout(outerLayout);
		this.setOpaque(false);
		this.add(scrollPane, BorderLayout.CENTER);
		
	}//buildUi
	
	private void reorderIcon()
	{
	//remove the icon and add it again at its requested position
		contentPanel.remove(iconPanel);
		// true puts the icon after the bottom spacer at the end; false puts it at index 0, above
		// even the top spacer.
		if (this.iconFirst)
		{
			contentPanel.add(iconPanel);
		}
		else
		{
			contentPanel.add(iconPanel,0);
		}
	}//reorderIcon
	
	public void addMessage(String newMessage){
		
		// Each call adds one more label below the earlier ones; nothing here ever removes them.
		LayeredLabel message = new LayeredLabel(newMessage);
		Font labelFont = new Font("Dialog", 0, 18);
		message.setFont(labelFont);
		message.setRaised(true);
		message.setAlignment(SwingConstants.CENTER);
		this.messagePanel.add(message);
		// The first message reveals the message area and the space below it.
		this.messagePanel.setVisible(true);
		this.bottomSpacer.setVisible(true);
	}
	
	public void setIconFirst(boolean iconBeforeMessage){
	
		this.iconFirst = iconBeforeMessage;
		this.reorderIcon();
	}//setIconFirst
	
	public void showIcon(String iconURL){
	
		try{
			//open and show icon, update location
			ImageIcon icon = new ImageIcon(iconURL);
			iconLabel.setIcon(icon);
			// Sizes the icon panel to the image, replacing any height set by setIconSpacing.
			iconPanel.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
			reorderIcon();	
			iconPanel.setVisible(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	
	}//showIcon
	
	
	public void setTopSpacing(int spacingPixels){
	//Add space between message and top of window
		topSpacer.setPreferredSize(new Dimension(10, spacingPixels));
	}//setTopSpacing
	
	public void setBottomSpacing(int spacingPixels){
	//Add space below the message
		bottomSpacer.setPreferredSize(new Dimension(10, spacingPixels));
		// Revalidates so the new height takes effect at once.
		this.revalidate();
	}//setBottomSpacing
	
	public void setIconSpacing(int iconSpacingPixels){
		
		// Sets the icon panel to width 10 and the given height; a later showIcon sets it back to
		// the image size.
		iconPanel.setPreferredSize(new Dimension(10,iconSpacingPixels));
	}//setIconSpacing
	
	public void applyStyle(SkinDecorator sd)
	{
		LayeredLabel ll;
		
		//apply the standard theme for this font, color, alignment
		int cnt = messagePanel.getComponentCount();
		// Only LayeredLabel children get the skin's 18-point font, so messages added after this
		// call keep the plain Dialog font from addMessage.
		for(int i = 0; i < cnt; i++)
		{
			Component c = messagePanel.getComponent(i);
			if (LayeredLabel.class.isInstance(c))
			{
				ll = (LayeredLabel) c;
				sd.applyFont(ll, 18);
			}
			
		}
	
	}//applyStyle
	
	public void setBackgroundColor(Color bg)
	{
		scrollPane.getViewport().setBackground(bg);
	}
	
	public void startScrolling(){
	
		// Jumps back to the top so each run scrolls through the whole content.
		this.scrollPane.getVerticalScrollBar().setValue(0);
		this.scrollTimer.start();
	}//startScrolling
	
	
	public void stopScrolling(){
	
		this.scrollTimer.stop();
	}//stopScrolling
	
}//class
