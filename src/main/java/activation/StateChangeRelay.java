/*
 * Passes every property change event it receives, unfiltered, to handleCancelState on the wizard
 * given at construction.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards <code>PropertyChange</code> events to the wizard's cancel handler.
 */
class StateChangeRelay implements PropertyChangeListener
{
	final ActivationWizardPanel controller;

	StateChangeRelay(ActivationWizardPanel wizard)
	{
		controller = wizard;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		controller.handleCancelState(event);
	}
}
