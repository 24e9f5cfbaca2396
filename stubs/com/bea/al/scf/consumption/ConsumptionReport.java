// Stand-in for the host IDE's service consumption framework: records the files written for one
// consumption, and the existing ones left in place.
package com.bea.al.scf.consumption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;

public class ConsumptionReport implements IConsumptionReport {
    private final List<File> _files = new ArrayList<File>();
    private final List<File> _skippedFiles = new ArrayList<File>();

    public ConsumptionReport(AbstractServiceResource resource, IContainer container) {
    }

    public void addFile(File file) {
        _files.add(file);
    }

    public void addSkippedFile(File file) {
        _skippedFiles.add(file);
    }

    public List<File> getFiles() {
        return _files;
    }

    public List<File> getSkippedFiles() {
        return _skippedFiles;
    }
}
