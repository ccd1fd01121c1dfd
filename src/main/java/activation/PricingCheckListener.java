/*
 * Turns pricing job events into PurchasePanel label updates and price loading; each handler acts
 * only when the event's source matches the panel's instanceId, so events from other sources are
 * ignored.
 */
package activation;

import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

/**
 * Divert events from pricing check into UI controls
 */
class PricingCheckListener extends PricingListenerAdapter {

    final PurchasePanel panel;

    PricingCheckListener(PurchasePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onJobStarted(PricingEvent evt) {
        if (evt.matchesSource(panel.instanceId)) {
            panel.priceLabel.flash("One moment... " + "(Checking price)");
            panel.expirationLabel.flash(evt.getMessage());
        }
    }

    @Override
    public void onJobFinished(PricingEvent evt) {
        if (evt.matchesSource(panel.instanceId)) {
            // Reads the fetched catalog; on success this fills the labels and enables Continue.
            panel.loadPricing();
        }
    }
    
    @Override
    public void onJobAborted(PricingEvent evt) {
        if (evt.matchesSource(panel.instanceId)) {
            panel.priceLabel.flash("Could not get current pricing online.");
            panel.priceLabel.flash(evt.getMessage());
        }
    }

}
