/*
 * Shows a recording list panel built from the step mode, with up to three extra buttons whose
 * presses end the step and jump to the label named by the button's action command. The panel is
 * created fresh on each activation and dropped on deactivation, so only what restoreSelection
 * brings back carries over between runs.
 */
package activity;

import java.awt.event.ActionListener;

import app.ui3.RecordingListPanel;

/**
 * Play back a list of recordings 
 */
public class PlaylistModule
  extends CommandBase
{
	public static String TYPE_NAME = "PLAYLIST";
	private String mode;
	private RecordingListPanel playlistPanel = null;
	private String button1;
	private String button2;
	private String button3;
	private ActionListener buttonListener = new PlaylistButtonListener(this);

	public PlaylistModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		mode = map.getMode();
		button1 = map.getString("btn1", (String) null);
		button2 = map.getString("btn2", (String) null);
		button3 = map.getString("btn3", (String) null);
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;

		// add the components to the GUI
		getSequence().raiseCurtain();

		// Tokens in the mode are expanded at activation time, so the list reflects the values
		// current then.
		playlistPanel = new RecordingListPanel(expandTokens(mode), getContext());
		playlistPanel.setExtraButtons(buttonListener, button1, button2, button3);
		playlistPanel.applyTheme(getSession().getMainPanel());
		getSequence().setContent(playlistPanel);

		playlistPanel.restoreSelection();

		super.activate();
	}

	@Override
	synchronized public void deactivate()
	{
		if (!isActive())
			return;
		if (null != playlistPanel)
			playlistPanel.stopAll();

		getSequence().removeContent(playlistPanel);
		playlistPanel = null;

		super.deactivate();
	}
}
