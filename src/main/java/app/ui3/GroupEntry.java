package app.ui3;

class GroupEntry {
	String groupName;
	ScriptGroupPanel owner;

	public GroupEntry(ScriptGroupPanel owner, String folderName) {
		super();
		this.owner = owner;
		this.groupName = folderName;
	}

	@Override
	public String toString() {
		// For "+2.Basics" this shows "Basics"; with no dot, indexOf is -1 and the whole name, "+"
		// included, is shown.
		if (groupName.startsWith("+")) {
			// hide the "+" prefix up to and including the first dot
			int posDot = groupName.indexOf('.'); 
			return groupName.substring(posDot + 1);
		} else {
			return groupName;
		}
	}
}
