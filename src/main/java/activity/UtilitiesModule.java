/*
 * Shows a bordered panel with a title from the mode and four fixed buttons. The buttons are
 * enabled and wired to UtilityActionListener only while the step is active, and they are disabled
 * and unwired on deactivation. A resize listener re-adds the panel on each size change.
 */
package activity;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import app.widgets.FlatButton;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;

/**
 * Show a panel of utility buttons
 */
public class UtilitiesModule
  extends CommandBase
{
	public static String TYPE_NAME = "UTILITIES";

	private JPanel panel = new JPanel();
	private AlignedFlowLayout layout = new AlignedFlowLayout();
	private LayeredLabel titleLabel = new LayeredLabel();

	private Vector items = new Vector();
	private ActionListener itemListener = new UtilityActionListener(this);
	private ComponentListener resizeListener = new UtilityResizeAdapter(this);

	public UtilitiesModule(ActivityParams values)
	{
		super(values, TYPE_NAME);

		titleLabel.setText(values.getMode());
		titleLabel.setRaised(true);

		titleLabel.setFont(new Font("Dialog", Font.PLAIN, 22));
		titleLabel.setRaised(false);
		panel.setLayout(layout);
		panel.add(titleLabel);

		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		// The background follows the skin's color scheme only at construction and is not reapplied
		// later.
		panel.setBackground(getSession().getMainPanel().colorScheme);
		addItem("Assignments", "#assign");
		addItem("Fingering Charts", "#finger");
		addItem("Check for Updates", "#updater");
		addItem("Exit", "~next~");
	}

	/**
	 * Play the click sound when a button in our panel is pressed
	 */
	void onUtilityClick(ActionEvent e)
	{
		// Only plays the click sound; the event itself is not inspected.
		getSession().speak("MOUSE_CLICK");
	}

	/**
	 * get a particular menu item
	 */
	private FlatButton getItem(int index)
	{
		return (FlatButton) items.elementAt(index);
	}

	private void addItem(String label, String command)
	{
		FlatButton item = createButton(label, command);
		// Every button gets the same bold 14-point font, whatever the skin.
		item.setFont(new Font("SanSerif", Font.BOLD, 14));
		items.add(item);
		panel.add(item);
	}

	@Override
	public void onRefresh()
	{
		// Removing and re-adding the panel brings it back on top of the view's content.
		getSequence().removeContent(panel);
		getSequence().setContent(panel);
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;
		super.activate();
		for (int i = 0; i < items.size(); ++i)
		{
			getItem(i).setEnabled(true);
			// Listeners are added here and removed in deactivate, and the isActive guard keeps a
			// repeat activation from adding them twice.
			getItem(i).addActionListener(itemListener);
		}

		panel.addComponentListener(resizeListener);
		if (panel.getWidth() == 0)
		{
			getSequence().setContent(panel);
		}
		else
		{
			getSequence().setContent(panel);
		}
	}

	@Override
	synchronized public void deactivate()
	{
		super.deactivate();

		for (int i = 0; i < items.size(); ++i)
		{
			getItem(i).setEnabled(false);
			getItem(i).removeActionListener(itemListener);
		}
		panel.removeComponentListener(resizeListener);
		getSequence().removeContent(panel);
	}
}
