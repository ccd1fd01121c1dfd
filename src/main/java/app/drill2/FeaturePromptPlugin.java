/*
 * Handles a tool that needs the full version. promptEnhance returns at once when the install is
 * licensed. Otherwise it tells the user, then either jumps to an activation step or ends through
 * the Fail label or a refresh. The constructor takes the activation label from the Activation
 * parameter or, failing that, from the label of an EnhanceActivationPlugin step found in the
 * engine. A separate static helper builds the default preference table.
 */
package app.drill2;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JOptionPane;

import activity.ActivityParams;
import activity.CommandBase;
import app.PlaybackController;
import app.config.Preferences;
import ipas.AppConstants;

/**
 * PlugInManager extension for prompt when running tool not activated.
 * 
 */
public class FeaturePromptPlugin extends CommandBase {
	
	private String  activationKey = null;
	private String  failKey = null;
	
	/**
	 * Every unlicensed path deactivates before jumping, so the step is inactive when another label
	 * runs.
	 */
	public void promptEnhance() {

		if (getSession().getDisplayManager().isLicensed()) {
			return;
		}	 
		// With no activation label there is nowhere to send the user. Only an information message
		// is shown, and control falls through to the fail path.
		if(activationKey == null){
			JOptionPane.showMessageDialog(getContext().getFrame(), "This tool is a feature of the \"Full Featured\" version of\n" + 
			 AppConstants.PRODUCT_NAME + "\nthat is available when " + AppConstants.PRODUCT_NAME +"\nhas been activated or purchased." +
					"\n\nTo purchase, select the Enhance option of the Setup menu." , "iPAS Plug-in Manager", JOptionPane.INFORMATION_MESSAGE );
		}
		else { 
			int ans = JOptionPane.showConfirmDialog(getContext().getFrame(),"This tool is a feature of the full version of\n" + AppConstants.PRODUCT_NAME +".  \n\nDo you want to see more information?", "iPAS Plug-in Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);	
			// Only an explicit Yes goes to the activation label; No, or closing the dialog, falls
			// through to the fail path below.
			if (ans == JOptionPane.YES_OPTION) {
				deactivate();
				getEngine().gotoLabel(activationKey);
				return;
			}
		}
		deactivate();
		if (failKey == null) {
			refresh();	
		}
		else {
			getEngine().gotoLabel(failKey);	
		}
		
	}
	

	/**
	 * Builds the table of default settings.
	 * 
	 * @param app
	 *            the application, used for the fonts path.
	 */
       public static Preferences defaultSettings(PlaybackController app) {
   		// Each call returns a new table. The only value taken from the application is the fonts
   		// directory. The other paths are relative strings, and the major drill file version comes
   		// from PluginEntry.MAX_BUILD.
   		Preferences settings = new Preferences();
   		settings.setFloat("INTERVAL", 2.0F);
   		settings.setShort("FIXED_TEMPO", (short) 120);
   		settings.setBoolean("COUNT_RESTRICTION", false);
   		settings.setInt("COUNT_RESTRICTION_LIMIT", 80);
   		settings.setShort("DRILL_FILE_MAJOR_VERSION", (short) PluginEntry.MAX_BUILD);
   		settings.setShort("DRILL_FILE_MINOR_VERSION", (short) 0);
   		settings.setFont("SYMBOL_FONT", new Font("SansSerif", Font.PLAIN,
   				12));
   		settings.setFont("LABEL_FONT", new Font("SansSerif", Font.PLAIN, 7));
   		settings.setInt("LABEL_POSN", 0);
   		settings.setBoolean("DESIGNER_CD_OPERATING_MODE", false);
   		settings.setBoolean("OVERRIDE_SECURITY", false);
   		settings.setString("PRINT_TAG", "");
   		settings.setString("SPECIAL_3D_FONTNAME", "pyjava");
   		settings.setString("SPECIAL_3D_VIEWER_FONTNAME", "pyview");
   		settings.setString("PYWARE_3D_FONTNAME", "pyjava2");
   		// secondary symbols
   		settings.setInt("SECONDARY_SYMBOL_SIZE", 12);
   		settings.setColor("SECONDARY_SYMBOL_COLOR", Color.black);
   		settings.setInt("TOTAL_TEXTURES", 0);
   		settings.setPath("Audio", "Audio/");
   		settings.setPath("Drills", "Drills/");
   		settings.setPath("Fonts", app.getPathResolver().getFontsDir());
   		settings.setPath("Props", "Props/");
   		settings.setPath("TempDir", "Temp/");
   		settings.setInt("PV_BODY_TYPE", 1000);
   		settings.setInt("PV_HAT_TYPE", 8000);
   		settings.setInt("PV_EQUIPMENT_GROUP", 1);
   		settings.setInt("PV_EQUIPMENT_TYPE", 0);
   		settings.setInt("PV_WALK_STYLE", 1);
   		settings.setInt("PV_STAND_STYLE", 2);
   		settings.setInt("PV_FACE_STYLE", 2);
   		settings.setFloat("PV_FACE_ANGLE", 0.0F);
   		return settings;
   	}




	public FeaturePromptPlugin(ActivityParams params, String name) {
		super(params, name);
		activationKey = params.getString("Activation", (String)null) ;
		failKey = params.getString("Fail", (String)null) ;
		// A label is taken from the found step only when it is non-null and non-empty. Otherwise
		// activationKey stays null, and promptEnhance shows the plain information message.
		if (activationKey == null) {
			CommandBase activate = getEngine().findStepOfClass(EnhanceActivationPlugin.class);
			if (activate != null) {
				String label = activate.getLabel();
				if (label != null && label.length() > 0) {
					activationKey = label;
				}
			}

		}
	}
	
	public String getFailKey() {
		return failKey;
	}

}
