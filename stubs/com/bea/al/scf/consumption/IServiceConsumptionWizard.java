// Stand-in for the host IDE's service consumption framework: the wizard as its service resource
// sees it.
package com.bea.al.scf.consumption;

public interface IServiceConsumptionWizard {
    void setWsdlContextSelected(boolean selected);
}
