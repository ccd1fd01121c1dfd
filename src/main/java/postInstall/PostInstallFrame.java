package postInstall;

import app.util.WindowUtils;
import app.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Window that shows a message while it copies icons and writes the install timestamp, then ends
 * the JVM.
 */
public class PostInstallFrame extends JFrame {

	String version = "1.0.0";

    private JPanel contentPane;
    private BorderLayout layout = new BorderLayout();
    private JLabel messageLabel = new JLabel();
    private String appPath;

    /**
     * Any exception from building or running is only printed, so the frame is still returned to
     * the caller.
     */
    public PostInstallFrame() {
        	try {
                setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                buildUi();
                // runPostInstall ends with System.exit, so the frame is never centred or shown by
                // PostInstallOperation.
                runPostInstall();
    		}
    		catch(Exception e) { e.printStackTrace(); }
    	}

    private void buildUi() {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(layout);
        setSize(new Dimension(400, 300));
        setTitle("Post Install");

        messageLabel.setFont(new Font("Tahoma", 1, 16));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setText("Cleaning up after installation.");
        contentPane.add(messageLabel, BorderLayout.CENTER);

    }

    private void copyIcons() {
        // Returns with no copy when WindowUtils reports that icon copying is skipped.
        if (WindowUtils.isIconCopySkipped()) return;

        String iconFolder = appPath + "lib/factory/icons/";
        String[] iconFiles = FileUtil.listFileNames(iconFolder);
        for (int i = 0; i < iconFiles.length; i++) {
            // Each file is copied from lib/factory/icons into the app folder itself; a failed copy
            // is logged and the loop goes on.
            boolean success = FileUtil.copyFile(iconFolder + iconFiles[i], appPath +
                                       iconFiles[i]);
            System.out.println("  Copying to " + appPath + iconFiles[i] + " (success=" +
                               success + ")");
        }

    }

    private void createTimestamp() {
        try {
            // Any old timestamp file is deleted first, so the new file gets the current time.
            File f = new File(appPath + "lib/install.timestamp");
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            System.out.println(appPath + "lib/install.timestamp file created.");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    private void resolveAppPath() {
        String fpath = FileUtil.getLaunchPath();
        // appPath is the parent folder of the launch path, with a trailing separator so relative
        // names can be appended.
        appPath = FileUtil.normalizePath(new File(fpath).getParent(), true);
        System.out.println("  Absolute path to app folder: " + appPath);
    }

    private void runPostInstall() {
        System.out.println();
        System.out.println("PostInstall (v." + version+") starting...");
        // The path must be resolved before copyIcons and createTimestamp, which both build paths
        // from appPath.
        resolveAppPath();
        copyIcons();
        createTimestamp();
        System.out.println("PostInstall finished.");
        System.exit(0);
    }


}
