/*
 * Field-less marker class that uses the implicit default constructor.
 */
package com.milevel.camuapp.events;

public class BackFromBoardingPointsEvent {
}
