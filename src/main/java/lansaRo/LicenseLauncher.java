package lansaRo;

/**
 * Runs on the Swing event thread and creates the license code generator.
 */
class LicenseLauncher implements Runnable {

    public void run() {
        // This only creates the generator. Nothing here keeps a reference to it.
        new ProdCodeGenerator();
    }
}
