// Stand-in for the host IDE's navigation framework: what a service resource persists.
package com.bea.al.scf.navigation;

public interface INavigationInfo {
}
