/*
 * Passes every property change event it receives, unfiltered, to handleContinue on the wizard
 * given at construction.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards <code>PropertyChange</code> events to the wizard's continue handler.
 */
class ValueChangeRelay implements PropertyChangeListener
{
	final ActivationWizardPanel controller;

	ValueChangeRelay(ActivationWizardPanel wizard)
	{
		controller = wizard;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		controller.handleContinue(event);
	}
}
