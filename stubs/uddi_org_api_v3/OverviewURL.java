// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class OverviewURL {
    private final URI _value;
    private final String _useType;

    public OverviewURL(URI value, String useType) {
        _value = value;
        _useType = useType;
    }

    public URI get_value() {
        return _value;
    }

    public String getUseType() {
        return _useType;
    }
}
