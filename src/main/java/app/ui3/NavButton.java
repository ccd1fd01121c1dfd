/*
 * Draws a themed navigation button whose label is painted by hand over the skin's state icons, not
 * through JButton's own text. The constructor registers a NavButtonListener with the controller so
 * the skin images, font and colours are reapplied on each tick. setBlinking drives a 500 ms Swing
 * timer whose BlinkTimerListener flips blinkOn and repaints, and paint() swaps the label colours
 * by that flag.
 */
package app.ui3;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

import app.PlaybackController;
import app.SkinDecorator;

public class NavButton extends JButton {
	
	private String label = null;
	private Timer blinkTimer = null;
	/**
	 * Package-visible so BlinkTimerListener can toggle it; paint() reads it only while the timer
	 * is running.
	 */
	boolean blinkOn = false;
	private Color selectedColor;
	private Font labelFont;
	private boolean shadowText;
	private Color shadowColor;
	/**
	 * Extra vertical shift from the theme, added to the computed baseline.
	 */
	private int labelOffsetY = 0;
	
	/**
	 * Leaves label null, so paint() draws no text.
	 */
	public NavButton() {
		super();
	}
	
	public NavButton(String label, PlaybackController host) {
		super();
		this.label = label;	
		this.setOpaque(false);
		this.setBorderPainted(false);
		this.setFocusPainted(false);
		this.setContentAreaFilled(false);
		applyTheme(host.getMainPanel());
		host.addListenerLogged(new NavButtonListener(this), "NavButton");
	}
	
	public void applyTheme(SkinDecorator theme) {
		selectedColor = theme.colorScheme;
		this.setSelectedIcon(new ImageIcon(theme.getImage("Button.Selected.png")));
		this.setPressedIcon(new ImageIcon(theme.getImage("Button.Selected.png")));
		this.setRolloverSelectedIcon(new ImageIcon(theme.getImage("Button.MouseOver.png")));
		this.setRolloverIcon(new ImageIcon(theme.getImage("Button.MouseOver.png")));		
		this.setIcon(new ImageIcon(theme.getImage("Button.Deselected.png")));
		labelFont = theme.buttonFont;
		shadowColor = theme.buttonFontColor;		
		shadowText = theme.buttonFont3D;
		labelOffsetY = theme.buttonFontYOffset;
	}
	
	/**
	 * The timer is created once and reused; after stop() it is kept, so isBlinking() then reports
	 * false.
	 */
	public void setBlinking(boolean blinking) {
		if (blinking) {
			if (blinkTimer == null) {
				blinkTimer = new Timer(500, new BlinkTimerListener(this));
			}
			blinkTimer.start();
		} else if (blinkTimer != null) { 
			blinkTimer.stop();
		}
	}
	
	public boolean isBlinking() {
		if (blinkTimer == null) return false;
		return blinkTimer.isRunning();
	}
	
	@Override
	public void setText(String text) {
		// Stores the label only; super.setText is not called, so JButton keeps no text of its own
		// and paint() draws this label instead.
		this.label = text;
	}
	
	public String getTrimmedLabel() {
		return label.trim();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (label != null) {			
			g.setFont(labelFont);			
			FontMetrics fm = g.getFontMetrics();
			int strWidth = fm.stringWidth(label);
			int strHeight = fm.getAscent();
			// Centres the text. For example, with width 100, string width 40, height 30, ascent 12
			// and descent 3, x = 50 - 20 = 30 and y = 15 + 6 - 3 = 18, plus labelOffsetY.
			int x = (this.getWidth() / 2) - (strWidth / 2);
			int y = (this.getHeight() / 2) + (strHeight / 2) - fm.getDescent() + labelOffsetY;
			// While blinking, with 3D text, the two phases swap which colour sits at the base
			// position and which at the one-pixel offset. Without 3D text, one string at the
			// offset alternates between shadowColor and selectedColor.
			if (this.isBlinking()) {
				if (shadowText) {
					if (blinkOn) {
						g.setColor(selectedColor);
						g.drawString(label, x, y);
						g.setColor(Color.white);
						g.drawString(label, x+1, y+1);
					} else {
						g.setColor(Color.white);
						g.drawString(label, x, y);
						g.setColor(selectedColor);
						g.drawString(label, x+1, y+1);
					}
				} else {
					if (blinkOn) {						
						g.setColor(shadowColor);
						g.drawString(label, x+1, y+1);
					} else {
						g.setColor(selectedColor);
						g.drawString(label, x+1, y+1);
					}
				}
			} else {
				if (shadowText) {
					// The selected colour goes at the base position, and the shadow colour is
					// drawn one pixel down and right on top of it.
					g.setColor(selectedColor);
					g.drawString(label, x, y);
					g.setColor(shadowColor);
					g.drawString(label, x+1, y+1);
				} else {					
					g.setColor(shadowColor);					
					g.drawString(label, x+1, y+1);
				}
			}
		}
	}
}
