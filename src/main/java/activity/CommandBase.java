/*
 * Base of the script steps. It takes the script runner, session, project and profile manager from
 * the parameters, registers itself with the runner's notifier and a session listener, and builds
 * navigation buttons from the navBtns option. A step goes from idle to active in activate and to
 * done in deactivate, and refresh asks the engine to advance the script. Button clicks come back
 * through handleAction, which shows help, advances, or jumps to a label according to the button's
 * action command. Subclasses override activate, deactivate, onRefresh and onEvent.
 */
package activity;

import app.Director;
import app.EventBroadcaster;
import app.PlaybackController;
import app.SequencerListener;
import app.SkinDecorator;
import app.UiAction;
import app.context.ScriptRunner;
import app.dance.GameSession;
import app.dance.SongSelection;
import app.profile.ItemManager;
import app.ui2.HelpDialog;
import app.ui3.NavButton;
import app.util.FileUtil;
import app.widgets.FlatButton;
import ipas.AppConstants;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import ui.ToggleButton;
import window.WindowPanel;

public class CommandBase
{
	/**
	 * Only STATE_ACTIVE counts as active, so a done step can be activated again.
	 */
	static int STATE_IDLE = 0;
	static int STATE_ACTIVE = 1;
	static int STATE_DONE = 2;

	private ScriptRunner context;
	private PlaybackController session;
	private GameSession dataStore;
	private ItemManager account;
	private int state = STATE_IDLE;
	private String label = "";
	private NavButton[] buttons;
	private String commandName = "";
	private String sharedFolder;
	private SequencerListener commandListener = new CommandBaseListener(this);


	public CommandBase(ActivityParams params, String name)
	{
		superclassConstructor_CommandBase(params, name);
	}
	

	private void superclassConstructor_CommandBase(ActivityParams params, String name)
	{
		this.commandName = name;
		
		context = params.getContext();
		session = params.getSession();
		dataStore = context.getProject();
		account = context.getContext();

		label = params.getCategory();

		buttons = createButtons(params);
		
		context.getNotifier().addStep(this);
		
		// Shared files sit beside the script's folder: the parent of the directory that FileUtil
		// reports for the source, plus "/shared files/".
		String folder = FileUtil.getDirectory(context.getSourceName());
		folder = new File(folder).getParent();
		sharedFolder = folder + "/shared files/";
		
		loadSpdButtons(params);
		
		// The listener stays registered until unregister is called, and it forwards sequencer
		// ticks to onEvent.
		session.addListenerLogged(commandListener, "CmdBase");
	}

	
	
	/**
	 * Builds one button per name in navBtns, using the name's value as the link. An empty link
	 * becomes "~next~", and a non-zero BtnSpace adds that amount to each button's preferred
	 * height. With no navBtns it returns an empty array, so loops over buttons need no null check.
	 */
	private NavButton[] createButtons(ActivityParams params)
	{
		String captions = params.getString("navBtns", (String)null);
		int spacing = params.getInt("BtnSpace", 0);
		
		if(captions == null)
			return new NavButton[0];
		
		String[] text = ActivityParams.getNames(captions);
		String[] links = ActivityParams.getValues(captions);
		
		int count = text.length;
		NavButton[] result = new NavButton[count];
		for(int i = 0; i < count; ++i)
		{
			String name = links[i];
			if(name.length()==0)
				name = "~next~";
			
			NavButton button = createNavButton(text[i], name);
			if(spacing != 0)
			{
				Dimension dif = button.getPreferredSize();
				dif.height +=  spacing; 
				button.setPreferredSize(dif);
			}
				
			result[i] = button;
		}
		
		return result;
	}

	
	private void loadSpdButtons(ActivityParams params)
	{
		String captions = params.getString("spdBtns", (String)null);
		if(captions == null)
			return;		
		
		// Each name makes one of the window's tool buttons (help, tuner, MWT), which the main
		// window puts in its tuner holder and serves when pressed.
		String[] names = ActivityParams.getNames(captions);
		for(int i = 0; i < names.length; ++i)
		{
			ToggleButton button = new ToggleButton(session, names[i]);
			getMixer().notifyComponentIndex(button, UiAction.STATE_ERROR);
			button.setVisible(true);
		}
	}


	public void unregister()
	{
		session.removeListener(commandListener);
	}
	
	/**
	 * Notifies the mixer of each nav button in the idle state before marking the step active. A
	 * second call while active does nothing.
	 */
	public synchronized void activate()
	{
		if(isActive())
			return;

		for(int i=0; i<buttons.length; ++i)
			getMixer().notifyComponentIndex(buttons[i], UiAction.STATE_IDLE);
		
		state = STATE_ACTIVE;
	}
	
	/**
	 * Runs whatever the current state is, marking the step done and notifying the mixer of each
	 * nav button.
	 */
	public synchronized void deactivate()
	{
		state = STATE_DONE;

		for(int i=0; i<buttons.length; ++i)
			getMixer().notifyComponent(buttons[i]);
	}
	
	public void refresh()
	{
		getEngine().advance();
	}

	public boolean isActive()
	{
		if(state == STATE_ACTIVE)
			return true;
		return false;
	}
	
	
	public boolean isCommandNamed(String name)
	{
		return commandName.equalsIgnoreCase(name);
	}
	
	public ScriptRunner getContext()
	{
		return context;
	}
	
	public Director getEngine()
	{
		return context.getNotifier();
	}
	
	public PlaybackController getSession()
	{
		return session;
	}
	
	public EventBroadcaster getMixer()
	{
		return session.getPeakMonitor();
	}
	
	public WindowPanel getSequence()
	{
		return context.getPlayback();
	}
	
	public GameSession getDataStore()
	{
		return dataStore;
	}

	public SongSelection getDataSource()
	{
		return dataStore.getSongs();
	}
	
	public ItemManager getAccount()
	{
		return account;
	}
	
	public String getLabel()
	{
		return label;
	}

	public String getSharedFolder()
	{
		return sharedFolder;
	}
	
	public String resolveSharedPath(String fileName)
	{
		return sharedFolder+fileName;
	}
	
	public void configure(ActivityParams params)
	{
	}

	
	public void setButtonsVisible(boolean show)
	{
		for(int i = 0; i < buttons.length; ++i)
			buttons[i].setVisible(show);
	}
	
	public void onRefresh()
	{
	}
	
	public void onEvent(SkinDecorator source)
	{
	}
	
	/**
	 * Dispatches on the action command. A name ending in ".png" opens a help dialog for it, and
	 * "~next~" ends the step and advances. Any other non-empty text not starting with "#" ends the
	 * step and jumps to that label. Empty commands and commands starting with "#" do nothing.
	 */
	public void handleAction(ActionEvent e)
	{
		String target = e.getActionCommand();
		
		if(target.toLowerCase().endsWith(".png"))
		{
			HelpDialog dialog = new HelpDialog(getContext(), e.getActionCommand());
			dialog.setVisible(true);
			return;
		}

		else if(target.compareToIgnoreCase("~next~")==0)
		{
			getSession().speak("MOUSE_CLICK");
			deactivate();
			refresh();
		}

		else if(!target.startsWith("#") && target.length()>0)
		{
			getSession().speak("MOUSE_CLICK");
			deactivate();
			getEngine().gotoLabel(target);
		}
	}
	
	// Replaces each <@token> in the text with its current value.
	public String expandTokens(String src)
	{
		// Token matching ignores case. Because the exact token text is taken from the string
		// itself, replaceAll swaps every copy of it; for example, "a<@slash>b<@SLASH>" first
		// becomes "a/b<@SLASH>", then "a/b/".
		if(src == null)
			return null;
		
		int token = src.indexOf("<@");
		
		// An unknown token such as "<@foo>" is left as it is and skipped, and a "<@" with no ">"
		// ends the search.
		for(; token != -1; token = src.indexOf("<@", token))
		{
			if(token == -1)
				break;
			
			int end = src.indexOf('>', token);
			if(end == -1)
				break;
			String tokenText = src.substring(token, end+1);
			String before = src;
			
			if(tokenText.compareToIgnoreCase("<@user>") == 0)
			{
				String name  = "";
				if(getAccount().getSelectedItem() != null)
					name = getAccount().getSelectedItem().getName();
				
				src = src.replaceAll(tokenText, name);
			}
			
			if(tokenText.compareToIgnoreCase("<@sn>") == 0)
				src = src.replaceAll(tokenText, session.getDisplayManager().getSerialNumber());
			
			if(tokenText.compareToIgnoreCase("<@license>") == 0)
				src = src.replaceAll(tokenText, session.getDisplayManager().getName());
			
			if(tokenText.compareToIgnoreCase("<@copyright>") == 0)
				src = src.replaceAll(tokenText, AppConstants.COPYRIGHT);

			if(tokenText.compareToIgnoreCase("<@instrument>") == 0)
			{
				String name  = "";
				if(getAccount().getSelectedItem() != null)
					name = getAccount().getSelectedItem().getSchool().getName();
				
				src = src.replaceAll(tokenText, name);
			}
			
			if(tokenText.compareToIgnoreCase("<@version>") == 0)
				src = src.replaceAll(tokenText, AppConstants.APP_VERSION);
			
			if(tokenText.compareToIgnoreCase("<@application>") == 0)
				src = src.replaceAll(tokenText, getSession().getSettings().getAppTitle());

			if(tokenText.compareToIgnoreCase("<@slash>") == 0)
				src = src.replaceAll(tokenText, "/");

			// When nothing was replaced, the search moves past this "<@". After a replacement it
			// searches again from the same index, because the text there has changed.
			if(src.equals(before))
				token += 2;
		}

		return src;
	}

	public FlatButton createButton(String text, String link)
	{
		FlatButton button = new FlatButton(text);
		button.addActionListener(new BaseActionListener(this));
		if(link == null)
			link = "";
		button.setActionCommand(link);
		return button;
	}

	
	/**
	 * A leading "*" makes the button blink and is stripped from the caption, so "*Next" shows
	 * "Next" and blinks. A null link becomes an empty action command, which handleAction ignores.
	 */
	public NavButton createNavButton(String text, String link)
	{
		boolean blinks = text.startsWith("*");
		if(blinks)
			text = text.substring(1);
		
		NavButton button = new NavButton(text, getSession());
		button.addActionListener(new BaseButtonListener(this));
		if(link == null)
			link = "";
		
		button.setBorderPainted(false);
		button.setMnemonic(' ');
		button.setActionCommand(link);
		button.setBlinking(blinks);
		
		return button;
	}

}
