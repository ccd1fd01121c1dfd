package app;

import app.ui3.OptionsPanel;

/**
 * Every callback is empty; a subclass overrides only the events it needs.
 */
public class ProfileAdapter
{
    public void onSelect(OptionsPanel p) {}
    public void onRemove(OptionsPanel p) {}
    public void onRename(OptionsPanel p) {}
    public void onReset() {}
}
