/*
 * Reads the target from the command's mode, along with the BROWSER and FILE flags. Activation
 * either opens the target outside the program and starts the close timer, or loads it as a URL in
 * the embedded panel. Opened outside, the target is either a file under the script's folder or
 * used as given.
 */
package activity;

import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.Timer;

import app.launch.BrowserUriOpener;
import app.util.FileUtil;
import app.ui3.BrowserPanel;

/**
 * Shows a URL in an embedded panel, or opens it in the system browser and
 * closes again after five seconds.
 */
public class OpenUrlActivity extends CommandBase {

    public static String typeName = "OPEN_URL";

    private URL url;

    private String target;

    private BrowserPanel browserPanel = null;

    private boolean useBrowser;

    private boolean useFile ;

    private Timer closeTimer = new Timer(5000 , new OpenUrlTimerListener(this));

    public OpenUrlActivity(ActivityParams params) {
        super(params, typeName);
        target = params.getMode().replace('|', '/');
        useBrowser = params.hasParam("BROWSER");
        useFile = params.hasParam("FILE");
    }

    public synchronized void activate() {

        if (isActive()) {
            return;
        }
        super.activate();

        browserPanel = new BrowserPanel();
        browserPanel.applyTheme(getSession().getMainPanel());

        try {
            if (useBrowser) {
                if (useFile) {
                    String dir = System.getProperty("user.dir", ".");
                    URI uri = BrowserUriOpener.fileUri(dir + File.separator + getRelativePath(), target);
                    BrowserUriOpener browserUriOpener = new BrowserUriOpener(getContext().getFrame());
                    browserUriOpener.open(uri);
                } else {
                    BrowserUriOpener browserUriOpener = new BrowserUriOpener(getContext().getFrame());
                    browserUriOpener.open(target);

                }
                browserPanel.showBrowser(true);
            } else {
                browserPanel.showBrowser(false);
                url = new URL(target);
                browserPanel.showPage(url);
            }
        } catch (Exception e) {
            browserPanel = null;
            deactivate();
            refresh();
            return;
        }
        if (useBrowser) {
            closeTimer.start();
        }
        getSequence().setContent(browserPanel);

    }

    /**
     * The folder of the running script, relative to the working directory, ending in a separator.
     */
    private String getRelativePath() {
        // Relativizing the two URIs strips the working-directory prefix from the folder's absolute
        // URI, and URI paths always use '/'.
        File dir = new File(System.getProperty("user.dir", "."));
        File folder = new File(FileUtil.getDirectory(getContext().getSourceName()));
        return dir.toURI().relativize(folder.getAbsoluteFile().toURI()).getPath();
    }

    /**
     * Stopping the timer keeps it from firing after the activity has ended.
     */
    public synchronized void deactivate() {
        super.deactivate();
        closeTimer.stop();
        getSequence().removeContent(browserPanel);
    }
}
