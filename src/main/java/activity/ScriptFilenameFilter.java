/*
 * Accepts directory entries whose names end in .scp in any case, such as lesson1.SCP. The owner
 * and the folder are not consulted.
 */
package activity;

import java.io.File;
import java.io.FilenameFilter;

class ScriptFilenameFilter implements FilenameFilter {
    final PickScriptActivity owner;

    ScriptFilenameFilter(PickScriptActivity pickScriptActivity) {
        this.owner = pickScriptActivity;
    }

    public boolean accept(File file, String string) {
        return string.toLowerCase().endsWith(".scp");
    }

}
