/*
 * Listener base class with an empty settingsChanged; Settings calls it after open and after saving
 * modified data.
 */
package app.activation.ui;

import java.util.EventListener;

public class SettingsListener
	implements EventListener
{
	public void settingsChanged(SettingsEvent e) {}
}
