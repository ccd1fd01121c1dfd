/*
 * An ordered list of ConnectDialogs tasks tagged with a job id, plus the FtpJobManager that runs
 * them. Static factories build the standard lists: three tasks for a transfer or move job, four
 * for a cleanup job, one for a removal job. Each task message is a localized prefix plus the file
 * name or description. start hands the list to the manager's runTaskListOnce, and execute hands it
 * to runTaskList with true. Both throw BusyException with code -1 when there is no manager, as
 * with the id-only constructor.
 */
package app.model;

import app.core.AccessEntry;
import app.core.FileRecord;
import app.core.Messages;
import app.core.SiteConfig;

import java.io.File;
import java.util.Vector;

public class AssignmentAction extends Vector {

	private long  jobId = 0;
	/**
	 * Stays null with the id-only constructor, in which case start and execute throw.
	 */
	private FtpJobManager manager = null;

	
	public AssignmentAction(long id){
		jobId = id;
	}

	public AssignmentAction(long id, FtpJobManager manager) {
		jobId = id;
		this.manager = manager;
	}

	/**
	 * Casts on read; an out-of-range index throws ArrayIndexOutOfBoundsException and a
	 * non-ConnectDialogs element throws ClassCastException.
	 */
	public ConnectDialogs getTask(int i) {
		return (ConnectDialogs)elementAt(i);
	}
	
	/**
	 * Appends the task and returns its idHash, the value PricingEvent.matchesTaskId compares
	 * against.
	 */
	public long addTask(ConnectDialogs task){
		add(task);
		return task.idHash;
	}
	
	public long getJobId(){
		return jobId;
	}
	
	
	public void start()
       throws BusyException {
		if (manager != null){
			manager.runTaskListOnce(this);
		} else {
			throw new BusyException("Job has no manager.", -1); 
		}
	}
	
	public void execute()
	  throws BusyException {
		if (manager != null){
			manager.runTaskList(this, true);
		} else {
			throw new BusyException("Job has no manager.", -1); 
		}
	}

	
	
	/**
	 * Tasks run in this order: createError from the local upload path to the account directory,
	 * createDirEntry for that destination with original and sanitized names, then createForTask
	 * for the record and access entry.
	 */
	public static AssignmentAction createFileTransferJob(FtpJobManager mgr, long id, FileRecord fr, AccessEntry access){
        // create executable task list for this job
        AssignmentAction tlist = new AssignmentAction(id, mgr);
        String srcPath;
        String dstPath;

        SiteConfig ftpParameters = mgr.getFtpParameters();
        
        String remoteFileName = fr.getOriginalName();
        String remoteFileCode = fr.getSanitizedName();
        
        // The source joins the getUploadableFile directory and the name with File.separator, but
        // the destination concatenates with no separator added, e.g. "/acct/" + "a.zip" gives
        // "/acct/a.zip".
        srcPath = ftpParameters.getUploadableFile(mgr.getPrefsPath(),remoteFileName) 
				+ File.separator + remoteFileName;
        dstPath = mgr.getAccountDirectory() + remoteFileName;
    	tlist.addTask(ConnectDialogs.createError(srcPath, 
    			dstPath, false, Messages.getString("FTPJob.12") + remoteFileName)); //$NON-NLS-1$

    	tlist.addTask(ConnectDialogs.createDirEntry(dstPath, remoteFileName, remoteFileCode, true, true, 
    			Messages.getString("FTPJob.13") + remoteFileName)); //$NON-NLS-1$
        
    	tlist.addTask(ConnectDialogs.createForTask(fr, access, Messages.getString("FTPJob.14") + remoteFileName + ".")); //$NON-NLS-1$ //$NON-NLS-2$
        
		return tlist;
	}
	
	/**
	 * Four tasks in order: createSimple for the uploaded name, createSimple for the sanitized
	 * code, then createNotice for the account-directory paths of the uploaded name and of the
	 * original name.
	 */
	public static AssignmentAction createCleanupJob(FtpJobManager mgr, long id, FileRecord fr, AccessEntry access) {
	        // create task list to finalize the job
	        AssignmentAction tlist = new AssignmentAction(id, mgr);
	        String uploadName;
	        String dstName;
	        String remoteName;
	        
	        String remoteFileName = fr.getOriginalName();
	        String remoteFileCode = fr.getSanitizedName();
	        
	        // uploadName comes from getFileName while dstName uses getOriginalName, so the two
	        // notices target different paths when those names differ.
	        uploadName = fr.getFileName();
	        remoteName = mgr.getAccountDirectory() + uploadName;
	        dstName = mgr.getAccountDirectory() + remoteFileName;

	        tlist.addTask(ConnectDialogs.createSimple(uploadName, 
	    			false, Messages.getString("FTPJob.16") + remoteFileName + "."));  //$NON-NLS-1$ //$NON-NLS-2$

	        tlist.addTask(ConnectDialogs.createSimple(remoteFileCode, 
	    			false, Messages.getString("FTPJob.18") + remoteFileName)); //$NON-NLS-1$
	        	        
	        tlist.addTask(ConnectDialogs.createNotice(remoteName, 
	    			false, Messages.getString("FTPJob.19") + remoteFileName + ".")); //$NON-NLS-1$ //$NON-NLS-2$
	        		        
	        tlist.addTask(ConnectDialogs.createNotice(dstName, 
	    			false, Messages.getString("FTPJob.21") + remoteFileName)); //$NON-NLS-1$
	        		        
	        return tlist;
	}
	
	
	/**
	 * Uses add directly rather than addTask, so no id is returned; the single task is built by
	 * createForInstance with the account directory.
	 */
	public static AssignmentAction createRemoveJob(FtpJobManager mgr, long id, FileRecord fr, AccessEntry access){
        AssignmentAction tlist = new AssignmentAction(id, mgr);
        tlist.add( ConnectDialogs.createForInstance(fr, mgr.getAccountDirectory(), true, Messages.getString("FTPJob.22") + fr.getDescription()) ); //$NON-NLS-1$ 
        return tlist;
	}
	
	
	/**
	 * Builds the same three tasks, with the same arguments, as createFileTransferJob, differing
	 * only in its message keys.
	 */
	public static AssignmentAction createFileMoveJob(FtpJobManager manager, long taskId, FileRecord fileRecord, AccessEntry access){

		// create executable task list for job
        AssignmentAction taskList = new AssignmentAction(taskId, manager);
        String srcPath;
        String dstPath;
        String fileName, fileCode;
        
        SiteConfig ftpParameters = manager.getFtpParameters();
        
        // set task parameters
        fileName = fileRecord.getOriginalName();
        fileCode = fileRecord.getSanitizedName();
        
		srcPath = ftpParameters.getUploadableFile(manager.getPrefsPath(),fileName) + 
						   File.separator + fileName;
        dstPath = manager.getAccountDirectory() + fileName;
    	taskList.addTask(ConnectDialogs.createError(srcPath, dstPath, false,
    			Messages.getString("FTPJob.23") + fileName)); //$NON-NLS-1$
        
    	taskList.addTask(ConnectDialogs.createDirEntry(dstPath, fileName, 
					fileCode, true, true, Messages.getString("FTPJob.24") + fileName)); //$NON-NLS-1$

    	taskList.addTask(ConnectDialogs.createForTask(fileRecord, access, Messages.getString("FTPJob.25") + fileName + ".")); //$NON-NLS-1$ //$NON-NLS-2$
    
		return taskList;
	}
}
