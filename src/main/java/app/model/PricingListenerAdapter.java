/*
 * No-op implementation of all ten CartListener callbacks, so a listener can extend it and override
 * only the events it handles.
 */
package app.model;

public class PricingListenerAdapter 
   implements CartListener {
      
	public void onTaskStarted(PricingEvent evt) { }
	public void onTaskFinished(PricingEvent evt) { }
	public void onJobStarted(PricingEvent evt) { }
	public void onJobFinished(PricingEvent evt) { }
	public void onJobAborted(PricingEvent evt) { }
	public void onConnectionStatus(PricingEvent evt) { }
	public void onFileTransferProgress(PricingEvent evt) { }
	public void onInstallationStatus(PricingEvent evt) { }
    public void onInstallationApproved(PricingEvent evt) { }
    public void onInstallationBanned(PricingEvent evt) { }
}
