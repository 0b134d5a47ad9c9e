// Stand-in for Cling ControlPoint: UPnP is not rebuilt, so a search sends nothing and finds no renderer on the network.
package org.fourthline.cling.controlpoint;

public class ControlPoint {

    public void search() {
    }
}
