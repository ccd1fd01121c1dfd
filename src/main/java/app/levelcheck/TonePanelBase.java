/*
 * Defines what a test-step panel offers (instructions, session, title, start, stop, reset and
 * StepListener registration) with empty bodies, so a subclass such as ToneQualityPanel supplies
 * all behaviour; the constructor runs an empty private layout hook and prints any exception.
 */
package app.levelcheck;

import javax.swing.JPanel;

import app.PlaybackController;

public class TonePanelBase extends JPanel {
    public TonePanelBase() {
        try {
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInstructions(String instructions) {

    }

    public void setSession(PlaybackController session) {

    }

    public void setTitle(String title) {

    }

    public synchronized void startTest() {

    }

    public synchronized void stopTest() {

    }

    public void reset() {

    }

    public synchronized void addListener(StepListener listener) {

    }

    public synchronized void removeListener(StepListener listener) {

    }

    private void initLayout() {

    }
}
