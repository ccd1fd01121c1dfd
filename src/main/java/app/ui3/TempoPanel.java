/*
 * Builds a Swing panel with a titled tempo slider, a green numeric readout with a units caption,
 * and a note giving the best score reachable at the current tempo. Three small listener classes
 * forward the slider's change, drag and release events back into this panel, and the drag and
 * release handlers recompute bestScore and rewrite the readout and note. Caller tempos pass
 * through scaleFactor, which setScale sets and which setRange and setTempo read, so setScale must
 * come first. getFraction reports the slider position relative to its maximum, and outside code
 * can attach extra mouse listeners to the slider.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

import app.SkinDecorator;
import ui.beans.LayeredLabel;

public class TempoPanel extends JPanel  {
    private BorderLayout mainLayout = new BorderLayout();
    private LayeredLabel tempoLabel = new LayeredLabel();
	private LayeredLabel scoreNote = new LayeredLabel();
    private JPanel valuePanel = new JPanel();
	private JLabel valueLabel = new JLabel();
    private BorderLayout valuePanelLayout = new BorderLayout();
	private JPanel sliderPanel = new JPanel();
    private BorderLayout sliderPanelLayout = new BorderLayout();
	private Border sliderPanelBorder;
	private Border valuePanelBorder;
	/**
	 * Best score out of 100 for the current slider value; it stays 0 until updateBestScore first
	 * runs, and the note's starting text is not built from it.
	 */
	private int bestScore = 0;
	private JSlider tempoSlider = new JSlider();
	private JLabel bpmLabel = new JLabel();
	private JPanel markingPanel = new JPanel();
	private JLabel andanteLabel = new JLabel();
	private JLabel largoLabel = new JLabel();
	private JLabel prestoLabel = new JLabel();
	private BorderLayout markingPanelLayout = new BorderLayout();
	/**
	 * Multiplier from caller tempo units to slider units, set by setScale; the default of 1 leaves
	 * values unchanged.
	 */
	private float scaleFactor = 1;

    public TempoPanel() {
        // Any exception while building components is only printed, so construction still returns,
        // possibly with a partly built panel.
        try {
            initComponents();
			markingPanel.setVisible(false);
          } catch(Exception ex) {
            	ex.printStackTrace();
          }
   	}

    void initComponents() {
        // Initialize containing panel.
		sliderPanelBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		valuePanelBorder = BorderFactory.createEmptyBorder(5,5,5,5);
        setLayout(mainLayout);

		// Setup main label.
        tempoLabel.setRaised(false);
        tempoLabel.setText("Tempo");
        tempoLabel.setFont(new java.awt.Font("Dialog", 0, 14));

		// Setup score advice.
		scoreNote.setRaised(false);
		scoreNote.setText("At this tempo, the best score possible is 100 out of 100.");
		scoreNote.setVerticalOffset(0);
		scoreNote.setHorizontalOffset(0);
		scoreNote.setForeground(Color.black);
		scoreNote.setFont(new java.awt.Font("Dialog", 0, 12));

		// Setup panel that holds numeric tempo label.
        valuePanel.setBackground(Color.darkGray);
		valuePanel.setBorder(valuePanelBorder);
        valuePanel.setOpaque(false);
        valuePanel.setPreferredSize(new Dimension(55, 20));
        valuePanel.setLayout(valuePanelLayout);
        
		// Setup numeric tempo label.
		valueLabel.setBackground(Color.darkGray);
		valueLabel.setFont(new java.awt.Font("Dialog", 1, 20));
		valueLabel.setForeground(Color.green);
		valueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		valueLabel.setOpaque(true);
		valueLabel.setPreferredSize(new Dimension(40, 31));
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // Setup this.
        setBorder(BorderFactory.createRaisedBevelBorder());
        setPreferredSize(new Dimension(400, 65));

		// Setup panel that contains tempo slider.
        sliderPanel.setBorder(sliderPanelBorder);
        sliderPanel.setOpaque(false);
        sliderPanel.setLayout(sliderPanelLayout);

		// Setup tempo slider.
		tempoSlider.addChangeListener(new TempoChangeListener(this));
		tempoSlider.setMajorTickSpacing(10);
		tempoSlider.setPaintLabels(true);
		tempoSlider.setOpaque(false);
        tempoSlider.addMouseListener(new TempoMouseReleaseListener(this));
		tempoSlider.addMouseMotionListener(new TempoMouseDragListener(this));

        // Setup units label.
		bpmLabel.setHorizontalAlignment(SwingConstants.CENTER);
		bpmLabel.setText("b.p.m.");
        
		// Setup andante label.
		andanteLabel.setHorizontalAlignment(SwingConstants.CENTER);
		andanteLabel.setText("andante");

        // Setup largo label.
        largoLabel.setText("largo");

		// setup presto label.
		prestoLabel.setText("presto");

		// Setup marking panel.
		markingPanel.setLayout(markingPanelLayout);

        // Add components...
        add(tempoLabel, BorderLayout.WEST);
		add(scoreNote, BorderLayout.SOUTH);
        add(valuePanel, BorderLayout.EAST);
		valuePanel.add(valueLabel, BorderLayout.CENTER);
        add(sliderPanel, BorderLayout.CENTER);
        sliderPanel.add(tempoSlider, BorderLayout.CENTER);
		valuePanel.add(bpmLabel, BorderLayout.SOUTH);
		sliderPanel.add(markingPanel, BorderLayout.SOUTH);
		markingPanel.add(largoLabel, BorderLayout.WEST);
		markingPanel.add(andanteLabel, BorderLayout.CENTER);
		markingPanel.add(prestoLabel, BorderLayout.EAST);
    }

	
	/**
	 * Lets outside code add its own mouse handler next to the release listener added in
	 * initComponents; removing it needs the same instance.
	 */
	public void addSliderMouseListener(MouseAdapter mouseAdapter) {
		tempoSlider.addMouseListener(mouseAdapter);
	}

	public void removeSliderMouseListener(MouseAdapter mouseAdapter) {
		tempoSlider.removeMouseListener(mouseAdapter);
	}
	
	public void addSliderMouseMotionListener(MouseMotionAdapter mouseMotionAdapter) {
		tempoSlider.addMouseMotionListener(mouseMotionAdapter);
	}
	
	public void removeSliderMouseMotionListener(MouseMotionAdapter mouseMotionAdapter) {
		tempoSlider.removeMouseMotionListener(mouseMotionAdapter);
	}
	
	/**
	 * Example: with minimum 40, maximum 200 and value 120, position 80 over range 160 gives
	 * weighting 0.5, so bestScore is 100 - 25 = 75. When the minimum is 0 or less, the weighting
	 * stays 1 and the score is 50 at any position.
	 */
	private void updateBestScore() {
		int maxTempo = new Float(tempoSlider.getMaximum()).intValue();
		int minTempo = new Float(tempoSlider.getMinimum()).intValue();
		int tempo = new Float(tempoSlider.getValue()).intValue();
		int weightingRange = maxTempo - minTempo;
		// Best score runs linearly from 50 at the minimum tempo to 100 at the maximum.
		double weighting = 1.0;
		if (minTempo > 0) {
			int weightingPosition = tempo - minTempo;
			weighting = 1.0 - ((double) weightingPosition) / weightingRange;
		}
		bestScore = 100 - new Double(weighting * 50.0).intValue();
	}

	/**
	 * Builds the text from bestScore, so updateBestScore must run first for the note to match the
	 * slider.
	 */
	private void updateScoreNote() {
		scoreNote.setText(new StringBuilder("At this tempo, the best possible score is ")
			.append(bestScore)
			.append(" out of 100.")
			.toString());
	}
    
	/**
	 * Applies skin fonts after construction, replacing the sizes set in initComponents: 12 for the
	 * note, and 16 for the title in place of 14.
	 */
	public void addComponents(SkinDecorator skinDecorator) {
		skinDecorator.applyFont(scoreNote, 12);
		skinDecorator.applyFont(tempoLabel, 16);
	}
	
	/**
	 * Converts a caller tempo to slider units, truncating toward zero, so 120 with scaleFactor
	 * 0.75 becomes 90, which JSlider then clamps into its range. The null event is never read by
	 * the release handler.
	 */
	public void setTempo(int tempo) {
		tempoSlider.setValue(new Float(tempo * scaleFactor).intValue());
		onSliderReleased(null);
	}

	/**
	 * Adds one pixel per call, but only once layout has given the slider a nonzero width; before
	 * that the call does nothing.
	 */
	public void widenSlider() {
		Dimension sliderDuplex = tempoSlider.getSize();
		if (sliderDuplex.width > 0) {
			sliderDuplex.width += 1;
			tempoSlider.setSize(sliderDuplex);
		}
	}
	
	public void setScale(int scale, int beatsPerBar) {
		// Scales that are multiples of 3 above 3, such as 6, 9 or 12, use a fixed factor of 2/3;
		// any other scale uses beatsPerBar / 4, so 3 beats gives 0.75.
		boolean oddTupletBar = scale % 3 == 0 && scale > 3;
		if (oddTupletBar) {
			scaleFactor = 1.5f / 2.25f;
		} else {
			scaleFactor = (float) beatsPerBar / 4;
		}
	}
	
	/**
	 * Example with factor 0.75: a range of 60 to 200 becomes slider bounds 45 to 150, the value
	 * goes to 150, and the note reads 100. The numeric readout is not refreshed here.
	 */
	public void setRange(int minTempo, int maxTempo) {
		tempoSlider.setMaximum(new Float(maxTempo * scaleFactor).intValue());
		tempoSlider.setMinimum(new Float(minTempo * scaleFactor).intValue());
        tempoSlider.setValue(new Float(maxTempo * scaleFactor).intValue());
        updateBestScore();
		updateScoreNote();
	}

	public float getFraction() {
		// scaleFactor cancels out, so the result is value over maximum in float arithmetic; a
		// value of 120 with a maximum of 160 gives 0.75.
		return (tempoSlider.getValue() / scaleFactor) / (tempoSlider.getMaximum() / scaleFactor);
	}

	void onSliderChanged(ChangeEvent e) {
	}

	/**
	 * Runs on each drag step, so the readout and note follow the thumb before the button is
	 * released.
	 */
	void onSliderDragged(MouseEvent evt) {
		valueLabel.setText(new StringBuilder().append(tempoSlider.getValue()).toString());
		updateBestScore();
		updateScoreNote();
	}

	/**
	 * Does the same refresh as a drag; setTempo also calls it directly after moving the slider.
	 */
	void onSliderReleased(MouseEvent evt) {
		valueLabel.setText(new StringBuilder().append(tempoSlider.getValue()).toString());
		updateBestScore();
		updateScoreNote();
	}

}
