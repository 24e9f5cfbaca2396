// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class TModelInstanceInfo {
    private final URI _tModelKey;

    public TModelInstanceInfo(URI tModelKey) {
        _tModelKey = tModelKey;
    }

    public URI getTModelKey() {
        return _tModelKey;
    }
}
