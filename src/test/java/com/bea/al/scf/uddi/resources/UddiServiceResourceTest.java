/*
 * Checks the UDDI resource page of the service consumption wizard. It lists the registries of a
 * UddiRegistryFilter, reports an error when nothing is selected, downloads the selected WSDL with
 * the files it includes into the project, and hands back download info through the filter. Each
 * run goes through ServiceConsumptionAction, with one onDialog step doing the user's part in the
 * wizard. Message dialogs from failures are recorded by an earlier step.
 */
package com.bea.al.scf.uddi.resources;

import static com.bea.al.scf.uddi.Fixture.DISPLAY;
import static com.bea.al.scf.uddi.Fixture.WSDL_CATEGORY;
import static com.bea.al.scf.uddi.Fixture.button;
import static com.bea.al.scf.uddi.Fixture.click;
import static com.bea.al.scf.uddi.Fixture.find;
import static com.bea.al.scf.uddi.Fixture.onDialog;
import static com.bea.al.scf.uddi.Fixture.registry;
import static com.bea.al.scf.uddi.Fixture.select;
import static com.bea.al.scf.uddi.Fixture.service;
import static com.bea.al.scf.uddi.Fixture.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.consumption.IFilter;
import com.bea.al.scf.consumption.IServiceConsumptionWizard;
import com.bea.al.scf.consumption.ServiceConsumptionAction;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import workbench.WorkbenchExample;

public class UddiServiceResourceTest {
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();
    /**
     * Holds the texts of message dialogs shown during a wizard run.
     */
    private final List<String> _messages = new ArrayList<String>();
    /**
     * The Finish state is captured inside the wizard step, because the wizard's widgets are gone
     * once the action returns.
     */
    private boolean _finishEnabled;
    private URL _registry;

    @Before
    public void writeRegistry() throws Exception {
        _registry = registry(_tmp.getRoot());
    }

    /**
     * Builds the page in a throwaway shell, reads the items of the first combo, then disposes the
     * shell.
     */
    private String[] registryCombo(IFilter filter) {
        Shell shell = new Shell(DISPLAY);
        new UddiServiceResource().createComposite(shell, filter);
        String[] items = find(shell, Combo.class).get(0).getItems();
        shell.dispose();
        return items;
    }

    @Test
    public void pageListsTheRegistriesOfAUddiRegistryFilterOnly() throws Exception {
        UddiRegistryFilter filter = new UddiRegistryFilter();
        filter.addRegistry(_registry, "acme", false);
        filter.addRegistry(_registry, false);
        // After the placeholder, each registry appears by its nickname, or by its URL string when
        // it has none, in the order it was added.
        assertArrayEquals(new String[] { "<Select a registry>", "acme", _registry.toString() }, registryCombo(filter));
        // A filter that is not a UddiRegistryFilter contributes no registries.
        assertArrayEquals(new String[] { "<Select a registry>" }, registryCombo(new IFilter() {
        }));
    }

    @Test
    public void validateWithNothingSelectedGivesTheAssetEmptyError() {
        Shell shell = new Shell(DISPLAY);
        UddiServiceResource resource = new UddiServiceResource();
        resource.createComposite(shell, null);
        IStatus status = resource.validate();
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertEquals("Select at least one WSDL service.", status.getMessage());
        shell.dispose();
    }

    /**
     * Runs the wizard for the project folder: chooses the registry, searches, selects the first row and
     * presses Finish; closes the wizard if it stays open.
     */
    private UddiRegistryFilter finish(IProject project, String query) throws Exception {
        // The registry is validated here, so it is already connected when the wizard lists it.
        UddiRegistryFilter filter = new UddiRegistryFilter();
        filter.addRegistry(_registry, "acme", true);
        onDialog(IServiceConsumptionWizard.class, s -> {
            // In order, the step selects the first registry, types the query into the first
            // editable text and presses button index 1, the search button. It then selects and
            // fires row 0, so the page registers the choice before Finish is read and pressed.
            select(find(s, Combo.class).get(0), 1);
            find(s, Text.class).stream().filter(Text::getEditable).findFirst().get().setText(query);
            click(find(s, Button.class).get(1));
            Table table = find(s, Table.class).get(0);
            table.setSelection(0);
            click(table);
            _finishEnabled = button(s, "Finish").isEnabled();
            click(button(s, "Finish"));
            if (!s.isDisposed())
                s.close();
        });
        // run blocks in the wizard's modal loop until the step finishes or closes it.
        new ServiceConsumptionAction(project, null, filter).run();
        return filter;
    }

    @Test
    public void finishDownloadsTheSelectedWsdlsAndHandsBackTheDownloadInfo() throws Exception {
        File project = _tmp.newFolder("project");
        IProject folder = WorkbenchExample.project(project);
        List<String> calls = new ArrayList<String>();
        // The proxy records each method name and forwards the call to the real project, so the
        // test can see that refreshLocal was called.
        UddiRegistryFilter filter = finish((IProject) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IProject.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(folder, args);
                }), "StockQuote");
        assertTrue(_finishEnabled);
        assertTrue(calls.contains("refreshLocal"));
        assertTrue(new File(project, "quote.wsdl").isFile());
        // quote.xsd arrives too, because quote.wsdl includes it.
        assertTrue(new File(project, "quote.xsd").isFile());
        // The info carries the registry's nickname, the service key, the binding's access point
        // and the service's modified time in epoch milliseconds.
        UddiDownloadInfo info = filter.getUddiDownloadInfo()[0];
        assertEquals("acme", info.getServerName());
        assertEquals(new URI("uddi:t:StockQuote"), info.getServiceKey());
        assertEquals("http://localhost/quote", info.getAccessPoint());
        assertEquals(Instant.parse("2026-11-30T10:15:00Z").toEpochMilli(), info.getLastModifiedTime());
    }

    /** Runs the wizard for a new project folder, noting and closing the error dialog it shows. */
    private UddiRegistryFilter finishNotingTheErrorDialog(String query) throws Exception {
        // This handler is registered before the wizard step, so it is queued first. It answers the
        // error dialog that Finish opens inside the wizard's loop.
        onDialog(MessageDialog.class, s -> {
            _messages.add(texts(s));
            s.close();
        });
        return finish(WorkbenchExample.project(_tmp.newFolder("project")), query);
    }

    @Test
    public void failedDownloadShowsAnErrorAndHandsBackNoDownloadInfo() throws Exception {
        // With bond.wsdl deleted, the download fails. The message names the file, and no download
        // info is recorded.
        new File(_tmp.getRoot(), "bond.wsdl").delete();
        UddiRegistryFilter filter = finishNotingTheErrorDialog("BondQuote");
        assertTrue(_messages.get(0).contains("bond.wsdl"));
        assertEquals(0, filter.getUddiDownloadInfo().length);
    }

    @Test
    public void wsdlAddressThatIsNoUrlShowsAnError() throws Exception {
        // Adds a service whose WSDL overview is a urn. java.net.URL rejects it with "unknown
        // protocol: urn", and that text reaches the error dialog.
        _registry = registry(_tmp.getRoot(), service("Archive", "", WSDL_CATEGORY + "<bindingTemplate tModelKey=\"uddi:t:urn\"/>")
                + "<tModel tModelKey=\"uddi:t:urn\"><overviewURL>urn:t:archive.wsdl</overviewURL></tModel>");
        finishNotingTheErrorDialog("Archive");
        assertTrue(_messages.get(0).contains("unknown protocol: urn"));
    }
}
