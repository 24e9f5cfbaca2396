// Stand-in for the host IDE: plays the workbench that starts the plug-in and, given registries, a
// caller that hands them to the UDDI page. Started by the README's start command.
package workbench;

import com.bea.al.scf.consumption.ServiceConsumptionAction;
import com.bea.al.scf.uddi.TestUddiServiceConsumption;
import com.bea.al.scf.uddi.UDDIPlugin;
import com.bea.al.scf.uddi.resources.InvalidUDDIInquiryURLException;
import com.bea.al.scf.uddi.resources.InvalidUDDISecurityURLException;
import com.bea.al.scf.uddi.resources.UddiDownloadInfo;
import com.bea.al.scf.uddi.resources.UddiRegistryFilter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Date;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public final class WorkbenchExample {
    private WorkbenchExample() {
    }

    /** Usage: WorkbenchExample PROJECT_DIR [REGISTRY ...], REGISTRY being
     *  [nickname=]inquiryURL or [nickname=]inquiryURL,securityURL,username,password. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: WorkbenchExample PROJECT_DIR [[nickname=]inquiryURL[,securityURL,username,password] ...]");
            System.exit(2);
        }
        Display display = new Display();
        new UDDIPlugin();
        IProject project = project(new File(args[0]));
        if (args.length == 1) {
            TestUddiServiceConsumption delegate = new TestUddiServiceConsumption();
            Action action = new Action() {
            };
            delegate.selectionChanged(action, new StructuredSelection(project));
            if (action.isEnabled())
                delegate.run(action);
            else
                System.out.println("The action is disabled for the selection " + args[0]);
        } else {
            UddiRegistryFilter filter = new UddiRegistryFilter();
            for (int i = 1; i < args.length; i++)
                addRegistry(filter, args[i]);
            new ServiceConsumptionAction(project, null, filter).run();
            for (UddiDownloadInfo info : filter.getUddiDownloadInfo())
                System.out.println("Downloaded " + info.getServerName() + " " + info.getServiceKey() + " "
                        + info.getAccessPoint() + " " + info.getUddiInquiryURL() + " at " + new Date(info.getDownloadTime())
                        + ", last modified " + (info.getLastModifiedTime() == -1 ? "unknown" : new Date(info.getLastModifiedTime())));
        }
        display.dispose();
    }

    private static void addRegistry(UddiRegistryFilter filter, String registry) throws Exception {
        int equals = registry.indexOf('=');
        String nickname = null;
        if (equals > 0 && registry.lastIndexOf(':', equals) < 0) {
            nickname = registry.substring(0, equals);
            registry = registry.substring(equals + 1);
        }
        String[] parts = registry.split(",");
        try {
            if (parts.length == 4)
                filter.addRegistry(new URL(parts[0]), new URL(parts[1]), parts[2], parts[3], nickname, true);
            else
                filter.addRegistry(new URL(parts[0]), nickname, true);
        } catch (InvalidUDDIInquiryURLException | InvalidUDDISecurityURLException e) {
            System.out.println("Registry refused: " + registry + " (" + e.getClass().getSimpleName() + ")");
        }
    }

    /** A project whose location is the folder, accessible while the folder exists. */
    public static IProject project(File folder) {
        // Unlike an Eclipse IProject, this proxy answers only the methods named in the switch; any
        // other IProject call throws UnsupportedOperationException instead of acting on a
        // workspace resource.
        return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getLocation":
                        return new Path(folder.getAbsolutePath());
                    // This only checks that the folder is a directory, whereas an Eclipse project
                    // is accessible when it exists in the workspace and is open.
                    case "isAccessible":
                        return folder.isDirectory();
                    case "getName":
                        return folder.getName();
                    // This returns without doing anything, whereas an Eclipse project's
                    // refreshLocal resynchronizes its resources with the file system.
                    case "refreshLocal":
                        return null;
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return folder.toString();
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
