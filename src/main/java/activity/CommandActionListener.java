package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A choice in the ask module records its value in the question set, then ends the module and
 * advances the script.
 */
class CommandActionListener
	implements ActionListener
{
	final AskModule owner;

	CommandActionListener(AskModule module)
	{
		super();
		owner = module;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.getSession().speak("MOUSE_CLICK");
		String actionCommand = event.getActionCommand();

		owner.questionSet.setVariable(owner.question, actionCommand, owner.maxValue);
		owner.deactivate();
		owner.refresh();
	}
}
