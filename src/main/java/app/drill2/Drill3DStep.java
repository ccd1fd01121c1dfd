/*
 * Loads a 3D drill file for a sequence step and lets the performer's cast be chosen. It then
 * serves the loaded drill and its settings to the print, leader board and other steps that look it
 * up through the engine by mode. The constructor resolves and opens the drill, an optional media
 * file, and either production.ini or options.ini. Activate then either skips the pick, shows the
 * guest pick panel, or matches the profile name with a map view as the fallback. CastPickListener,
 * PerformerPickListener and DrillViewLoader write the package-private fields, and each pick path
 * ends by deactivating and refreshing the step.
 */
package app.drill2;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import activity.ActivityParams;
import app.config.MediaPlayer;
import app.drill.Cell;
import app.drill.ItemList2;
import app.drill.DrillFile;
import app.drill.Label;
import app.drill.TempPackage;
import app.perspective.PerformerCardPanel;
import app.perspective.PerformerPickPanel;
import app.perspective.PickPerformerDialog;
import app.profile.Profile;
import app.util.FileUtil;
import app.util.IniFile;
import window.WindowPanel;

public class Drill3DStep extends FeaturePromptPlugin
{
	public static String TYPE = "3D_DRILL";
	
	/**
	 * This is the opened drill, and the listeners select its group for the chosen performer.
	 */
	DrillFile drill;
	
	private MediaPlayer fileViewer = null;
	
	Cell selectedPerformer;
	
	private String drillPath;
	
	private boolean productionIniFound = false;
    /**
     * This is filled only when production.ini exists and otherwise stays null.
     */
    private String[] drillPaths = null;
    
	/**
	 * This is true only after a pick on the map view, and selectDefaultCast sets it back to false.
	 */
	boolean performerPicked = false;
	
	private IniFile wizardIni = null;
	
	/**
	 * This is the label of the chosen cast, or null until a pick, in which case getCastInfo builds
	 * a guest label.
	 */
	Label castInfo = null;

	PerformerCardPanel drillView = null;
	PerformerPickPanel performerPanel = null;
	
	private boolean noPerformer = false;
	private boolean guestContest = false;

	ActionListener performerPickListener = new PerformerPickListener(this);
	
	
    private ActionListener castPickListener = new CastPickListener(this);

    
	public Drill3DStep(ActivityParams params)
	{
		super(params, TYPE);
		
		try
		{
			this.drill = new DrillFile(defaultSettings(getSession()));
			String mode = params.getMode();
			this.noPerformer = params.hasParam("NoPerformer");
			this.guestContest = params.hasParam("GuestContest");
			boolean exists = false;
			
			// Lookup order: base path plus mode, then a folder of the same name holding the file,
			// then the shared drills folder. The first file that exists wins.
			drillPath = FileUtil.normalizePath(getContext().getBasePath(), true) + mode;
			// Assignment binds last, so exists is fileExists && !isDirectory, and a directory
			// named like the mode fails here so that the next candidate can look inside it. For
			// example, mode "show.3dj" tries base + "show.3dj", then base + "show.3dj" + separator
			// + "show.3dj", then the shared drills/show.3dj.
			if(exists = FileUtil.fileExists(drillPath) && !FileUtil.isDirectory(drillPath)) {}
			else
			{
			  drillPath = FileUtil.normalizePath(getContext().getBasePath(), true) + mode + File.separator + mode;
			  if (exists = FileUtil.fileExists(drillPath)) {}
			  else
			  {
				  drillPath = resolveSharedPath("drills/" +  mode);
				  if (exists = FileUtil.fileExists(drillPath)) {}
				  else
				  {
					  // When none of the three candidates exists, the activity aborts and
					  // construction stops here, leaving the drill unopened.
					  getContext().abortWithError("The iPAS can't find the 3D drill file. \nPath: " + drillPath);
					  return;
				  }
			  }
		    }
			
			TempPackage tempPackage = null;
			// A package file is replaced by the object path of a TempPackage in the session temp
			// dir, and the package is kept as the drill's overlay.
			if (TempPackage.isPackageFile(drillPath))
			{
				tempPackage = new TempPackage(drillPath, getSession().getPathResolver().getTempDir());
				drillPath = tempPackage.getObjectPath();
			}
	        
			drill.openFile(drillPath);
			drill.setOverlay(tempPackage);
	        drill.refreshCasts();
	        drill.showPlotDialog(getContext().getFrame());
	        
	        drill.getGrid().applyCover(drillPath, drillPath);
	        
			if(drill.getSyncInfo().hasName())
			{
				// The synced media is looked for beside the drill file under its bare file name,
				// and fileViewer stays null when neither candidate exists.
				String mediaName = FileUtil.getFileName(drill.getSyncInfo().getName().substring(5));
				String mediaPath = new File(drillPath).getParent() + File.separator + mediaName;
				exists = FileUtil.fileExists(mediaPath);
				if(!exists)
				{
					mediaPath += mediaName;
					exists = FileUtil.fileExists(mediaPath);
				}
				if(exists)
				{
					fileViewer = new MediaPlayer();
					fileViewer.open("file:" + mediaPath);
				}
			}

			// Whichever ini is found here backs getTitle, getMajorVersion, canPrint and
			// isLeaderBoardEnabled.
			String prodPath = FileUtil.normalizePath(getContext().getBasePath(), true) + "production" + ".ini";
			this.productionIniFound = FileUtil.fileExists(prodPath); 
			
			if (productionIniFound) {
				wizardIni = new IniFile(prodPath);
				drillPaths = drillFilePaths();
			} else {
				// no production.ini: fall back to options.ini and record the master cast list
				wizardIni = new IniFile(getSession().getTrackerView().getPaths().getPptDir() + "options.ini");
				saveMasterCastList(this.drill);
			}
			String rememberPref = params.getString("RememberTitleAsVar", null);
	        // Stores the drill's display name in control state under the name given by
	        // RememberTitleAsVar.
	        params.getSession().getControlState().putString(rememberPref, this.drill.getDisplayName());
		}
		catch (Exception e)
		{
			// Any failure while loading aborts the activity with the exception's message.
			getContext().abortWithError("Error loading drill. \nReason: " + e.getMessage());
		}
		
	}

	 /**
	  * Records this production in masterCastList.ini in the base path. Files and Titles map the
	  * production name to the drill's base name and display name, and a section named ":" plus the
	  * production maps each named cast's label id to its name. For example, production "Fall" with
	  * cast 7 named "Lee" writes key "7" = "Lee" under ":Fall". Unnamed casts are skipped.
	  */
	 private void saveMasterCastList(DrillFile drillFile) throws IOException {
	       String path = FileUtil.normalizePath(getContext().getBasePath(), true);
	        IniFile file = new IniFile(path + "masterCastList.ini");
	        file.open();
	        ItemList2 listing = drillFile.getCastList();
	        String production = getContext().getProduction().getName();
	        file.setString("Files",
	        		production, FileUtil.baseName(drillFile.getDrillName()));
	        file.setString("Titles",
	        		production, drillFile.getDisplayName());
	        for (int j = 0; j < listing.size(); j++)
	        {
	            Label cast = listing.getAt(j);
	            if (cast.hasName())
	            {
	                String val = String.valueOf(cast.getLabelId());
	                file.setString(":" + production,
	                		val, cast.getName());
	            }
	        }
	        file.flush();
	    }
	 
	 /**
	  * Each 3DZDrillFiles entry takes a .3dj extension in place of its own and is expected in a folder of the same
	  * name, e.g. "show.3dz" gives base + "show.3dj" + separator + "show.3dj", where the importer puts it.
	  */
	 private String[] drillFilePaths() {
	        String productionPath = FileUtil.normalizePath(getContext().getBasePath(), true);
	        String[] list = this.wizardIni.getStringArray("Wizard", "3DZDrillFiles");
	        String[] paths = new String[list.length];
	        for (int index = 0; index < list.length; index++) {
	            String relativePath = FileUtil.replaceExtension(list[index], ".3dj");
	            paths[index] = productionPath + relativePath + File.separator + relativePath;
	        }
	        return paths;
	    }
	    
   /**
    * Builds a PerformerPickPanel that lists only named casts, with castPickListener attached so
    * the guest's choice reaches CastPickListener.
    */
   private void showPerformerSelection()
	{
		Vector<Label> cast = new Vector<Label>();
		Profile profile = getAccount().getSelectedItem();
		ItemList2 castList = drill.getCastList();
		for(int j = 0; j < castList.size(); j++)
		{
			if( castList.getAt(j).hasName())
				cast.addElement(castList.getAt(j));
		}
	    Label[] castInfo = new Label[cast.size()];
		cast.copyInto(castInfo);
		WindowPanel sequence = getSequence();
		performerPanel = new PerformerPickPanel(castPickListener, getContext().getFrame(), profile, castInfo);
		performerPanel.applyTheme(getSession().getMainPanel());
		setButtonsVisible(true);
		sequence.setContent(performerPanel);
        
	}
	
	/**
	 * Matches the profile name against the cast list. Exactly one prefix match is taken directly,
	 * and otherwise any similar names are offered in a PickPerformerDialog. It returns false, with
	 * castInfo left null, when there are no similar names or none is chosen; on success it selects
	 * the group and sets castInfo.
	 */
	private boolean selectDefaultCast()
	{
		castInfo = null;
		Profile profile = getAccount().getSelectedItem();
		ItemList2 castList = drill.getCastList();
		
		Label c = null;
		String name = null;
		if (profile != null)
		  name = profile.getName();
		  
		Label[] casts = castList.findByPrefix(name);
	
		if(casts.length == 1) 
			c = casts[0];
		else
		{
			casts = castList.findSimilar(name);
			
			if (casts.length > 0)
			{
			  PickPerformerDialog performDialog = new PickPerformerDialog(getContext().getFrame(), profile, casts);
			  c = performDialog.pickPerformer();	
			}  
			
			if(c == null)
			  return false;
		}
		
		this.performerPicked = false;
		
		drill.setSelectedGroup(c.getLabelId(), 0);
		castInfo = c;
		
		return true;
	}
	
	@Override
	public void onRefresh()
	{
		// Keeps the map view the same size as the sequence on each refresh.
		if(drillView != null)
			drillView.setSize(getSequence().getWidth(), getSequence().getHeight());
	}

	public DrillFile getDrill()
	{
		return drill;
	}
	
	public MediaPlayer getFileViewer()
	{
		return fileViewer;
	}

	public Label getCastInfo()
	{
		// With no cast chosen, returns a new label for the selected group named after the profile,
		// such as "Sam (Guest Performer)" for profile Sam.
		if(castInfo == null)
			return new Label(drill.getSelectedGroup(), "no cast info", getAccount().getSelectedItem().getName() +" (Guest Performer)");
		return castInfo;
	}

	public boolean isPerformerPicked()
	{
		return performerPicked;
	}

	public boolean isProductionIniFound()
	{
		return productionIniFound;
	}
	
	public String[] getDrillPaths()
	{
	  return drillPaths;	
	}
	
	public IniFile getWizardIni()
	{
		return wizardIni;
	}
	
	public String getTitle() {
		return wizardIni.getString("Wizard", "Title", "Untitled");
	}
	
	public int getMajorVersion() {
		return wizardIni.getInt("Wizard", "MajorVersion", 1);
	}

	/**
	 * With production.ini, printing needs Printing set true under Wizard and borders off. Without
	 * it, only borders off is needed.
	 */
	public boolean canPrint() {
        if (this.isProductionIniFound()) {
		    if (this.wizardIni.getBoolean("Wizard", "Printing", false) && !drill.showBorders) {
			   return true;
		    } else
		      return false;
        } else
		  return (!drill.showBorders);
	}

	public boolean isLeaderBoardEnabled() {
        if (this.isProductionIniFound()) {
		    // The leader board is enabled both when the key is absent and when production.ini was
		    // not found.
		    return this.wizardIni.getBoolean("Wizard", "LeaderBoard", true);
        } else
		  return true;
	}
	
	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		super.activate();

		// A successful default match ends the step at once. A failed one shows the map view after
		// the loader's delay, and PerformerPickListener then ends the step.
		if(!noPerformer) // if there is no performer picking
		{   if (guestContest) // Show guest edit page
			showPerformerSelection();
			else if(!selectDefaultCast())  // otherwise look for a default by login name or ask for choice
				new DrillViewLoader(this).start();
			else 
			{
				deactivate();
				refresh();
			}
		}
		else // if the script didn't want a performer on this page then move on
		{
		  deactivate();
		  refresh();
		}
		
	}

	@Override
	public synchronized void deactivate()
	{
		if(!isActive())
			return;
		super.deactivate();
		WindowPanel sequence = getSequence();
		// Both panels are removed and dropped so the next activate rebuilds whichever path it
		// takes, and stopMap runs on the map view before it is released.
		sequence.removeContent(drillView);
		if(drillView != null)
			drillView.stopMap();
		drillView = null;
		sequence.removeContent(performerPanel);
		if(performerPanel != null)
			performerPanel.refresh();
		performerPanel = null;
	}
}
