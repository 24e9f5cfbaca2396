// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.util.Calendar;

public class OperationalInfo {
    private final Calendar _modifiedIncludingChildren;

    public OperationalInfo(Calendar modifiedIncludingChildren) {
        _modifiedIncludingChildren = modifiedIncludingChildren;
    }

    public Calendar getModifiedIncludingChildren() {
        return _modifiedIncludingChildren;
    }
}
