package app.perspective;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.PlaybackController;
import app.SkinDecorator;
import app.drill.DrillFile;
import layout.AlignedFlowLayout;

/** 
 * Graphical panel displays information for a "Practice Mode" widget.
 */
public class PracticeModePanel extends JPanel {

    // private reference to the practice mode handler
    private CounterPanel practiceView;
    // main layout parent, layout and text positions
    private AlignedFlowLayout boxLayout = new AlignedFlowLayout();
    private JLabel titleLabel = new JLabel();

    /** Creates new form PracticeModePanel */
    public PracticeModePanel() {
        // The no-argument form builds its own practice view before init() adds it.
        try {
            // initialize practice view
            practiceView = new CounterPanel();
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Creates new form PracticeModePanel */
    public PracticeModePanel(DrillFile drill, PlaybackController ctrl) {

        // If PracticeCounter construction throws, init() is skipped and the panel stays empty.
        try {
            // initialize practice view
            practiceView = new CounterPanel();
            init();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds all objects for the panel
     */
    private void init() {

        // set label properties
        this.setPreferredSize(new Dimension(130, 140));
        // Fixed preferred size of 130 x 140 pixels.
        this.setLayout(boxLayout);
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 16));
        titleLabel.setForeground(Color.white);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Practice Mode");

        this.setOpaque(true);
        boxLayout.setHgap(0);
        boxLayout.setVgap(3);

        // add contents
        this.add(titleLabel);
        this.add(practiceView);
    }

    /**
     * Sets the current count value displayed in this panel
     */
    public void setCount(int count) {
        practiceView.setCounter(count);
    }

    /**
     * Applies current UI color scheme to application
     * @param decorator skin providing the colors
     */
    public void applyTheme(SkinDecorator decorator) {
        practiceView.applyTheme(decorator);
        // use the skin color as background

        this.setBackground(decorator.colorScheme);

    }
}
