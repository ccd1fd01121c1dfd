/*
 * A label drawn as three stacked HintLabel copies of the same text, each shifted one offset step
 * further, so a white copy and a darkened copy around the main text give a raised or sunken look.
 * Nearly every setter stores the value and forwards it to all three children, behind a null check
 * because Swing may call these overrides before the constructor creates the labels. Child
 * positions and sizes are recomputed on every setSize or setBounds. Painting goes through a
 * ComponentPainter built with this label, while paintSuper does the opaque background fill and the
 * child painting.
 */
package ui.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class LayeredLabel extends JComponent
        implements SwingConstants, GradientSkin {
    private final ComponentPainter painter;
    /**
     * Added main, shadow, highlight; Swing paints lower indexes on top, so main lies over shadow
     * and highlight lies underneath.
     */
    HintLabel shadowLabel, mainLabel, highlightLabel;
    boolean raised = true;
    /**
     * Pixel step between stacked labels; each child is two steps smaller than the outer size per
     * axis.
     */
    int horizontalOffset = 1, verticalOffset = 1;
    /**
     * Built in the constructor for text antialiasing and fractional metrics; HintLabel applies
     * them, and getPreferredSize measures differently when they are present.
     */
    RenderingHints renderingHints = null;
    String text = "JBC";
    /**
     * What getForeground returns; setForeground never leaves it null.
     */
    Color foregroundColor = null;
    Color defaultForeground = new Color(132, 132, 204);
    Font font = new FontUIResource(Font.decode("Dialog-Plain-28"));

    public LayeredLabel() {
        super();
        painter = new ComponentPainter(this);
        // Null layout: children are placed by hand in layoutLabels and sized in setSize and
        // setBounds.
        setLayout(null);
        shadowLabel = new HintLabel(this);
        mainLabel = new HintLabel(this);
        highlightLabel = new HintLabel(this);
        add(mainLabel);
        add(shadowLabel);
        add(highlightLabel);
        layoutLabels();
        // Feeding the current values back through the setters pushes them to the newly created
        // children.
        setToolTipText(getToolTipText());
        setFont(font);
        setBackground(getBackground());
        setForeground(getForeground());
        setText(getText());
        // renderingHints is still null here, so this first size comes from the plain JLabel branch
        // of getPreferredSize.
        setSize(getPreferredSize());
        setEnabled(isEnabled());
        setOpaque(isOpaque());
        setAlignment(CENTER);
        // The version string is compared as text; when the check passes, later getPreferredSize
        // calls measure with the font directly.
        if (System.getProperty("java.version").compareTo("1.3") >= 0) {
            RenderingHints.Key antialiasingKey = RenderingHints.KEY_TEXT_ANTIALIASING;
            Object antialiasingValue = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
            RenderingHints.Key fractionalKey = RenderingHints.KEY_FRACTIONALMETRICS;
            Object fractionalValue = RenderingHints.VALUE_FRACTIONALMETRICS_ON;
            renderingHints = new RenderingHints(antialiasingKey, antialiasingValue);
            renderingHints.put(fractionalKey, fractionalValue);
        }
    }

    public LayeredLabel(String text) {
        this();
        setText(text);
        // Resizes again after the new text, now with any rendering hints present.
        setSize(getPreferredSize());
    }

    public void setToolTipText(String toolTipText) {
        super.setToolTipText(toolTipText);
        if (highlightLabel != null) {
            shadowLabel.setToolTipText(toolTipText);
            mainLabel.setToolTipText(toolTipText);
            highlightLabel.setToolTipText(toolTipText);
        }
    }

    public void updateUI() {
        super.updateUI();
        if (highlightLabel != null) {
            shadowLabel.updateUI();
            mainLabel.updateUI();
            highlightLabel.updateUI();
        }
        // Reapplies colours and font after the look and feel resets them, so UI-resource values
        // give way to this label's own defaults.
        setBackground(getBackground());
        setForeground(getForeground());
        setFont(font);
    }

    public void setRaised(boolean raised) {
        this.raised = raised;
        // Running setForeground again swaps which child gets white and which gets the darkened
        // colour.
        setForeground(getForeground());
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
        // Setting the current size re-lays and resizes the children for the new offset; the outer
        // size itself does not change.
        setSize(getSize());
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        setSize(getSize());
    }

    public Color getBackground() {
        return super.getBackground();
    }

    public void setBackground(Color background) {
        Color bg = background;
        // Null or look-and-feel backgrounds become UIManager's control colour.
        if (bg == null || bg instanceof ColorUIResource) {
            bg = UIManager.getColor("control");
        }
        super.setBackground(bg);
    }

    public Color getForeground() {
        return foregroundColor;
    }

    public void setForeground(Color foreground) {
        foregroundColor = foreground;
        Color fg = foreground;
        // Null or ColorUIResource input stores the default as a ColorUIResource but hands the
        // children the plain default colour.
        if (foregroundColor == null || foregroundColor instanceof ColorUIResource) {
            foregroundColor = new ColorUIResource(defaultForeground);
            fg = defaultForeground;
        }
        if (highlightLabel != null) {
            mainLabel.setForeground(fg);
            // Raised puts white on the shadow label and the colour darkened three times on the
            // highlight label; sunken swaps the two.
            if (raised) {
                shadowLabel.setForeground(Color.white);
                highlightLabel.setForeground(fg.darker().darker().darker());
            } else {
                shadowLabel.setForeground(fg.darker().darker().darker());
                highlightLabel.setForeground(Color.white);
            }
        }
    }

    public Font getFont() {
        // A null or UI-resource font is replaced by a new Dialog plain 28 font on each call, so
        // only fonts set as plain Font objects are returned as given.
        if (font == null || font instanceof FontUIResource) {
            font = new FontUIResource(Font.decode("Dialog-Plain-28"));
        }
        return font;
    }

    public void setFont(Font font) {
        // The font reaches the children unchanged, even when it is a UI resource.
        this.font = font;
        if (highlightLabel != null) {
            shadowLabel.setFont(this.font);
            mainLabel.setFont(this.font);
            highlightLabel.setFont(this.font);
        }
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (highlightLabel != null) {
            shadowLabel.setEnabled(b);
            mainLabel.setEnabled(b);
            highlightLabel.setEnabled(b);
        }
    }

    public void setOpaque(boolean b) {
        super.setOpaque(b);
        if (highlightLabel != null) {
            // Children stay transparent whatever is asked, so the lower layers show through;
            // updateUI then reapplies colours and font.
            shadowLabel.setOpaque(false);
            mainLabel.setOpaque(false);
            highlightLabel.setOpaque(false);
        }
        updateUI();
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
        if (highlightLabel != null) {
            shadowLabel.setVisible(b);
            mainLabel.setVisible(b);
            highlightLabel.setVisible(b);
        }
    }

    public void setText(String text) {
        this.text = text;
        if (highlightLabel != null) {
            shadowLabel.setText(text);
            mainLabel.setText(text);
            highlightLabel.setText(text);
        }
    }

    public String getText() {
        return text;
    }

    public Dimension getPreferredSize() {
        JLabel label = new JLabel();
        label.setFont(getFont());
        label.setBorder(getBorder());
        // Both branches add two offset steps per axis; without hints the JLabel measures the text
        // plus a trailing m.
        if (renderingHints == null) {
            label.setText(getText() + "m");
            Dimension dim = label.getPreferredSize();
            dim.width += horizontalOffset * 2;
            dim.height += verticalOffset * 2;
            return dim;
        } else {
            // With hints a textless label gives the base size, then the width of text plus m and
            // the font's maximum character height are added; for example a 0 by 0 base, offsets 1,
            // string width 60.4 and height 33.2 give 62 by 35 after int truncation.
            Dimension dim = label.getPreferredSize();
            dim.width += horizontalOffset * 2;
            dim.height += verticalOffset * 2;
            FontRenderContext fontRenderContext =
                    new FontRenderContext(null, true, true);
            dim.width += getFont().getStringBounds(getText() + "m", fontRenderContext).getWidth();
            Rectangle2D maxCharBounds = getFont().getMaxCharBounds(fontRenderContext);
            dim.height += maxCharBounds.getHeight();
            return dim;
        }
    }

    public Dimension getMinimumSize() {
        // Minimum equals preferred, so layouts that honour minimum sizes keep the full text
        // visible.
        return getPreferredSize();
    }

    public void setBorder(Border border) {
        super.setBorder(border);
        // Re-lays the children so they shift inside the new border insets.
        setSize(getSize());
    }

    private void layoutLabels() {
        Insets insets = new Insets(0, 0, 0, 0);
        Border border = getBorder();
        if (border != null) {
            insets = border.getBorderInsets(this);
        }
        if (highlightLabel != null) {
            // Shadow sits at the border inset, main one offset step further and highlight two
            // steps further.
            shadowLabel.setLocation(insets.top, insets.left);
            mainLabel.setLocation(insets.top + horizontalOffset, insets.left + verticalOffset);
            highlightLabel.setLocation(insets.top + horizontalOffset * 2, insets.left + verticalOffset * 2);
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        layoutLabels();
        Insets insets = new Insets(0, 0, 0, 0);
        Border border = getBorder();
        if (border != null) {
            insets = border.getBorderInsets(this);
        }
        if (highlightLabel != null) {
            // Each child gets the outer size less two offset steps and the insets: 100 by 40 with
            // offsets 1 and no border gives 98 by 38.
            shadowLabel.setSize(width - horizontalOffset * 2 - insets.left - insets.right, height - verticalOffset * 2 - insets.top - insets.bottom);
            mainLabel.setSize(width - horizontalOffset * 2 - insets.left - insets.right, height - verticalOffset * 2 - insets.top - insets.bottom);
            highlightLabel.setSize(width - horizontalOffset * 2 - insets.left - insets.right, height - verticalOffset * 2 - insets.top - insets.bottom);
        }
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        layoutLabels();
        Insets insets = new Insets(0, 0, 0, 0);
        Border border = getBorder();
        if (border != null) {
            insets = border.getBorderInsets(this);
        }
        if (highlightLabel != null) {
            // Same child sizing as setBounds, applied when the size is changed directly.
            shadowLabel.setSize(width - horizontalOffset * 2 - insets.left - insets.right, height - verticalOffset * 2 - insets.top - insets.bottom);
            mainLabel.setSize(width - horizontalOffset * 2 - insets.left - insets.right, height - verticalOffset * 2 - insets.top - insets.bottom);
            highlightLabel.setSize(width - horizontalOffset * 2 - insets.left - insets.right, height - verticalOffset * 2 - insets.top - insets.bottom);
        }
    }

    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    public final void paintSuper(Graphics g) {
        // With no UI delegate JComponent paints no background, so an opaque label fills it here
        // before the children are painted.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paint(g);
    }

    public void paint(Graphics g) {
        painter.paint(g);
    }

    public void setAlignment(int alignment) {
        if (highlightLabel != null) {
            // Alignment is kept only on the children, not on this label.
            shadowLabel.setHorizontalAlignment(alignment);
            mainLabel.setHorizontalAlignment(alignment);
            highlightLabel.setHorizontalAlignment(alignment);
        }
    }
}
