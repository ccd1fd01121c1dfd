/*
 * Forwards model scene events to a MoleculePanel by calling markDirty: on an edit whose index
 * matches the primary or selected index, on an added page while annotations show, and on close.
 */
package jalmeren;

import app.drill.SceneEvent;
import app.drill.SceneListener;

class RepaintListener extends SceneListener {
	final MoleculePanel owner;

	RepaintListener(MoleculePanel owner) {
		this.owner = owner;
	}

	@Override
	public void onCellEdited(SceneEvent event) {
		boolean matches = ((event.getIndex() == owner.primaryIndex) | (event.getIndex() == owner.selectedIndex));
		if (matches) {
			owner.markDirty();
		}
	}

	@Override
	public void onPageAdded(SceneEvent event) {
		if (owner.showAnnotations) {
			owner.markDirty();
		}
	}

	@Override
	public void onClosed(SceneEvent event) {
		owner.markDirty();
	}
}
