/*
 * Asks the ProfileEditorDialog to select the password text through selectPassword each time the
 * field it listens to gains focus.
 */
package app.profile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PasswordFocusListener extends java.awt.event.FocusAdapter
{
	final ProfileEditorDialog editor;

	PasswordFocusListener(ProfileEditorDialog editor)
	{
		this.editor = editor;
	}

	public void focusGained(FocusEvent event)
	{
		editor.selectPassword(event);
	}
}
