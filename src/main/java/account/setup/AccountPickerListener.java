/*
 * Relays the account picker's callback to the downloader panel: on a passing result, it stores the
 * picked account in the panel and starts opening that account.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import accountpicker.AccountPicker;

class AccountPickerListener implements ActionListener 
{
	final DrillDownloaderPanel panel;
	private final AccountPicker accountPicker;

	AccountPickerListener (DrillDownloaderPanel parent, AccountPicker picker)
	{
		panel = parent;
		accountPicker = picker;
	}

	public void actionPerformed (ActionEvent e)
	{
		if (e.getActionCommand().equalsIgnoreCase("AccountPicker Passed")) {
			panel.selectedAccount = accountPicker.getSelectedAccount();
			panel.openAccount ();
		}
	}

}
