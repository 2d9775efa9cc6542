/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.milevel.camuapp.core.models.assignment;

public class AssignmentTypeOutput {
}
