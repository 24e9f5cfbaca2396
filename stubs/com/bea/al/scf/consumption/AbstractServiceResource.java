// Stand-in for the host IDE's service consumption framework: the base of a service resource, the
// page of the consumption wizard that finds services and writes their artifacts.
package com.bea.al.scf.consumption;

import com.bea.al.scf.navigation.INavigationInfo;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractServiceResource {
    /** The wizard showing this resource; set by the wizard. */
    protected IServiceConsumptionWizard _parent;

    public abstract Composite createComposite(Composite parent, IFilter filter);

    /** Null when the page's choice can be consumed, else the status to show. */
    public abstract IStatus validate();

    public abstract INavigationInfo persistNavigationInfo() throws ServiceResourceException;

    public abstract IConsumptionReport insertArtifactsInto(IContainer container, boolean overwrite)
            throws ServiceResourceException;
}
