// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class Get_AuthToken {
    private String _userID;
    private String _cred;

    public String getUserID() {
        return _userID;
    }

    public void setUserID(String userID) {
        _userID = userID;
    }

    public String getCred() {
        return _cred;
    }

    public void setCred(String cred) {
        _cred = cred;
    }
}
