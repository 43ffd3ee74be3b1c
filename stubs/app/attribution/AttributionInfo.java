// Stand-in for the install-attribution SDK the app starts (no registry serves it): the attribution
// the service reports for this install.
package attribution;

public class AttributionInfo {

    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
