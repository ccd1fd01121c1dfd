/*
 * Builds and shows the performer map view for Drill3DStep after a single 1.5-second delay. It uses
 * a non-repeating Swing Timer, so the work runs on the event dispatch thread, and the view reports
 * picks to the step's performerPickListener.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.chart.view.ViewTransform;
import app.perspective.PerformerCardPanel;
import window.WindowPanel;

class DrillViewLoader implements ActionListener{

    private Timer timer;
    final Drill3DStep drill;

    public DrillViewLoader(Drill3DStep drill)
    {
        this.drill = drill;
        timer = new Timer(1500, this);
        timer.setRepeats(false);
    }

    public void actionPerformed(ActionEvent ev)
        {
        ViewTransform transform = new ViewTransform();
        WindowPanel sequence = drill.getSequence();
        // The transform is sized to the sequence before the panel is built, and the panel is sized
        // again once it has been set as content.
        transform.setSize(sequence.getWidth(), sequence.getHeight());
        drill.drillView = new PerformerCardPanel(drill.getSequence(), drill.performerPickListener, transform, drill.drill);
        drill.drillView.applyTheme(drill.getSession().getMainPanel());
        drill.setButtonsVisible(true);
        sequence.setContent(drill.drillView);
        drill.drillView.setSize(sequence.getWidth(), sequence.getHeight());
        drill.drillView.revalidate();
        // Shows the drill for the logged-on profile.
        drill.drillView.showDrill(drill.getAccount().getSelectedItem());
    }

    public void start()
    {
      timer.start();
    }
}
