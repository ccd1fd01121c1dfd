/*
 * Lets the user choose a .scp script for the ScriptTask named by the mode, listed from its
 * series/group folder under the lessons directory. If that folder cannot be listed, the group is
 * cleared and the series folder is listed instead. A single script is picked automatically when
 * the current step is the group picker; otherwise the back button's label is followed. With any
 * other count the picker is shown, and the last chosen script is reselected 200 ms later.
 */
package activity;

import java.io.File;
import java.io.FilenameFilter;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.activation.ui.Settings;
import app.ui3.NavButton;
import app.ui3.ScriptPickerPanel;

public class PickScriptActivity extends CommandBase {

    public static String typeName = "PICKSCRIPT";

    ScriptTask script;

    ScriptPickerPanel scriptPicker = null;

    NavButton backButton = null;

    private Timer pickTimer = new Timer(200, (ActionListener) new PickScriptTimerListener(this));

    private ActionListener pickListener = new PickScriptClickListener(this);

    public PickScriptActivity(ActivityParams params) {
        super(params, typeName);
        script = (ScriptTask) getEngine().findStep(params.getMode());
        String backBtn = params.getString("BackBtn", null);
        if (backBtn != null) {
            String[] names = ActivityParams.getNames(backBtn);
            String[] values = ActivityParams.getValues(backBtn);
            backButton = createNavButton(names[0], values[0]);
        }
    }

    /**
     * Returns null when the folder cannot be listed. With LIMIT_LISTING set, it keeps only the
     * first two names returned, so five scripts shrink to two.
     */
    private String[] listScripts(String path) {
        FilenameFilter ff = new ScriptFilenameFilter(this);

        File directory = new File(path);
        String[] scriptList = directory.list(ff);
        if (scriptList != null && getSession().getDisplayManager().isSecurityBitSet(Settings.LIMIT_LISTING)) {
            String[] original = scriptList;
            scriptList = new String[Math.min(original.length, 2)];
            for (int i = 0; i < scriptList.length; i++)
                scriptList[i] = original[i];
        }
        return scriptList;
    }

    public synchronized void activate() {
        if (isActive()) {
            return;
        }
        super.activate();
        // For series Piano and group Book1 this gives the lessons folder followed by Piano/Book1/.
        String path = getSession().getPathResolver().getLessonsDir() + script.getSeries() + '/' + script.getGroup() + '/';
        String[] scripts = listScripts(path);
        if (scripts == null) {
            // The group folder cannot be listed, so the series folder is used instead. The
            // empty-array default keeps setScripts and the length check working.
            script.setGroup(null);
            path = getSession().getPathResolver().getLessonsDir() + script.getSeries() + '/';
            scripts = listScripts(path);
            if (scripts == null) {
                scripts = new String[0];
            }
        }
        scriptPicker = new ScriptPickerPanel(getSession(), script);
        scriptPicker.addNextListener(pickListener);
        scriptPicker.setScripts(path, scripts);
        // Zero scripts still show the picker; exactly one either auto-picks or follows the back
        // button.
        if (scripts.length == 1) {
            if (getEngine().getCurrentStep().isCommandNamed(PickGroupActivity.typeName)) {
                scriptPicker.selectKey(null);
                scriptPicker.clickNext();
            } else if (backButton != null) {
                deactivate();
                getEngine().gotoLabel(backButton.getActionCommand());
            }
            return;
        }
        getSequence().raiseCurtain();
        scriptPicker.setHeadingColor(getSession().getMainPanel());
        getSequence().setContent(scriptPicker);
        pickTimer.setRepeats(false);
        pickTimer.start();
    }

    /**
     * The isActive guard makes repeated calls do nothing, since the single-script path may already
     * have deactivated.
     */
    public synchronized void deactivate() {
        if (!isActive()) {
            return;
        }
        getMixer().notifyComponent(backButton);
        pickTimer.stop();
        getSequence().removeContent(scriptPicker);
        scriptPicker = null;
        super.deactivate();
    }
}
