// Stand-in for the UDDI v3 client library's type of this name: only the members the plug-in
// calls, and what the stand-in registry port needs to fill them.
package uddi_org_api_v3;

import java.net.URI;

public class BusinessService {
    private final URI _serviceKey;
    private final URI _businessKey;
    private final Name[] _name;
    private final Description[] _description;
    private final BindingTemplates _bindingTemplates;
    private final CategoryBag _categoryBag;

    public BusinessService(URI serviceKey, URI businessKey, Name[] name, Description[] description, BindingTemplates bindingTemplates, CategoryBag categoryBag) {
        _serviceKey = serviceKey;
        _businessKey = businessKey;
        _name = name;
        _description = description;
        _bindingTemplates = bindingTemplates;
        _categoryBag = categoryBag;
    }

    public URI getServiceKey() {
        return _serviceKey;
    }

    public URI getBusinessKey() {
        return _businessKey;
    }

    public Name[] getName() {
        return _name;
    }

    public Description[] getDescription() {
        return _description;
    }

    public BindingTemplates getBindingTemplates() {
        return _bindingTemplates;
    }

    public CategoryBag getCategoryBag() {
        return _categoryBag;
    }
}
