/*
 * Supplies empty default handlers for profile select, remove, rename and reset events.
 */
package app;

public class ProfileAdapter
{
    public void onSelect(TranslatorEvent p) {}
    public void onRemove(TranslatorEvent p) {}
    public void onRename(TranslatorEvent p) {}
    public void onReset() {}
}
