/*
 * Empty bus event; posting it makes the gate-pass activity pop back to the list.
 */
package com.milevel.camuapp.ui.gatepass;

public class GatePassListPage {

    public GatePassListPage() {
    }
}
