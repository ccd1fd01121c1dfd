/*
 * Lets the user choose a group within the series of the ScriptTask named by the mode. Activation
 * lists that series' groups under the lessons folder. With no groups it clears the group, ends and
 * refreshes. With one, if autoPickWhenOne allows, it picks automatically or follows the back
 * button. Otherwise it shows the picker, and PickGroupClickListener records the choice.
 */
package activity;

import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.ui3.NavButton;
import app.ui3.ScriptGroupPanel;

public class PickGroupActivity extends CommandBase {

    public static String typeName = "PICKGROUP";

    ScriptTask group;

    NavButton backButton = null;

    ScriptGroupPanel groupPicker = null;

    private boolean autoPickWhenOne;

    private Timer pickTimer = new Timer(200, (ActionListener) new PickGroupTimerListener(this));

    private ActionListener pickListener = new PickGroupClickListener(this);

    public PickGroupActivity(ActivityParams params) {
        super(params, typeName);
        group = (ScriptTask) getEngine().findStep(params.getMode());
        // Any value other than "true", in any case, turns off automatic picking.
        autoPickWhenOne = params.getString("autoPickWhenOne", "true").equalsIgnoreCase("true");
        // BackBtn holds name:value pairs separated by ';', and only the first pair builds the
        // button. For example, "Back:start" gives the name Back and the value start.
        String backBtn = params.getString("BackBtn", null);
        if (backBtn != null) {
            String[] names = ActivityParams.getNames(backBtn);
            String[] values = ActivityParams.getValues(backBtn);
            backButton = createNavButton(names[0], values[0]);
        }
    }

    public synchronized void activate() {
        if (isActive()) {
            return;
        }
        super.activate();
        groupPicker = new ScriptGroupPanel(getSession(), group, getSession().getPathResolver().getLessonsDir() + group.getSeries());
        groupPicker.addNextListener(pickListener);
        if (groupPicker.getGroupCount() == 0) {
            group.setGroup("");
            deactivate();
            refresh();
            return;
        } else if (autoPickWhenOne && groupPicker.getGroupCount() == 1) {
            // Auto-picks only when the current step is the series picker. Otherwise a back button,
            // if one exists, sends the engine to its label.
            if (getEngine().getCurrentStep().isCommandNamed(PickSeriesActivity.typeName)) {
                groupPicker.selectGroup(null);
                groupPicker.pressNext();
            } else if (backButton != null) {
                deactivate();
                getEngine().gotoLabel(backButton.getActionCommand());
            }
            return;
        }
        getSequence().raiseCurtain();
        groupPicker.applyTheme(getSession().getMainPanel());
        getSequence().setContent(groupPicker);
        pickTimer.setRepeats(false);
        pickTimer.start();
    }

    public synchronized void deactivate() {
        if (!isActive()) {
            return;
        }
        getMixer().notifyComponent(backButton);
        pickTimer.stop();
        getSequence().removeContent(groupPicker);
        groupPicker = null;
        super.deactivate();
    }

}
