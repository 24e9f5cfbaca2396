// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

/**
 * Base of the inquiry requests: the authInfo token that an authenticated caller sends.
 */
public abstract class InquiryRequest {
    private String _authInfo;

    public String getAuthInfo() {
        return _authInfo;
    }

    public void setAuthInfo(String authInfo) {
        _authInfo = authInfo;
    }
}
