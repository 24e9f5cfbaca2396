// Stand-in for the UDDI v3 client library's ports and for the UDDI registry behind them: every call
// is evaluated against a registry document, read afresh from the endpoint address (file: or http:),
// in the format the README describes.
package org.bea.uddi.client.v3;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.Stub;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uddi_org_api_v3.AccessPoint;
import uddi_org_api_v3.AuthToken;
import uddi_org_api_v3.BindingTemplate;
import uddi_org_api_v3.BindingTemplates;
import uddi_org_api_v3.BusinessDetail;
import uddi_org_api_v3.BusinessEntity;
import uddi_org_api_v3.BusinessInfo;
import uddi_org_api_v3.BusinessInfos;
import uddi_org_api_v3.BusinessList;
import uddi_org_api_v3.BusinessService;
import uddi_org_api_v3.CategoryBag;
import uddi_org_api_v3.Description;
import uddi_org_api_v3.Discard_AuthToken;
import uddi_org_api_v3.DispositionReport;
import uddi_org_api_v3.FindRequest;
import uddi_org_api_v3.Find_Business;
import uddi_org_api_v3.Find_Service;
import uddi_org_api_v3.Get_AuthToken;
import uddi_org_api_v3.Get_BusinessDetail;
import uddi_org_api_v3.Get_OperationalInfo;
import uddi_org_api_v3.Get_ServiceDetail;
import uddi_org_api_v3.Get_TModelDetail;
import uddi_org_api_v3.InquiryRequest;
import uddi_org_api_v3.KeyedReference;
import uddi_org_api_v3.ListDescription;
import uddi_org_api_v3.Name;
import uddi_org_api_v3.OperationalInfo;
import uddi_org_api_v3.OperationalInfos;
import uddi_org_api_v3.OverviewDoc;
import uddi_org_api_v3.OverviewURL;
import uddi_org_api_v3.ServiceDetail;
import uddi_org_api_v3.ServiceInfo;
import uddi_org_api_v3.ServiceInfos;
import uddi_org_api_v3.ServiceList;
import uddi_org_api_v3.TModel;
import uddi_org_api_v3.TModelDetail;
import uddi_org_api_v3.TModelInstanceDetails;
import uddi_org_api_v3.TModelInstanceInfo;

final class RegistryPort implements UDDI_Inquiry_PortType, UDDI_Security_PortType, Stub {
    /** The tokens issued and not yet discarded, shared by all ports as one registry's would be. */
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Comparator<String> CODE_POINT_ORDER =
            (a, b) -> Arrays.compare(a.codePoints().toArray(), b.codePoints().toArray());

    private final Map<String, Object> _properties = new HashMap<String, Object>();
    private final String _authorization;

    RegistryPort(byte[] username, byte[] password) {
        if (username == null) {
            _authorization = null;
        } else {
            String pair = new String(username, StandardCharsets.UTF_8) + ":" + new String(password, StandardCharsets.UTF_8);
            _authorization = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Any property name is stored here, unlike javax.xml.rpc.Stub implementations, which throw
     * JAXRPCException for a property they do not support; registry() reads only
     * ENDPOINT_ADDRESS_PROPERTY.
     */
    public void _setProperty(String name, Object value) {
        _properties.put(name, value);
    }

    public Object _getProperty(String name) {
        return _properties.get(name);
    }

    public Iterator _getPropertyNames() {
        return _properties.keySet().iterator();
    }

    /**
     * Here maxRows and listHead are not applied and no list description is returned, unlike
     * find_Service below and unlike UDDI v3 find_business, which honours both.
     */
    public BusinessList find_Business(Find_Business body) throws DispositionReport, RemoteException {
        checkAuthInfo(body);
        List<Element> matches = matching(children(registry(), "businessEntity"), body);
        BusinessInfo[] infos = new BusinessInfo[matches.size()];
        for (int i = 0; i < infos.length; i++)
            infos[i] = new BusinessInfo(key(matches.get(i), "businessKey"), names(matches.get(i)));
        return new BusinessList(infos.length == 0 ? null : new BusinessInfos(infos));
    }

    public ServiceList find_Service(Find_Service body) throws DispositionReport, RemoteException {
        checkAuthInfo(body);
        Element registry = registry();
        List<Element> services = new ArrayList<Element>();
        if (body.getBusinessKey() == null) {
            for (Element business : children(registry, "businessEntity"))
                services.addAll(children(business, "businessService"));
        } else {
            services.addAll(children(lookup(registry, "businessEntity", "businessKey", body.getBusinessKey()), "businessService"));
        }
        List<Element> matches = matching(services, body);
        int listHead = Math.max(body.getListHead(), 1);
        int from = Math.min(listHead - 1, matches.size());
        int to = body.getMaxRows() > 0 ? Math.min(matches.size(), from + body.getMaxRows()) : matches.size();
        ServiceInfo[] page = new ServiceInfo[to - from];
        for (int i = 0; i < page.length; i++)
            page[i] = new ServiceInfo(key(matches.get(from + i), "serviceKey"));
        return new ServiceList(new ListDescription(page.length, matches.size(), listHead),
                page.length == 0 ? null : new ServiceInfos(page));
    }

    public ServiceDetail get_ServiceDetail(Get_ServiceDetail body) throws DispositionReport, RemoteException {
        return new ServiceDetail(perKey(body, body.getServiceKey(), "businessService", "serviceKey",
                RegistryPort::businessService, BusinessService[]::new));
    }

    public BusinessDetail get_BusinessDetail(Get_BusinessDetail body) throws DispositionReport, RemoteException {
        return new BusinessDetail(perKey(body, body.getBusinessKey(), "businessEntity", "businessKey",
                business -> new BusinessEntity(names(business)), BusinessEntity[]::new));
    }

    public TModelDetail get_TModelDetail(Get_TModelDetail body) throws DispositionReport, RemoteException {
        return new TModelDetail(perKey(body, body.getTModelKey(), "tModel", "tModelKey",
                tModel -> new TModel(each(tModel, "overviewURL", u -> new OverviewDoc(new OverviewURL(
                        URI.create(u.getTextContent().trim()), u.hasAttribute("useType") ? u.getAttribute("useType") : null)),
                        OverviewDoc[]::new)),
                TModel[]::new));
    }

    /**
     * Only businessService keys are looked up here, whereas UDDI v3 get_operationalInfo accepts
     * the key of any entity. A service without a modified attribute gives an OperationalInfo with
     * no time, while a UDDI v3 registry records one for every entity.
     */
    public OperationalInfos get_OperationalInfo(Get_OperationalInfo body) throws DispositionReport, RemoteException {
        return new OperationalInfos(perKey(body, body.getEntityKey(), "businessService", "serviceKey",
                service -> new OperationalInfo(service.hasAttribute("modified")
                        ? GregorianCalendar.from(ZonedDateTime.parse(service.getAttribute("modified"))) : null),
                OperationalInfo[]::new));
    }

    public AuthToken get_AuthToken(Get_AuthToken body) throws DispositionReport, RemoteException {
        for (Element publisher : children(registry(), "publisher")) {
            if (publisher.getAttribute("userID").equals(body.getUserID()) && publisher.getAttribute("cred").equals(body.getCred())) {
                String token = UUID.randomUUID().toString();
                TOKENS.add(token);
                return new AuthToken(token);
            }
        }
        throw new DispositionReport("E_unknownUser: no publisher " + body.getUserID() + " with that credential");
    }

    public void discard_AuthToken(Discard_AuthToken body) {
        TOKENS.remove(body.getAuthInfo());
    }

    /** One entry per key, in the given order, made from the registry's element of that key. */
    private <T> T[] perKey(InquiryRequest body, URI[] keys, String tag, String keyAttribute, Function<Element, T> make,
            IntFunction<T[]> array) throws DispositionReport, RemoteException {
        checkAuthInfo(body);
        Element registry = registry();
        T[] entries = array.apply(keys.length);
        for (int i = 0; i < keys.length; i++)
            entries[i] = make.apply(lookup(registry, tag, keyAttribute, keys[i]));
        return entries;
    }

    private static BusinessService businessService(Element service) {
        KeyedReference[] references = each(service, "keyedReference",
                r -> new KeyedReference(key(r, "tModelKey")), KeyedReference[]::new);
        BindingTemplate[] bindings = each(service, "bindingTemplate", b -> new BindingTemplate(
                b.hasAttribute("accessPoint") ? new AccessPoint(b.getAttribute("accessPoint")) : null,
                new TModelInstanceDetails(new TModelInstanceInfo[] { new TModelInstanceInfo(key(b, "tModelKey")) })),
                BindingTemplate[]::new);
        return new BusinessService(key(service, "serviceKey"), key((Element) service.getParentNode(), "businessKey"),
                names(service), each(service, "description", d -> new Description(d.getTextContent()), Description[]::new),
                new BindingTemplates(bindings), references.length == 0 ? null : new CategoryBag(references));
    }

    private static void checkAuthInfo(InquiryRequest request) throws DispositionReport {
        if (request.getAuthInfo() != null && !TOKENS.contains(request.getAuthInfo()))
            throw new DispositionReport("E_authTokenExpired: authInfo " + request.getAuthInfo() + " is not valid");
    }

    /**
     * The whole registry document is fetched and parsed on every call instead of being queried
     * over SOAP, so an edit to the file shows in the very next call. When credentials were given,
     * they go out as an HTTP Basic Authorization header.
     */
    private Element registry() throws RemoteException {
        Object address = _properties.get(ENDPOINT_ADDRESS_PROPERTY);
        try {
            URLConnection connection = new URL(String.valueOf(address)).openConnection();
            if (_authorization != null)
                connection.setRequestProperty("Authorization", _authorization);
            try (InputStream in = connection.getInputStream()) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
        } catch (Exception e) {
            throw new RemoteException("Cannot read the registry at " + address, e);
        }
    }

    /** The elements whose first name matches one of the request's names, sorted by that name. */
    private static List<Element> matching(List<Element> elements, FindRequest request) {
        List<String> qualifiers = request.getFindQualifiers() == null
                ? new ArrayList<String>() : Arrays.asList(request.getFindQualifiers().getFindQualifier());
        boolean approximate = qualifiers.contains("approximateMatch");
        int flags = qualifiers.contains("caseInsensitiveMatch") ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        List<Pattern> patterns = new ArrayList<Pattern>();
        for (Name name : request.getName()) {
            StringBuilder regex = new StringBuilder();
            for (int c : name.get_value().codePoints().toArray()) {
                if (approximate && c == '%')
                    regex.append(".*");
                else if (approximate && c == '_')
                    regex.append('.');
                else
                    regex.append(Pattern.quote(new String(Character.toChars(c))));
            }
            patterns.add(Pattern.compile(regex.toString(), flags | Pattern.DOTALL));
        }
        List<Element> result = new ArrayList<Element>();
        for (Element e : elements)
            if (patterns.stream().anyMatch(p -> p.matcher(firstName(e)).matches()))
                result.add(e);
        result.sort(Comparator.comparing(RegistryPort::firstName, CODE_POINT_ORDER));
        return result;
    }

    private static Element lookup(Element registry, String tag, String keyAttribute, URI key) throws DispositionReport {
        NodeList nodes = registry.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            if (key != null && e.getAttribute(keyAttribute).equals(key.toString()))
                return e;
        }
        throw new DispositionReport("E_invalidKeyPassed: unknown " + keyAttribute + " " + key);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(tag))
                result.add((Element) n);
        return result;
    }

    private static <T> T[] each(Element parent, String tag, Function<Element, T> make, IntFunction<T[]> array) {
        return children(parent, tag).stream().map(make).toArray(array);
    }

    private static Name[] names(Element e) {
        return each(e, "name", n -> {
            Name name = new Name();
            name.set_value(n.getTextContent());
            return name;
        }, Name[]::new);
    }

    private static String firstName(Element e) {
        List<Element> names = children(e, "name");
        return names.isEmpty() ? "" : names.get(0).getTextContent();
    }

    private static URI key(Element e, String attribute) {
        return URI.create(e.getAttribute(attribute));
    }
}
