/*
 * A command of type LOGO that reads glossary or normal mode from the command's mode text. In
 * glossary mode it also records the File parameter and a shared glossary folder. Activation
 * notifies the mixer and refreshes at once.
 */
package activity;

import java.io.File;

public class GlossaryActivity extends CommandBase {

	public static String typeName = "LOGO";

	public static int GLOSSARY_MODE = 1;

	public static int NORMAL_MODE = 0;

	private int mode = NORMAL_MODE;

	private String glossaryDir;

	private String fileName;

	public GlossaryActivity(ActivityParams params) {
		super(params, typeName);
		// The match ignores case and is by prefix, so a mode such as glossary2 also selects
		// glossary mode.
		if (params.getMode().toUpperCase().startsWith("GLOSSARY")){
			mode  = GLOSSARY_MODE;
		}
		if (mode == GLOSSARY_MODE){
			fileName = params.getString("File", null);
			String file = getContext().getSourceName();
			File temp = new File(file);
			String parentPath = temp.getParent();
			glossaryDir = resolveSharedPath("glossary/");
		}
	}
	
	public synchronized void activate(){
		super.activate();
		getMixer().notifyPanelEvent(this);
		refresh();
	}

	public int getMode() {
		return mode;
	}

	public String getFileName() {
		return fileName;
	}

	public String getGlossaryDir() {
		return glossaryDir;
	}
	
	public boolean hasGlossaryDir(){
		File temp = new File(getGlossaryDir());
		return temp.isDirectory();
	}
	

}
