package app.perspective;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import app.SkinDecorator;
import layout.AlignedFlowLayout;

/**
 * A custom panel which shows a set value and a count value over a background
 * image.  Simulates a digital display value on hardware.
 */
public class CounterPanel extends JPanel {

    // background image painted behind the components
    private ImageIcon backgroundImage = null;

    // JLabel components seen in LCD display
    private JLabel setLabel = new JLabel();
    /**
     * Shows the text given to setValueText, under the "Set" label.
     */
    private JLabel countLabel = new JLabel();
    private JLabel countValue = new JLabel();
    /**
     * Package-visible because CounterFlashListener changes its color to end a flash.
     */
    JLabel counterValue = new JLabel();

    // panels used for static text and 7-segment values
    private JPanel valuePanel = new JPanel();
    private JPanel labelPanel = new JPanel();

    // layouts used in the main panel and its subpanels
    private AlignedFlowLayout flowLayout = new AlignedFlowLayout();
    private GridLayout labelLayout = new GridLayout();
    private GridLayout valueLayout = new GridLayout();
    private AlignedFlowLayout mainLayout = new AlignedFlowLayout();

    // timer which restores the counter color after a flash
    private Timer flashTimer = new Timer(150, new CounterFlashListener(this));

    /** Default constructor */
    public CounterPanel() {
        // Construction errors are printed and swallowed, leaving a partly built panel.
        try {
            // build ui elements
            layoutComponents();

            // the flash timer fires only once
            flashTimer.setRepeats(false);

            // Matches the 110 x 42 background image named in applyTheme.
            setSize(getDefaultSize());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the labels and subpanels of this panel.
     */
    private void layoutComponents() {

        // main layout
        setLayout(mainLayout);

        // static labels
        setLabel.setFont(new java.awt.Font("Dialog", 1, 10));
        setLabel.setForeground(Color.green);
        setLabel.setHorizontalAlignment(SwingConstants.CENTER);
        setLabel.setText("Set");
        countLabel.setFont(new java.awt.Font("Dialog", 1, 10));
        countLabel.setForeground(Color.green);
        countLabel.setHorizontalAlignment(SwingConstants.CENTER);
        countLabel.setText("Count");

        // set value display
        countValue.setFont(new java.awt.Font("Monospaced", 1, 14));
        countValue.setForeground(Color.green);
        countValue.setHorizontalAlignment(SwingConstants.CENTER);
        countValue.setText("0");

        // counter value display
        counterValue.setFont(new java.awt.Font("Monospaced", 1, 14));
        counterValue.setForeground(Color.green);
        counterValue.setHorizontalAlignment(SwingConstants.CENTER);
        counterValue.setText("000");

        // main panel attributes - use background screen image
        this.setOpaque(false);
        // flowLayout is configured here but never installed on a container; mainLayout is the
        // layout in use.
        flowLayout.setAlignment(FlowLayout.CENTER);
        flowLayout.setHgap(10);
        flowLayout.setVgap(0);

        // add labels/value to subpanels for layout
        labelPanel.setLayout(labelLayout);
        valuePanel.setLayout(valueLayout);

        // Subpanels are transparent so the background image painted by this panel shows through.
        labelPanel.setOpaque(false);
        valuePanel.setOpaque(false);

        mainLayout.setAlignment(FlowLayout.CENTER);
        mainLayout.setHgap(10);
        mainLayout.setVgap(0);

        labelPanel.add(setLabel);
        labelPanel.add(countLabel);
        valuePanel.add(countValue);
        valuePanel.add(counterValue);
        add(labelPanel);
        add(valuePanel);
    }

    /**
     * Applies the current skin's background image
     *
     * @param decorator skin providing the image
     */
    public void applyTheme(SkinDecorator decorator) {
        // load the background image from the current skin
        backgroundImage = new ImageIcon(decorator.getImage("Screen110X42.png"));
        repaint();
    }

    /** Paints this component */
    @Override
    public void paint(Graphics g) {

        if (backgroundImage != null) {
            // The image is drawn before super.paint so the child labels are painted over it.
            g.drawImage(backgroundImage.getImage(), 0, 0, this);
        }

        super.paint(g);
    }

    /** Sets the displayed counter value */
    public void setCounter(int counter) {
        this.counterValue.setText(Integer.toString(counter));
    }

    /** Sets the displayed set value */
    public void setValueText(String value) {
        this.countValue.setText(value);
    }

    /** Briefly shows the counter value in red */
    public void flash() {
        // flashTimer fires once after 150 ms and turns the text green again. A second flash during
        // that time restarts the timer.
        counterValue.setForeground(Color.red);
        flashTimer.start();
    }

//////////////////////////////////////////////////////////////////////////////
// Static Methods
//////////////////////////////////////////////////////////////////////////////
    /** Standard size for the counter panel */
    public static Dimension getDefaultSize() {
        // 110 x 42 pixels, matching the "Screen110X42.png" skin image.
        return new Dimension(110, 42);
    }
}
