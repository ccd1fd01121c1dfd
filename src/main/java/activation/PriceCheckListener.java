/*
 * Updates the checkout page's labels as a pricing job starts, finishes or aborts. An event whose
 * source does not match the page's instanceKey is ignored, so jobs for other instances leave this
 * page alone.
 */
package activation;

import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

class PriceCheckListener extends PricingListenerAdapter {
        
    final CheckoutPage owner;
    
    PriceCheckListener(CheckoutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onJobStarted(PricingEvent evt) {
        if (evt.matchesSource(owner.instanceKey)) {
            owner.priceLabel.flash("One moment... (Checking price)");
            // The price label gets a fixed wait notice, and the shipping label gets the job's own
            // message.
            owner.shippingLabel.flash(evt.getMessage());
        }
    }

    @Override
    public void onJobFinished(PricingEvent evt) {
        if (evt.matchesSource(owner.instanceKey)) {
            // On completion the page reloads prices itself, and this method reads nothing else
            // from the event.
            owner.loadPrices();
        }
    }
    
    @Override
    public void onJobAborted(PricingEvent evt) {
        if (evt.matchesSource(owner.instanceKey)) {
            owner.priceLabel.flash("Could not get current pricing online.");
            owner.priceLabel.flash(evt.getErrorMessage());
        }
    }
}
