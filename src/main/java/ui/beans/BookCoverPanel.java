package ui.beans;

import java.awt.Dimension;

import javax.swing.Icon;

public class BookCoverPanel extends GradientButton {
    public BookCoverPanel() {
        // The text is empty and the default size is 80 by 50.
        this("", null);
        setSize(new Dimension(80, 50));
    }

    public BookCoverPanel(String text, Icon icon) {
        super(text, icon);
        // Buttons are drawn with rounded corners and a 6-pixel shadow.
        setRound(true);
        setShadowWidth(6);
    }
}
