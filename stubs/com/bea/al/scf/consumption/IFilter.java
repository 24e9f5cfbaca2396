// Stand-in for the host IDE's service consumption framework: what a caller of the wizard hands to
// the service resource.
package com.bea.al.scf.consumption;

public interface IFilter {
}
