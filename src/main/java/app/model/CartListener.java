/*
 * Callbacks for task and job lifecycle, connection and installation status, and transfer progress,
 * each taking a PricingEvent; PricingListenerAdapter implements all ten as no-ops.
 */
package app.model;

import java.util.EventListener;

public interface CartListener extends EventListener {
	public void onTaskStarted(PricingEvent evt);
	public void onTaskFinished(PricingEvent evt);
	public void onJobStarted(PricingEvent evt);
	public void onJobFinished(PricingEvent evt);
	public void onJobAborted(PricingEvent evt);
	public void onConnectionStatus(PricingEvent evt);
	public void onInstallationStatus(PricingEvent evt);
	public void onFileTransferProgress(PricingEvent evt);
	public void onInstallationApproved(PricingEvent evt);
	public void onInstallationBanned(PricingEvent evt);
}
