// Stand-in for the host IDE's service consumption framework: what one consumption wrote.
package com.bea.al.scf.consumption;

import java.io.File;
import java.util.List;

public interface IConsumptionReport {
    List<File> getFiles();

    List<File> getSkippedFiles();
}
