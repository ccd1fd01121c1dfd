/*
 * Tracks which audio input line the user chose, saving it as a "Mic" preference of name, index and
 * port count and reopening it through the analyzer's capture object. Capture start and stop are
 * reference-counted, so nested users share one running analyzer and detector queue. When the saved
 * line cannot be found or opened, a dialog sends the user to the microphone check. The mic test
 * runs by saving the chosen index, launching an external command and exiting. The class also
 * smooths a peak level and launches soundstretch for tempo changes.
 */
package app;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import audio.capture.AudioCapture;
import app.domain.AudioTraceLogger;
import app.domain.InputLine;
import app.domain.InputLineManager;
import ipas.AppConstants;
import app.util.DesktopOpener;
import app.util.WindowUtils;

public class MicrophoneController extends InputLineManager {

    PlaybackController context;
    private AudioCapture audioCatcher;
    private AppPreferences settings;
    private Frame ownerFrame;
    private int maxLevel = 0;
    private InputLine selectedMic = null;
    private boolean traceEnabled = false;
    private int level = 0;
    private int captureDepth = 0;

    public MicrophoneController(PlaybackController context) {
        // The line manager is built with the analyzer's audio format, so the lines it offers match
        // what the capture object reads.
        super(context.getAnalyzer().getFormat());
        
        this.context = context;
        ownerFrame = context.getMainPanel().getFrame();
        audioCatcher = context.getAnalyzer();
        settings = context.getSettings();

        traceEnabled = settings.isTestingEnabled("TraceAudio");
        // Both trace flags come from testing settings; with audio tracing on, the format is
        // printed and an AudioTraceLogger is built around this manager.
        setOptions(traceEnabled, settings.isTestingEnabled("TraceListenerAssignments"));
        if (traceEnabled) {
            System.out.println("AudioFormat: " + getFormat());
            new AudioTraceLogger(this);
        }
    }

    public void closeInputLine(InputLine microphone) {
        // Holds the same name, index and count triple that readSavedMicrophone parses; a null line
        // records index -1, which makes the next read fall back to the first line.
        String info[] = new String[3];

        if (microphone == null) {
            info[0] = "no mic selected";
            info[1] = "-1";
            info[2] = "0";
        } else {
            info[0] = microphone.getName();
            info[1] = "" + microphone.getIndex();
            info[2] = "" + microphone.getCount();
        }

        settings.setPreferenceStrings("Mic", info);
        settings.flushPreferences();

        this.selectedMic = microphone;
    }

    /**
     * Only the step from depth 0 to 1 starts the detector queue and analyzer, and only the return
     * to 0 puts them on standby, so two starts and one stop leave capture running at depth 1. A
     * stop at depth 0 stays at 0 and calls standby and stop again.
     */
    public void setCapturing(boolean start) {
        if (start) {
            if (captureDepth == 0) {
                context.getDetectorQueue().start();
                context.getAnalyzer().start();
            }
            captureDepth++;
        } else {
            captureDepth = Math.max(captureDepth - 1, 0);
            if (captureDepth == 0) {
                context.getAnalyzer().standby();
                context.getDetectorQueue().stop();
            }
        }
    }

    /**
     * With no line chosen yet this defers to openSavedMicrophone, which may show the problem
     * dialog; if a chosen line fails to open, the stack trace is printed and false is returned.
     */
    public boolean createLineInfo() {

        if (selectedMic == null) {
            return openSavedMicrophone();
        }
        if (selectedMic.isOpen()) {
            return true;
        }
        try {
            audioCatcher.openLine(selectedMic);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void clearLines() {
        String alt = null;
        // The default-microphone choice is offered only when a first line exists; otherwise alt
        // stays null. The answer goes to a YesNoListener bound to this manager.
        if (getFirstLine() != null) {
            alt = "Use the Default Microphone";
        }
        context.getDataCache().showQuestionDialog("Microphone Problem",
                "The microphone setup on your computer appears to have changed.\n\nYou will need to choose a microphone to use this function.",
                "  Go To Microphone Check  ", alt, "Cancel", new YesNoListener(this));
    }

    public InputLine readSavedMicrophone() {

        String name = "no mic selected";
        int index = -1;
        int count = 0;

//info string is name, index, port count
        String info[] = context.getSettings().getPreferenceStrings("Mic");
        // Anything but exactly three entries keeps the defaults, so index -1 selects the first
        // line; a non-numeric index or count throws NumberFormatException out of this method.
        if (info.length == 3) {
            name = info[0];
            index = Integer.parseInt(info[1]);
            count = Integer.parseInt(info[2]);
        }

        return index == -1 ? getFirstLine() : selectLine(name, index, count);
    }

    public boolean openSavedMicrophone() {

        // The lookup replaces selectedMic before any check, so a failed lookup leaves it null and
        // the next createLineInfo reads the preference again.
        selectedMic = readSavedMicrophone();
        if (selectedMic != null && selectedMic.isOpen()) {
            return true;
        }

        // A null line with a recorded mic index means the saved setup no longer matches, so the
        // user is asked to choose again.
        if (selectedMic == null && getSavedMicIndex() != -1) {
            clearLines();
            return false;
        }

        try {
            if (selectedMic != null) {
                audioCatcher.openLine(selectedMic);
                if (traceEnabled) {
                    System.out .println("Opened preferred microphone through AudioCatcher: " + selectedMic );
                }
                return true;
            }
        } catch (Exception ex) {
        }
        // Reached when the line is null with no saved test index, or when openLine throws; both
        // end in the problem dialog.
        clearLines();
        return false;
    }

    /**
     * Saves the index for the mic test along with a redirect and launch time, flushes, then starts
     * the platform's test command and exits the JVM. Exit happens only if exec does not throw; an
     * IOException shows a dialog and leaves the app running.
     */
    public void lineAt(int ind) {
        String cmdLine = "";
        try {
            settings.recordLaunchTime();
            settings.setRedirect("MicTest");
            settings.setPreferenceInt("Microphone", ind);
            settings.flushPreferences();
            if (WindowUtils.isMac()) {
                cmdLine = AppConstants.MAC_MIC_TEST_CMD;
                Runtime.getRuntime().exec(cmdLine);
            } else {
                cmdLine = AppConstants.WIN_MIC_TEST_CMD;
                Runtime.getRuntime().exec(cmdLine);
            }
            System.exit(0);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(ownerFrame, "Mic Line Test Error: Unable to launch " + cmdLine);
            return;
        }
    }

    /**
     * Index of the microphone last chosen for the mic test, or -1 when none was chosen.
     */
    public int getSavedMicIndex() {
        return settings.getPreferenceInt("Microphone", -1);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Rises at once to a louder value and decays by one fortieth of the peak toward quieter ones,
     * so maxLevel 80 with val 50 gives 78. Below 40 the integer step is 0, so a peak of 30 holds,
     * and an equal value leaves it unchanged.
     */
    public int updateLevel(int val) {
        if (val > maxLevel) {
            maxLevel = val;
        } else if (val < maxLevel) {
            maxLevel -= maxLevel / 40;
        }
        return maxLevel;
    }

    public void changeTempo(String oldPath, String newPath, int tgtPercent) {
        long startTime = System.currentTimeMillis();

        String binDir = context.getPathResolver().getBinDir();
        if (WindowUtils.isMac()) {
            String ssLaunch;
            if (!WindowUtils.isPowerPc()) {
                // On Mac the arguments are packed, separated by semicolons, into
                // sslaunchconfig.txt for sslaunch.app to read, and a percent of 25 gives
                // "-tempo=-25". PowerPC uses the soundstretchppc build.
                ssLaunch = binDir + "soundstretch" + ";" + oldPath + ";" + newPath + ";" + "-tempo=-" + tgtPercent;
            } else {
                ssLaunch = binDir + "soundstretchppc" + ";" + oldPath + ";" + newPath + ";" + "-tempo=-" + tgtPercent;
            }
            try {
                BufferedWriter out = new BufferedWriter(new FileWriter(context.getPathResolver().getIpasTempDir() + "sslaunchconfig.txt"));
                out.write(ssLaunch);
                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            String appPath = binDir + "sslaunch.app";
            System.out.println("configLine:" + ssLaunch);
            System.out.println("appPath:" + appPath);
            if (!DesktopOpener.openFile(appPath)) {
                JOptionPane.showMessageDialog(ownerFrame, "Unable to find soundstretch at " + appPath + ".");
            }
        } else {
            String _ssLaunch;

            _ssLaunch = binDir + "soundstretch.exe";

            // The paths are quoted so that paths with spaces each stay a single argument.
            if (!DesktopOpener.openFileWith(_ssLaunch, "\"" + oldPath + "\"" + " " + "\"" + newPath + "\"" + " " + "-tempo=-" + tgtPercent)) {
                JOptionPane.showMessageDialog(ownerFrame, "Unable to find soundstretch at " + _ssLaunch + ".");
            }
        }
        long endTime = System.currentTimeMillis();
        System.out.println("Time to process slowdown:" + (endTime - startTime) + " msec");
    }
}
