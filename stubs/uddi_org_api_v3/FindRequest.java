// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

/**
 * Base of the find requests: the names to match and how.
 */
public abstract class FindRequest extends InquiryRequest {
    private FindQualifiers _findQualifiers;
    private Name[] _name;

    public FindQualifiers getFindQualifiers() {
        return _findQualifiers;
    }

    public void setFindQualifiers(FindQualifiers findQualifiers) {
        _findQualifiers = findQualifiers;
    }

    public Name[] getName() {
        return _name;
    }

    public void setName(Name[] name) {
        _name = name;
    }
}
