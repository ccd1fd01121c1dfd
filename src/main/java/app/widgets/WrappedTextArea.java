package app.widgets;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * A word-wrapping, transparent, unfocusable text area whose margin is kept as an inner empty
 * border.
 */
public class WrappedTextArea extends JTextArea {
	private Border customBorder = null;


	public WrappedTextArea() {
		this.configure();
	}

	private void configure() {
		this.setLineWrap(true);       // be sure to control the wrapping
		this.setWrapStyleWord(true);  // prefer word breaks when wrapping
		this.setBorder(null);         // be sure no flat decorative border appears
		this.setFocusable(false);     // be sure this component doesn't receive input focus

		this.setOpaque(false);     // give up the paint-the-whole-background rendering

		// The look and feel reads this property and would otherwise paint its own opaque
		// background.
		this.putClientProperty("Synthetica.opaque", Boolean.FALSE);  // override from the LAF
	}

	// This call emulates a margin by adding a custom empty border inside any
	// existing outer border:
	public void setPadding(int top, int left, int base, int right) {
		Border oldBorder = this.getBorder();
		// Only the outer part of an existing compound border is kept, so repeated calls replace
		// the padding instead of nesting it.
		if (oldBorder != null && CompoundBorder.class.isInstance(oldBorder)) {
			oldBorder = ((CompoundBorder) oldBorder).getOutsideBorder();
		}
		else if (oldBorder == this.customBorder) {
			oldBorder = null;
		}

		this.customBorder = BorderFactory.createEmptyBorder(top, left, base, right);

		// Construct a compound border from the new empty border plus any old border:
		if (oldBorder != null) {
			super.setBorder(BorderFactory.createCompoundBorder(oldBorder, this.customBorder));
		}
		else {
			super.setBorder(this.customBorder);
		}
	}

	public void setBorder(Border newBorder) {
		// Once padding exists, a new compound border keeps only its outer part and has the padding
		// inserted inside.
		if (this.customBorder != null && newBorder != null && CompoundBorder.class.isInstance(newBorder)) {
			Border outerBorder = ((CompoundBorder) newBorder).getOutsideBorder();
			newBorder = BorderFactory.createCompoundBorder(outerBorder, this.customBorder);
		}
		super.setBorder(newBorder);
	}

	/**
	 * Margins are redirected to padding; a null margin is ignored.
	 */
	public void setMargin(Insets newMargins) {
		if (newMargins != null) {
			this.setPadding(newMargins.top, newMargins.left, newMargins.bottom, newMargins.right);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

}
