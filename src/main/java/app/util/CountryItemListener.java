/*
 * Forwards every item event from the country combo to AddressPanel.countryChanged, which swaps the
 * region inputs.
 */
package app.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CountryItemListener implements ItemListener {
	final AddressPanel panel;

	CountryItemListener(AddressPanel ap) {
		panel = ap;
	}

	public void itemStateChanged(ItemEvent ev) {
		panel.countryChanged(ev);
	}
}
