package ui.beans;

import java.awt.Dimension;

import javax.swing.Icon;

public class JbcTextIconBean extends GradientButton {
    public JbcTextIconBean() {
        // The text is empty and the default size is 80 by 50.
        this("", null);
        setSize(new Dimension(80, 50));
    }

    public JbcTextIconBean(String text, Icon icon) {
        super(text, icon);
        // Buttons are drawn with rounded corners and a 6-pixel shadow.
        setRound(true);
        setShadowWidth(6);
    }
}
