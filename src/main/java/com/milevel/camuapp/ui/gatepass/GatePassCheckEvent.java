/*
 * Empty class with no fields or behaviour.
 */
package com.milevel.camuapp.ui.gatepass;

public class GatePassCheckEvent
{
}
