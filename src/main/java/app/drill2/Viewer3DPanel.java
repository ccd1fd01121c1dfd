/*
 * Feature plug-in that shows a 3D view of a drill. The constructor loads the drill and viewer
 * settings from the matching step and binds the arrow keys. Activate builds the view and gives it
 * to DelayedOpenListener to show after a delay, and deactivate disposes it. Deactivate also sets
 * fieldWindow back to null, and ArrowKeyAction and onRefresh check for null before using it.
 */
package app.drill2;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import activity.ActivityParams;
import app.config.MediaPlayer;
import app.config.Preferences;
import app.drill.DrillFile;
import app.perspective.PerspectiveView;

public class Viewer3DPanel extends FeaturePromptPlugin {

    public static String VIEW_NAME = "3D_VIEW";

    PerspectiveView fieldWindow = null;

    private DrillFile drillModel;
    private MediaPlayer drillSettings = null;

    /**
     * Creates a new instance of Viewer3DPanel
     */
    public Viewer3DPanel(ActivityParams params) {
        super(params, VIEW_NAME);

        try {
            Preferences orderFile = defaultSettings(getSession());

            // Replaced by the step's drill when a step is found; otherwise this default remains.
            drillModel = new DrillFile(orderFile);

            // A step of another type makes the cast throw, and the catch below reports that as an
            // initialization error.
            Drill3DStep step = (Drill3DStep) getEngine().findStep(params.getMode());

            if (step == null) {
                getContext().abortWithError("3D_VIEW does not have an associated drill file");

                return;
            }

            drillModel = step.getDrill();
            drillSettings = step.getFileViewer();

            // Arrow keys are bound on the frame's content pane so the camera can be moved from anywhere in the window.
            bindArrowKeys();
        } catch (Exception e) {
            getContext().abortWithError("Error initializing the 3D Drill Viewer. \nReason: " + e.getMessage());
        }
    }

    private void bindKey(String key) {
        Action action = new ArrowKeyAction(this, key);
        KeyStroke ks = KeyStroke.getKeyStroke(key);

        // Key bindings pass this value as the event's action command, so the handler sees "LEFT",
        // "RIGHT", "UP" or "DOWN".
        action.putValue(Action.ACTION_COMMAND_KEY, key);

        Object tag = action.getValue(Action.NAME);
        JPanel glassPane = (JPanel) ((JFrame) getContext().getFrame()).getContentPane();

        // Bind the arrow keys
        glassPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, tag);
        glassPane.getActionMap().put(tag, action);
    }

    private void bindArrowKeys() {
        bindKey("LEFT");
        bindKey("RIGHT");
        bindKey("UP");
        bindKey("DOWN");
    }

    private void fallbackClose() {
        deactivate();

        // Without a fail label the panel just refreshes; otherwise the engine jumps to that label.
        if (getFailKey() == null) {
            refresh();
        } else {
            getEngine().gotoLabel(getFailKey());
        }
    }

    /**
     *	Override in inherited plugins to inject code for when the sequence resizes
     */
    @Override
    public void onRefresh() {
        if (fieldWindow != null) {
            fieldWindow.setSize(getSequence().getWidth(), getSequence().getHeight());
        }
    }

    @Override
    public synchronized void activate() {
        // A second activation is ignored, so only one view exists at a time.
        if (isActive()) {
            return;
        }

        super.activate();

        try {
            fieldWindow = new PerspectiveView(getSession(), drillModel, drillSettings);
            fieldWindow.setPlaybackSource(getSession().getMainPanel());

            new DelayedOpenListener(this).start();
        } catch (Exception e) {
            getContext().abortWithError("Unable to setup 3D Field window.\n" + e.getMessage());
            // Shuts the panel down again after the error has been reported.
            fallbackClose();
        }
    }

    @Override
    public synchronized void deactivate() {
        if (!isActive()) {
            return;
        }

        if (fieldWindow != null) {
            fieldWindow.dispose();

            getMixer().notifyComponent((JComponent) fieldWindow.getPlayer());

            getSequence().removeContent(fieldWindow);
        }
        // Cleared even when no view existed, so the key and resize handlers stop using it.
        fieldWindow = null;

        super.deactivate();
    }
}
