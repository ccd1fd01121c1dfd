package activity;

import java.util.Vector;

/**
 * Stores a set of action lines and path components; the script can be
 * registered under a key and recalled by other scripts.
 */
public class ScriptTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "SCRIPT";

	/** Mode label from the parameters. */
	private String label4;

	// Collection of lines to execute
	private Vector lines = new Vector();

	/** Identifier of the script. */
	private String id = null;

	// When used as a path, these components can be combined according to script
	// rules.
	private String series = null;
	private String group = null;
	private String file = null;

	// App-specific values
	private String subset = null;
	private String folder = null;

	/** Create a script task from the parameters. */
	public ScriptTask(ActivityParams knobs)
	{
		super(knobs, taskLabel);

		// Save the mode
		label4 = knobs.getMode();
		id = knobs.getString("ID", (String) null);

		// Copy values from a registered script
		if (knobs.hasParam("RECALL"))
		{
			String key = knobs.getString("RECALL", (String) null);
			ScriptTask recall = (ScriptTask) getSession().getControlState()
					.get(key);
			if (recall != null)
				copyFrom(recall);
		}
		// Store params to be converted to strings/paths
		if (knobs.hasParam("Series"))
			setSeries(knobs.getString("Series", (String) null));
		if (knobs.hasParam("Group"))
			setGroup(knobs.getString("Group", (String) null));
		// File is always set from the parameters, replacing any recalled file even with null.
		file = knobs.getString("File", (String) null);
		// The name "startup", in any case, is replaced by the resolver's startup file.
		if (file != null && file.equalsIgnoreCase("startup"))
			file = getSession().getPathResolver().getStartupScriptFile();
	}

	/** Set values from another collection by shallow copy. */
	private void copyFrom(ScriptTask collection)
	{
		// Line entries are shared with the source, not copied, and the source id is not taken.
		label4 = collection.label4;
		for (int i = 0; i < collection.lines.size(); i++)
			lines.addElement(collection.lines.elementAt(i));
		series = collection.series;
		group = collection.group;
		file = collection.file;
		subset = collection.subset;
		folder = collection.folder;
	}

	/** Store an action in the local collection. */
	public void configure(ActivityParams knobs)
	{
		// Each configure call adds the mode as one more line, in order.
		lines.add(knobs.getMode());
	}

	/** Run once and end the task. */
	public synchronized void activate()
	{
		if (isActive())
			return;
		super.activate();

		// The script ends on the same activation; its values stay for later lookups.
		deactivate();
		refresh();
	}

	// Properties for generating a resource path.
	public void setSeries(String series)
	{
		this.series = series;
	}

	/**
	 * <p>
	 * Gets the series property of this script action.
	 * </p>
	 * 
	 * @return The series property.
	 */
	public String getSeries()
	{
		return series;
	}

	/**
	 * Set the group subdirectory.
	 * 
	 * @param group
	 *            The new group property value.
	 */
	public void setGroup(String group)
	{
		this.group = group;
	}

	public String getGroup()
	{
		return group;
	}

	// Apps supply values for these subgroups.
	public void setSubset(String subset)
	{
		this.subset = subset;
	}

	public String getSubset()
	{
		return subset;
	}

	public void setFolder(String folder)
	{
		this.folder = folder;
	}

	public String getFolder()
	{
		return folder;
	}

	public void setFile(String name)
	{
		this.file = name;
	}

	public String getFile()
	{
		return file;
	}

	/**
	 * <p>
	 * Gets a path to the file.
	 * </p>
	 * 
	 * The file is prefixed by the group when set, and by the root path and
	 * series when a series is set.
	 * 
	 * @return The full path represented by this script.
	 */
	public String getFullPath()
	{
		// With no file there is no path, whatever the group and series.
		if (file == null)
			return null;

		// Combine the subpath elements
		StringBuffer fullPath = new StringBuffer(file);

		// Group level
		if (group != null)
		{
			// Inserting at the front builds the path inward; file "a", group "g", series "s" gives
			// root + "s/g/a".
			fullPath.insert(0, '/');
			fullPath.insert(0, group);
		}

		// Series level
		if (series != null)
		{
			fullPath.insert(0, '/');
			fullPath.insert(0, series);
			fullPath.insert(0, getSession().getPathResolver().getLessonsDir());
		}

		return fullPath.toString();
	}

	/** Return a name or number to use for selecting the script by key. */
	public String getId()
	{
		return id;
	}

	/** Return the internal name for this parameter set. */
	public String getLabel3()
	{
		return label4;
	}

	/** Return the CONT lines of the script, one per line. */
	public String getNotes()
	{
		StringBuffer notes = new StringBuffer();
		for (int i = 0; i < lines.size(); i++)
		{
			if (i > 0)
				notes.append('\n');
			notes.append(lines.elementAt(i));
		}
		return notes.toString();
	}

	/** Use a table to store this action from a string key. */
	public void register(String key)
	{
		if (key == null)
			return;
		// A null key is ignored; a stored script can be recalled by key from other scripts.
		getSession().getControlState().put(key, this);
	}

};
