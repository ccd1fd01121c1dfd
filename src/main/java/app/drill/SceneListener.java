/*
 * Gives empty handlers for every scene and palette event, so a listener subclass overrides only
 * the events it needs and ignores the rest.
 */
package app.drill;

import figurine.PaletteEvent;

import java.util.EventListener;

public class SceneListener implements EventListener
{
	public void onSelectionChanged(SceneEvent evt) {}
	public void onCellEdited(SceneEvent evt) {}
	public void onPageAdded(SceneEvent evt) {}
	public void onPageRemoved(SceneEvent evt) {}
	public void onPageMoved(SceneEvent evt) {}
	public void onStyleChanged(SceneEvent evt) {}
	public void onDataLoaded(SceneEvent evt) {}
	public void onDataSaved(SceneEvent evt) {}
	public void onModeChanged(SceneEvent evt) {}
	public void onClosed(SceneEvent evt) {}
	
	/**
	 * Palette handlers take a separate event type from the scene handlers above.
	 */
	public void onPaletteSelected(PaletteEvent evt) {}
	public void onPaletteEdited(PaletteEvent evt) {}
	public void onPaletteAdded(PaletteEvent evt) {}
	public void onPaletteRemoved(PaletteEvent evt) {}
	public void onPaletteReset(PaletteEvent evt) {}
}
