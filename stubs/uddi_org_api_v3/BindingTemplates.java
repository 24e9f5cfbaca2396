// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

public class BindingTemplates {
    private final BindingTemplate[] _bindingTemplate;

    public BindingTemplates(BindingTemplate[] bindingTemplate) {
        _bindingTemplate = bindingTemplate;
    }

    public BindingTemplate[] getBindingTemplate() {
        return _bindingTemplate;
    }
}
