package app.widgets;

import java.lang.reflect.Field;

import javax.swing.JComboBox;

/**
 * A combo box whose popup is forced heavyweight so it can draw over native components.
 */
public class HeavyweightComboBox extends JComboBox {


	public HeavyweightComboBox() {
		this.enableHeavyPopup();
	}

	/**
	 * Have the popup menu created as a heavyweight component.
	 */
	private void enableHeavyPopup() {
		Class property;
		Field keyField;

		// Relies on a private Swing key; if it cannot be read, the popup stays in its default mode
		// and the trace is printed.
		try {
			// Get the private type ClientPropertyKey, without which you're stuck!
			property = Class.forName("javax.swing.ClientPropertyKey");

			// get at the private field 'PopupFactory_FORCE_HEAVYWEIGHT_POPUP':
			keyField = property.getDeclaredField("PopupFactory_FORCE_HEAVYWEIGHT_POPUP");

			// make it accessible regardless of visibility or scope (!!):
			keyField.setAccessible(true);

			Object forceHeavyPopupKey = keyField.get(null);

			// enable the popup menu to be heavyweight:
			this.putClientProperty(forceHeavyPopupKey, Boolean.TRUE);
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

}
