// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class Get_BusinessDetail extends InquiryRequest {
    private URI[] _businessKey;

    public URI[] getBusinessKey() {
        return _businessKey;
    }

    public void setBusinessKey(URI[] businessKey) {
        _businessKey = businessKey;
    }
}
