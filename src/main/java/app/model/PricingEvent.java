/*
 * Event object describing one step of an FTP job for CartListener callbacks, with the
 * FtpJobManager as its source. Every constructor snapshots the manager's connection state and may
 * attach a task, a text message or a BusyException. createProgressEvent adds a percent. Accessors
 * fall back when parts are missing: the message falls back to the task's message and then to empty
 * text. The task id and error code fall back to -1, and the error message falls back to null.
 */
package app.model;

import java.util.EventObject;

public class PricingEvent extends EventObject {

  // Event types
  public static int TASK_STARTED=1;
  /**
   * Type codes returned by getType and named by getTypeName; OPERATOR_MESSAGE has no matching
   * CartListener method.
   */
  public static int TASK_FINISHED=2;
  public static int JOB_STARTED=3;
  public static int JOB_FINISHED=4;
  public static int JOB_ABORTED=5;
  public static int CONNECTION_STATUS=6;
  public static int INSTALLATION_STATUS=7;
  public static int FILE_TRANSFER_PROGRESS=8; // progress report
  
  public static int INSTALLATION_APPROVED=9;
  public static int INSTALLATION_BANNED=10;
  public static int OPERATOR_MESSAGE=11;

  //
  // Attributes
  //
  private ConnectDialogs task=null; // task associated with the event
  private int            type=0;  // event type
  private BusyException  error=null;  // exception that occured in the connection (if any) 
  /**
   * Snapshot taken at construction, so it can differ from the manager's state when a listener
   * reads it.
   */
  private int            status=0;  // status of connection when event was generated
  private String message=null;    // optional text message
  private int            percent=0;  // progress percent


  public PricingEvent(int type, FtpJobManager manager){
    // The manager becomes the event source; getSourceId later casts it back.
    super(manager);
    this.type = type;
    // all events report current connection status
    status = manager.getConnectionState();
  }

  public PricingEvent(int type, FtpJobManager manager, ConnectDialogs task){
    this(type, manager);
    this.task = task;
  }

  public PricingEvent(int type, FtpJobManager manager, String message){
    this(type, manager);
    this.message = message;
  }

  public PricingEvent(int type, FtpJobManager manager, ConnectDialogs task, BusyException error){
    this(type, manager, task);
    this.error = error;
  }

  public static PricingEvent createProgressEvent(FtpJobManager manager, ConnectDialogs task, int percent){
    PricingEvent evt = new PricingEvent(FILE_TRANSFER_PROGRESS, manager, task);
    evt.percent = percent;
    return evt;
  }

  
  public int getType() { return type; }

  /**
   * Requires an attached task; an event without one throws NullPointerException here.
   */
  public boolean isTaskState(int state) { return (task.isType(state)); }

  public int getStatus() { return status; }

  public long getTaskId() { 
    // -1 marks an event without a task, so matchesTaskId(-1) is true for all such events.
    if (task == null){
      return -1;
    } else {
      return task.idHash;
    }
  }

  public boolean matchesTaskId(long idHash){ 
    if (getTaskId() == idHash){
      return true;
    }else{
      return false;
    }
  }

  public ConnectDialogs getTask() { return task; }

  public long getSourceId(){
    // return outer task list id
    return ((FtpJobManager)getSource()).getTaskListId();
  }
  
  public boolean matchesSource(long idHash){
    if (getSourceId() == idHash){
       return true;
    } else {
       return false;
    }
  }

  public int getPercent() { return percent; }

  public String getMessage() {
    // An explicit message wins over the task's message; with neither, the result is empty text,
    // never null.
    if (message != null){
      return message;
    }
    if (task != null) {
      return task.message; 
    }
    return ""; //$NON-NLS-1$
  }

  public String getErrorMessage() {
     if (error != null){
       return error.getMessage();
     }
     return null; 
  }
  
  /**
   * -1 when no BusyException is attached.
   */
  public long getErrorCode() {
     if (error != null){
       return error.getCode();
     }
     return -1;
  }

  public String getTypeName() {

    if (type == TASK_STARTED) { return "TASK_STARTED_EVENT"; } //$NON-NLS-1$
    else if (type == TASK_FINISHED) { return "TASK_FINISHED_EVENT"; } //$NON-NLS-1$
    else if (type == JOB_STARTED) { return "JOB_STARTED_EVENT"; } //$NON-NLS-1$
    else if (type == JOB_FINISHED) { return "JOB_FINISHED_EVENT"; } //$NON-NLS-1$
    else if (type == JOB_ABORTED) { return "JOB_ABORTED_EVENT"; } //$NON-NLS-1$ 
    else if (type == CONNECTION_STATUS) { return "CONNECTION_STATUS_EVENT"; } //$NON-NLS-1$
    else if (type == INSTALLATION_STATUS) { return "INSTALLATION_STATUS_EVENT"; } //$NON-NLS-1$
    else if (type == FILE_TRANSFER_PROGRESS) { return "FILE_TRANSFER_PROGRESS"; }  //$NON-NLS-1$
    else if (type == INSTALLATION_APPROVED) { return "INSTALLATION_APPROVED"; }  //$NON-NLS-1$
    else if (type == INSTALLATION_BANNED) { return "INSTALLATION_BANNED"; }  //$NON-NLS-1$
    else if (type == OPERATOR_MESSAGE) { return "FTP_OPERATOR_MESSAGE"; }  //$NON-NLS-1$
    else { return "?"; }
  }

  public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append( getTypeName());
      // Shows only the explicit message, not the task's, and appends the percent for progress
      // events, e.g. "FILE_TRANSFER_PROGRESS 40".
      if (message != null){ sb.append(" " + message); } //$NON-NLS-1$
      if (type == FILE_TRANSFER_PROGRESS) { sb.append(" " + percent); } //$NON-NLS-1$
      return sb.toString();
  }
  
  
}
