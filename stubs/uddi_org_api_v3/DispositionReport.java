// Stand-in for the UDDI v3 client library's fault: the registry's report of a request it refused.
package uddi_org_api_v3;

public class DispositionReport extends Exception {
    private static final long serialVersionUID = 1L;

    public DispositionReport(String message) {
        super(message);
    }
}
