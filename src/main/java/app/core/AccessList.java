/*
 * Keeps user entries as a Vector of AccessEntry, read from and written to an IniFile in which each
 * section starting with AccessEntry.PREFIX is one user. saveTo removes every prefixed section
 * before writing, so users deleted from the list disappear from the file. Name lookups ignore case
 * and return the first match.
 */
package app.core;

import app.util.IniFile;

import java.util.Vector;

public class AccessList extends Vector {
		
    /**
     * Constructor of the class
     */
    public AccessList() {
        super();
    }

    
    /**
     * deep copy of the entries of the given list, aListToMerge can be null
     *
     * @param aListToMerge
     */
    public void mergeFrom(AccessList aListToMerge) {
        if (aListToMerge==null) return;
        for (int i=0;i<aListToMerge.size();i++) {
        	// Users are matched by name ignoring case; new ones are added as copies, existing ones
        	// are overwritten in place, and users present only in this list are kept.
        	AccessEntry userOnDemand = aListToMerge.getUser(i);
            AccessEntry userInAList = this.findSameUser(userOnDemand);
            if (userInAList==null) {
                this.addUser(new AccessEntry(userOnDemand));
            } else {
                userInAList.copyFrom( userOnDemand );
            }
        }
    }
    
    public int count() {
        return this.size();
    }
    
    /**
     * universal access method
     *
     * @param index 0 to count()-1
     * @return
     */
    public AccessEntry getUser(int index) {
        // Elements added through Vector's own methods must be AccessEntry, or this cast throws
        // ClassCastException.
        return ((AccessEntry)elementAt(index));
    }

    public void addUser(AccessEntry userToAdd) {
        this.add(userToAdd);
    }
    
    public AccessEntry findAdmin() {
    	for(int index=0;index < this.size(); index++){
    		if(this.getUser(index).getLevel()==AccessEntry.LEVEL_ADMIN) return this.getUser(index);
    	}
    	return null;
    }
    
    
    public AccessEntry findAnonymous() {
    	for(int index=0;index < this.size(); index++){
    		if(this.getUser(index).isAnonymous()) return this.getUser(index);
    	}
    	return null;
    }
    
    public boolean hasAnonymous() {
    	if(this.findAnonymous()!=null)return true;
    	return false;
    }
    

    /**
     * @param inifile
     */
    public void saveTo(IniFile inifile) {
    
    	//clean prefixed blocks
    	String[] allSections = inifile.getSections();
    	for(int index=0;index<allSections.length;index++){
    		String section = allSections[index];
    		if(section.startsWith(AccessEntry.PREFIX)) inifile.removeSection(section);
    	}
    	//save in ini file
    	for(int index=0;index < this.size(); index++){
    		this.getUser(index).saveTo(inifile);	    	
        }
    }
    

    /**
     * @param inifile
     */
    public void loadFrom(IniFile inifile) {
 
    	String[] allSections = inifile.getSections();
    	// Existing entries are discarded first, so loading twice does not duplicate users.
    	this.removeAllElements();
    	
    	for(int index=0;index<allSections.length;index++){
    		String section = allSections[index];
    		if(section.startsWith(AccessEntry.PREFIX)){
    			this.addElement(new AccessEntry(inifile, section));
    		}
    	}
    	//ensures the possibility of having an admin
        if (this.findAdmin()==null){
        	this.addElement(AccessEntry.newAdmin());
            if (this.findAnonymous()==null){
            	this.addElement(AccessEntry.newAnonymous());
            }
        }
    }

    
     /**
     * @param    aUser
     *
     * @return
     */
    public AccessEntry findSameUser(AccessEntry aUser) {
    	return findByName(aUser.getName());
    }
    
    
    public AccessEntry findByName(String name){
        // The first match wins, so of names differing only in case, later entries are never
        // returned.
        for (int index=0;index<this.count();index++){
            AccessEntry userInList = this.getUser(index);
            if (userInList.hasName(name)) {
                return userInList;
            }
        }
    	return null;
    	
    }

}
