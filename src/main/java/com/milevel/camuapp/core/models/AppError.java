/*
 * Declares an error type that has no fields and defines no behavior.
 */
package com.milevel.camuapp.core.models;

public class AppError {
}
