package postInstall;

/**
 * Runs on the Swing event thread and creates the post-install step.
 */
class PostInstallLauncher implements Runnable {

    public void run() {
        // The constructor does all the work, and the new object is not kept.
        new PostInstallOperation();
    }
}
