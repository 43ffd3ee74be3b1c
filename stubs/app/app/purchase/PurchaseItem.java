// Stand-in for the install-attribution SDK's event (no registry serves the SDK; see
// stubs/app/attribution): an event token, with the revenue and currency set for purchases.
package app.purchase;

public class PurchaseItem {

    public final String eventToken;
    public Double price;
    public String currency;

    public PurchaseItem(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setPrice(double price, String currency) {
        this.price = price;
        this.currency = currency;
    }
}
