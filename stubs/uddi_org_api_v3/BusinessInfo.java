// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class BusinessInfo {
    private final URI _businessKey;
    private final Name[] _name;

    public BusinessInfo(URI businessKey, Name[] name) {
        _businessKey = businessKey;
        _name = name;
    }

    public URI getBusinessKey() {
        return _businessKey;
    }

    public Name[] getName() {
        return _name;
    }
}
