/*
 * Lets the user choose a lesson series for the ScriptTask named by the mode, from folders in the
 * lessons directory. If listing fails or finds nothing, a message is logged and control goes to
 * the Fail label, or the activity refreshes when no label is set. UseScriptValue reselects the
 * task's current series, and a lone series is picked automatically. Both happen only when the
 * current step is not the group picker; from the group picker, the back button's label is followed
 * instead. Otherwise the picker is shown, SaveSeriesListener handles Next and ResetSeriesListener
 * runs 200 ms later.
 */
package activity;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Timer;

import app.ui3.LessonPickerPanel;
import app.ui3.NavButton;
import app.util.IniFile;
import app.domain.Instrument2;

public class PickSeriesActivity extends CommandBase {

    public static String typeName = "PICKSERIES";

    ScriptTask series;

    LessonPickerPanel seriesPicker = null;

    private String failTarget;

    NavButton backButton = null;

    private boolean useScriptValue;

    private Timer pickTimer = new Timer(200, (ActionListener) new ResetSeriesListener(this));

    private ActionListener pickListener = new SaveSeriesListener(this);

    public PickSeriesActivity(ActivityParams params) {
        super(params, typeName);
        series = (ScriptTask) getEngine().findStep(params.getMode());
        failTarget = params.getString("Fail", null);
        useScriptValue = params.hasParam("UseScriptValue");
        String backBtn = params.getString("BackBtn", null);
        if (backBtn != null) {
            String[] names = ActivityParams.getNames(backBtn);
            String[] values = ActivityParams.getValues(backBtn);
            backButton = createNavButton(names[0], values[0]);
        }
    }

    /**
     * Returns true unless the profile's instrument is missing from a non-empty Filter list in the
     * folder's series.ini. No profile, no instrument or no filters all pass. Matching ignores
     * case, so Filter "piano" accepts an instrument named Piano.
     */
    final boolean hasSeriesForFilter(String seriesPath) {
        if (getAccount().getSelectedItem() == null)
            return true;
        Instrument2 instrument = getAccount().getSelectedItem().getSchool();
        if (instrument == null)
            return true;
        IniFile iniFile = new IniFile((seriesPath + "/" + "series.ini"));
        String[] filters = iniFile.getStringArray("Settings", "Filter");
        if (filters.length == 0)
            return true;
        for (int i = 0; i < filters.length; i++)
            if (filters[i].compareToIgnoreCase(instrument.getName()) == 0)
                return true;
        return false;
    }

    /**
     * Null means the folder could not be listed; SharedFilesFilter decides which entries are kept.
     */
    private String[] listSeries(String path) {
        File directory = new File(path);
        return directory.list(new SharedFilesFilter(this));
    }

    public synchronized void activate() {
        if (isActive())
            return;
        super.activate();

        final String repoPath = getSession().getPathResolver().getLessonsDir();
        String[] lessons = listSeries(repoPath);


        if (lessons == null) {
			getSession().logMessage(
					"There are no lessons installed in the program.\n Path: "
							+ getSession().getPathResolver().getLessonsDir());
            deactivate();
            if (failTarget != null)
                getEngine().gotoLabel(failTarget);
            else
                refresh();
            return;
        }

        if (lessons.length == 0) {
            getSession().logMessage("There are no lessons installed for the instrument you have logged in with.");
            deactivate();
            if (failTarget != null)
                getEngine().gotoLabel(failTarget);
            else
                refresh();
            return;
        }

        seriesPicker = new LessonPickerPanel(getSession());
        seriesPicker.setLessons(lessons);
        seriesPicker.addNextListener(pickListener);
        if (useScriptValue) {
            // This test is negated, unlike PickGroupActivity's check against the series picker:
            // auto-selection happens unless the current step is the group picker.
            if(!getEngine().getCurrentStep().isCommandNamed(PickGroupActivity.typeName)){
                seriesPicker.selectLesson(series.getSeries());
                seriesPicker.clickNext();
            } else if (backButton != null) {
                deactivate();
                getEngine().gotoLabel(backButton.getActionCommand());
            }
            return;
        }

        if (lessons.length == 1) {
            if (!getEngine().getCurrentStep().isCommandNamed(PickGroupActivity.typeName)) {
                seriesPicker.selectLesson(null);
                seriesPicker.clickNext();
            } else if (backButton != null) {
                deactivate();
                getEngine().gotoLabel(backButton.getActionCommand());
            }
            return;
        }

        getSequence().raiseCurtain();
        seriesPicker.setHeadingColor(getSession().getMainPanel());
        getSequence().setContent(seriesPicker);
        pickTimer.setRepeats(false);
        pickTimer.start();
    }

    /**
     * The isActive guard makes extra calls harmless, as the failure paths above deactivate before
     * jumping to a label.
     */
    public synchronized void deactivate() {
        if (!isActive())
            return;
        getMixer().notifyComponent(backButton);
        pickTimer.stop();
        getSequence().removeContent(seriesPicker);
        seriesPicker = null;
        super.deactivate();
    }
}
