/*
 * Runs a command step that shows a drill download panel in the window sequence, and ends the step
 * on success or on failure. activate builds the panel with a completion listener, raises the
 * sequence and installs the panel; deactivate reverses this. onFailure jumps to the label named by
 * the Fail parameter, or refreshes when that parameter was not given.
 */
package app.drill2;

import java.awt.event.ActionListener;

import account.setup.DrillDownloaderPanel;
import activity.ActivityParams;
import activity.CommandBase;
import window.WindowPanel;

/**
 * Creates a plugin panel with Download page functionality.
 */
public class DownloadDrillPlugin extends CommandBase {

    public static String DOWNLOAD_KEY = "3D_DOWNLOAD_DRILL";

    private DrillDownloaderPanel downloadView;
    private String failKey = null;

    private ActionListener completionListener = new DownloadListener(this);

    public DownloadDrillPlugin(ActivityParams params ) {
        super(params, DOWNLOAD_KEY);
        failKey = params.getString("Fail", (String)null) ;
    }

    /**
     * deactivate runs first, so the panel is removed before control moves to another step.
     */
    final void onFailure() {
        deactivate();
        if (failKey == null) {
            refresh();
        }
        else {
            getEngine().gotoLabel(failKey);
        }
    }

    final void onSuccess() {
        deactivate();
        refresh();
    }

    @Override
    public synchronized void activate() {
        if (isActive()) {
            return;
        }
        super.activate();
        try {
            downloadView = new DrillDownloaderPanel(getContext(), completionListener);
            WindowPanel sequence = getSequence();
            sequence.raiseCurtain();
			sequence.setContent(downloadView);
			// Passes false here; deactivate passes true, which undoes this when the step ends.
			getMixer().notifyFlag(false);
            downloadView.applyTitleColor(getSession().getMainPanel());
            downloadView.startListening();
        }
        catch(Exception ex) {
            // Any setup failure unwinds the step and refreshes instead of leaving it active.
            ex.printStackTrace();
            deactivate();
            refresh();
        }
    }

    @Override
    public synchronized void deactivate() {
        if (!isActive()) {
            return;
        }
        super.deactivate();
        getMixer().notifyFlag(true);
        if (downloadView != null) {
            getSequence().removeContent(downloadView);
            downloadView.stopListening();
            downloadView = null;
        }
    }
}
