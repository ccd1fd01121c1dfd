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
    public void onPriceStart(PricingEvent evt) {
        if (evt.matches(panel.instanceId)) {
            panel.priceLabel.flash("One moment... " + "(Checking price)");
            panel.expirationLabel.flash(evt.getText());
        }
    }

    @Override
    public void onPriceReady(PricingEvent evt) {
        if (evt.matches(panel.instanceId)) {
            panel.loadPricing();
        }
    }
    
    @Override
    public void onPriceError(PricingEvent evt) {
        if (evt.matches(panel.instanceId)) {
            panel.priceLabel.flash("Could not get current pricing online.");
            panel.priceLabel.flash(evt.getMessage());
        }
    }

}
