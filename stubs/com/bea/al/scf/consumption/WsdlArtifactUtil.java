// Stand-in for the host IDE's service consumption framework: downloads a WSDL and the documents it
// imports or includes into a folder.
package com.bea.al.scf.consumption;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class WsdlArtifactUtil {
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private WsdlArtifactUtil() {
    }

    /**
     * Writes the document at wsdl into folder under its last path segment, then each document it
     * references, each once. An existing file is kept, and reported as skipped, unless overwrite.
     */
    public static void downloadWsdlAndRelatedArtifacts(URL wsdl, File folder, boolean overwrite,
            ConsumptionReport report) throws IOException {
        download(wsdl, folder, overwrite, report, new HashSet<String>());
    }

    private static void download(URL url, File folder, boolean overwrite, ConsumptionReport report,
            Set<String> done) throws IOException {
        if (!done.add(url.toExternalForm()))
            return;
        byte[] content;
        try (InputStream in = url.openStream()) {
            content = in.readAllBytes();
        }
        String path = url.getPath();
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (file.exists() && !overwrite) {
            report.addSkippedFile(file);
        } else {
            Files.write(file.toPath(), content);
            report.addFile(file);
        }

        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content));
        } catch (Exception e) {
            throw new IOException("Cannot parse " + url, e);
        }
        follow(document.getElementsByTagNameNS(WSDL_NS, "import"), "location", url, folder, overwrite, report, done);
        follow(document.getElementsByTagNameNS(XSD_NS, "import"), "schemaLocation", url, folder, overwrite, report, done);
        follow(document.getElementsByTagNameNS(XSD_NS, "include"), "schemaLocation", url, folder, overwrite, report, done);
    }

    private static void follow(NodeList references, String attribute, URL base, File folder, boolean overwrite,
            ConsumptionReport report, Set<String> done) throws IOException {
        for (int i = 0; i < references.getLength(); i++) {
            String location = ((Element) references.item(i)).getAttribute(attribute);
            if (location.length() > 0)
                download(new URL(base, location), folder, overwrite, report, done);
        }
    }
}
