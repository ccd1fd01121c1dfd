// Stand-in for com.sun.awt.AWTUtilities (JDK 6u10 private API, gone from JDK 17): window opacity
// through Window.setOpacity, a see-through window through a transparent background. Where the
// screen cannot show translucent windows (or the window is decorated) the window stays opaque.
package com.sun.awt;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Dialog;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Window;

public class AWTUtilities {
	/**
	 * Unlike the JDK class, which passes the call on and throws, this does nothing where
	 * translucency is unsupported.
	 */
	public static void setWindowOpacity(Window window, float opacity) {
		if (supports(window, WindowTranslucency.TRANSLUCENT)) window.setOpacity(opacity);
	}

	public static void setWindowOpaque(Window window, boolean opaque) {
		if (!supports(window, WindowTranslucency.PERPIXEL_TRANSLUCENT)) return;
		Color c = window.getBackground() == null ? Color.white : window.getBackground();
		window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), opaque ? 255 : 0));
	}

	private static boolean supports(Window window, WindowTranslucency kind) {
		boolean undecorated = window instanceof Frame ? ((Frame) window).isUndecorated()
			: !(window instanceof Dialog) || ((Dialog) window).isUndecorated();
		return undecorated && window.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(kind);
	}
}
