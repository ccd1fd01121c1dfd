package activation;

import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

/**
 * Every callback checks the instance key first, so pricing events for other checkout pages are
 * ignored.
 */
class PriceCheckListener extends PricingListenerAdapter {
        
    final CheckoutPage owner;
    
    PriceCheckListener(CheckoutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onPriceStart(PricingEvent evt) {
        if (evt.isFor(owner.instanceKey)) {
            owner.priceLabel.showMessage("One moment... (Checking price)");
            owner.shippingLabel.setValue(evt.getStatus());
        }
    }

    @Override
    public void onPriceRetry(PricingEvent evt) {
        if (evt.isFor(owner.instanceKey)) {
            // A retry reloads prices on this page.
            owner.loadPrices();
        }
    }
    
    @Override
    public void onPriceError(PricingEvent evt) {
        if (evt.isFor(owner.instanceKey)) {
            // The second message replaces or follows the generic one, depending on how the label
            // shows messages.
            owner.priceLabel.showMessage("Could not get current pricing online.");
            owner.priceLabel.showMessage(evt.getErrorMessage());
        }
    }
}
