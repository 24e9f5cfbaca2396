/*
 * Service resource page that lets the user pick services in a UDDI browser and downloads their
 * WSDL into a workspace folder. createComposite builds the page, binds the browser's selection
 * provider and resets the download list. validate and insertArtifactsInto both read that provider,
 * so createComposite must run first. Each inserted selection is recorded as UddiDownloadInfo, and
 * when the page's filter is a UddiRegistryFilter, the whole record list is handed back to that
 * filter.
 */
package com.bea.al.scf.uddi.resources;

import com.bea.al.scf.consumption.AbstractServiceResource;
import com.bea.al.scf.consumption.ConsumptionReport;
import com.bea.al.scf.consumption.IConsumptionReport;
import com.bea.al.scf.consumption.IFilter;
import com.bea.al.scf.consumption.ServiceResourceException;
import com.bea.al.scf.consumption.WsdlArtifactUtil;
import com.bea.al.scf.navigation.INavigationInfo;
import com.bea.al.scf.uddi.UDDIPlugin;
import com.bea.al.scf.uddi.browser.UddiBrowserPane;
import com.bea.al.scf.uddi.util.UddiInquiryResult;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UddiServiceResource extends AbstractServiceResource {
    private static final ResourceLoader _resourceLoader = new ResourceLoader(UddiServiceResource.class);

    /**
     * Selection of the browser pane's results; set in createComposite.
     */
    private ISelectionProvider _resultsSelectionProvider;
    /**
     * The filter passed to createComposite, or null when it is another IFilter type; receives the
     * download records.
     */
    private UddiRegistryFilter  _uddiRegistryFilter;
    /**
     * Grows with each insertArtifactsInto call and is reset only when createComposite runs again.
     */
    private ArrayList<UddiDownloadInfo> _downloadInfo;
    
    public UddiServiceResource() {
        super();
    }

    public Composite createComposite(Composite parent, IFilter filter) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        composite.setLayout(gl);

        Label text = new Label(composite, SWT.NONE);
        text.setText(_resourceLoader.resource("label"));

        UddiBrowserPane ubp;
        // A UddiRegistryFilter seeds the browser with its registry connections; any other filter
        // gets the no-argument pane.
        if (filter instanceof UddiRegistryFilter) {
            _uddiRegistryFilter = (UddiRegistryFilter) filter;
            ubp = new UddiBrowserPane(_uddiRegistryFilter.getRegistryList());
        } else {
            _uddiRegistryFilter = null;
            ubp = new UddiBrowserPane();
        }
        Composite ubComposite = ubp.createComposite(composite);
        GridData gd = new GridData(GridData.FILL,
                GridData.FILL, true, true);
        ubComposite.setLayoutData(gd);
        _resultsSelectionProvider = ubp.createSelectionProvider();
        // Any selection change flags the parent as having a WSDL context selected, without
        // checking what was chosen.
        _resultsSelectionProvider.addSelectionChangedListener(
                new ISelectionChangedListener() {
                    public void selectionChanged(SelectionChangedEvent event) {
                    	_parent.setWsdlContextSelected(true);
                    }
                });

        Label note = new Label(composite, SWT.NONE);
        note.setText(_resourceLoader.resource("note"));
        _downloadInfo = new ArrayList<UddiDownloadInfo>();
        return composite;
    }

    public IStatus validate() {
        // Assumes the provider's selection is a StructuredSelection.
        StructuredSelection ss = (StructuredSelection) _resultsSelectionProvider.getSelection();
        if (ss.isEmpty()) {
            return new Status(IStatus.ERROR,
                    "com.bea.al.scf.uddi", IStatus.ERROR,
                    _resourceLoader.resource("asset_empty"), null);
        }
        // Every selected item must be an inquiry result; a single other item fails the whole
        // selection with the same message as an empty one.
        Iterator iter = ss.iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            if (!(item instanceof UddiInquiryResult)) {
                return new Status(IStatus.ERROR,
                        "com.bea.al.scf.uddi", IStatus.ERROR,
                        _resourceLoader.resource("asset_empty"), null);
            }
            LoggingService.logDebug(UDDIPlugin.getDefault(), "Selected: " + item);
        }
        // Null stands for no error.
        return null;
    }
    
    public INavigationInfo persistNavigationInfo()
            throws ServiceResourceException {
        return null;
    }

    /**
     * Downloads the WSDL and related files of each selected inquiry result into the container's
     * folder, collecting outcomes in the report. Items whose WSDL URI cannot become a URL are
     * skipped, and the last such error is thrown only after the rest are downloaded, the folder
     * refreshed and the records passed on.
     */
    public IConsumptionReport insertArtifactsInto(IContainer container, boolean overwrite)
            throws ServiceResourceException {
        ConsumptionReport report = new ConsumptionReport(this, container);
        Exception unconverted = null;
        try {
            StructuredSelection selection = (StructuredSelection) _resultsSelectionProvider.getSelection();
            for (Iterator iter = selection.iterator(); iter.hasNext(); ) {
                UddiInquiryResult result = (UddiInquiryResult) iter.next();
                // The record is stamped and kept before the URL check, so a skipped item still
                // appears in the download info.
                result.setLastModified();
                _downloadInfo.add(result);
                URL url;
                try {
                    // URI.toURL throws IllegalArgumentException for a relative URI and
                    // MalformedURLException when no handler fits the scheme.
                    url = result.getWsdlURI().toURL();
                } catch (MalformedURLException | IllegalArgumentException e) {
                    // Logged and reported after the other items are downloaded.
                    LoggingService.logException(UDDIPlugin.getDefault(), e);
                    unconverted = e;
                    continue;
                }
                // The container's file-system location is the download target.
                File folder = container.getLocation().toFile();
                WsdlArtifactUtil.downloadWsdlAndRelatedArtifacts(url, folder, overwrite, report);
            }
        } catch (MalformedURLException e) {
            LoggingService.logException(UDDIPlugin.getDefault(), e);
        } catch (IOException e) {
            // Any other I/O failure aborts the call at once, skipping the refresh and the hand-off
            // of records.
            throw new ServiceResourceException(e);
        }

        try {
            // Refreshes the container and its direct children so the workspace sees the new files;
            // a failure here is only logged.
            container.refreshLocal( IResource.DEPTH_ONE, null );
        } catch (CoreException e) {
            LoggingService.logException(UDDIPlugin.getDefault(), e);
        }

        if (_uddiRegistryFilter != null) {
            // Hands over every record collected since createComposite, not just those from this
            // call.
            _uddiRegistryFilter.setDownloadInfo(_downloadInfo.toArray(new UddiDownloadInfo[_downloadInfo.size()]));
        }
        // Thrown last so earlier downloads and records stay in place; only the most recent
        // conversion failure is reported.
        if (unconverted != null) {
            throw new ServiceResourceException(unconverted);
        }
        
        return report;
    }    
}
