// Stand-in for the host IDE's service consumption wizard: a modal dialog showing the service
// resource that plugin.xml contributes, which writes the chosen services' artifacts on Finish.
package com.bea.al.scf.consumption;

import com.bea.workshop.common.ui.dialogs.DialogService;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceConsumptionAction {
    private static final String SERVICE_RESOURCES_POINT = "com.bea.al.scf.consumption.serviceResources";

    private final IProject _project;
    private final IFolder _location;
    private final IFilter _filter;

    public ServiceConsumptionAction(IProject project, IFolder location) {
        this(project, location, null);
    }

    public ServiceConsumptionAction(IProject project, IFolder location, IFilter filter) {
        _project = project;
        _location = location;
        _filter = filter;
    }

    public void run() {
        Display display = Display.getDefault();
        Shell shell = display.getActiveShell();
        new ConsumptionWizard(shell != null ? shell : new Shell(display), createServiceResource()).open();
    }

    /** Creates the service resource named in plugin.xml, as the host's extension registry would. */
    private AbstractServiceResource createServiceResource() {
        // Only the first serviceResources extension in this plug-in's own plugin.xml is used, with
        // its first serviceResource element, and the class is built through its no-argument
        // constructor. The Eclipse extension registry instead gathers contributions from every
        // installed plug-in and creates executable extensions through each contributing bundle.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.xml")) {
            NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("extension");
            for (int i = 0; i < extensions.getLength(); i++) {
                Element extension = (Element) extensions.item(i);
                if (SERVICE_RESOURCES_POINT.equals(extension.getAttribute("point"))) {
                    Element resource = (Element) extension.getElementsByTagName("serviceResource").item(0);
                    return (AbstractServiceResource) Class.forName(resource.getAttribute("class"))
                            .getDeclaredConstructor().newInstance();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the service resource from plugin.xml", e);
        }
        throw new IllegalStateException("plugin.xml contributes no " + SERVICE_RESOURCES_POINT);
    }

    private final class ConsumptionWizard extends TitleAreaDialog implements IServiceConsumptionWizard {
        private final AbstractServiceResource _resource;

        ConsumptionWizard(Shell shell, AbstractServiceResource resource) {
            super(shell);
            _resource = resource;
            _resource._parent = this;
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite area = (Composite) super.createDialogArea(parent);
            _resource.createComposite(area, _filter).setLayoutData(new GridData(GridData.FILL_BOTH));
            return area;
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent) {
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.FINISH_LABEL, true).setEnabled(false);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }

        public void setWsdlContextSelected(boolean selected) {
            getButton(IDialogConstants.OK_ID).setEnabled(selected);
        }

        @Override
        protected void okPressed() {
            IStatus status = _resource.validate();
            if (status != null) {
                setErrorMessage(status.getMessage());
                return;
            }
            try {
                IConsumptionReport report = _resource.insertArtifactsInto(_location != null ? _location : _project, true);
                for (File file : report.getFiles())
                    System.out.println("Wrote " + file);
                for (File file : report.getSkippedFiles())
                    System.out.println("Skipped " + file);
            } catch (ServiceResourceException e) {
                DialogService.showErrorDialog(e.getMessage());
                return;
            }
            super.okPressed();
        }
    }
}
