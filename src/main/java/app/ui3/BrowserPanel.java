/*
 * Panel that switches between two cards: a built-in page viewer (a JTextPane inside a scroll pane)
 * and a centered notice that the system browser is being launched. showPage loads a URL into the
 * viewer, and showBrowser chooses which card is visible.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import app.SkinDecorator;
import layout.AlignedFlowLayout;
import ui.beans.LayeredLabel;

public class BrowserPanel extends JPanel 
{
	
	JScrollPane scrollPane = new JScrollPane();
	JTextPane textPane = new JTextPane();
	JPanel pagePanel = new JPanel();
	JPanel browserPanel = new JPanel();
	BorderLayout pageLayout = new BorderLayout();
	/**
	 * Cards are keyed "httpPage" and "seeBrowser" in buildUi, and showBrowser must use exactly the
	 * same strings or CardLayout shows nothing new.
	 */
	CardLayout cardLayout = new CardLayout();
	LayeredLabel launchLabel = new LayeredLabel();
	AlignedFlowLayout browserLayout = new AlignedFlowLayout();
	
	public BrowserPanel() 
	{

		try
		{
			buildUi();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void buildUi()
	{//Construct interface
		this.setLayout(cardLayout);
		
		pagePanel.setLayout(pageLayout);
		browserPanel.setLayout(browserLayout);
		browserLayout.setAlignment(1);
		browserPanel.setOpaque(false);
		setOpaque(false);
		pagePanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(this.textPane);
		// Added first, so the page viewer is the visible card until showBrowser is called.
		this.add(pagePanel, "httpPage");
		this.add(this.browserPanel, "seeBrowser");
		
		//add a label to let user know what's going on
		browserPanel.add(launchLabel);
		launchLabel.setText("Launching your browser...");
		launchLabel.setFont(new Font("Dialog", 0, 18));
		
	}//buildUi
	
	public void showPage(URL pageUrl) throws IOException
	{
		// JTextPane.setPage replaces the viewer's content with the document at the URL; an I/O
		// failure is passed on to the caller.
		this.textPane.setPage(pageUrl);
	}
	
	public void applyTheme(SkinDecorator sd)
	{
		// Only the launch notice takes the skin's color; the page viewer keeps its own.
		this.launchLabel.setForeground(sd.colorScheme);
	}

	public void showBrowser(boolean launching)
	{
		
		if (launching)
		{
			//let the user know we are launching their normal browser
			this.cardLayout.show(this, "seeBrowser");
		}    
		else 
		{
			//show built-in browser
			this.cardLayout.show(this, "httpPage");
		}
		
		
			
	}

}//class
