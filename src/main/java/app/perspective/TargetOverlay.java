/*
 * Draws the MoleculePanel's drill view and then a red target marker at the owning card panel's
 * hoverPoint, if one is set.
 */
package app.perspective;

import java.awt.Color;
import java.awt.Graphics;

import app.chart.view.ViewTransform;
import app.drill.DrillFile;
import jalmeren.MoleculePanel;

class TargetOverlay extends MoleculePanel {
	final PerformerCardPanel owner;
	
	public TargetOverlay(PerformerCardPanel parent,ViewTransform view,DrillFile drill){
		super(view,drill);
		this.owner = parent;
	}
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.red);
		if (this.owner.hoverPoint != null) {
			// Four concentric circles of radius 5, 10, 15 and 20 pixels, each centred on the
			// hovered point.
			g.drawOval(this.owner.hoverPoint.x - 5, this.owner.hoverPoint.y - 5,10, 10);
			g.drawOval(this.owner.hoverPoint.x - 10, this.owner.hoverPoint.y - 10,20, 20);
			g.drawOval(this.owner.hoverPoint.x - 15, this.owner.hoverPoint.y - 15,30, 30);
			g.drawOval(this.owner.hoverPoint.x - 20, this.owner.hoverPoint.y - 20,40, 40);
		}
	}
}
