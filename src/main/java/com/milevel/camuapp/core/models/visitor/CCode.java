package com.milevel.camuapp.core.models.visitor;

/**
 * The visitor screens' code/label pair ({code, text}); the same shape as the shared
 * core.models.CCode, so it is that class under the name the visitor code imports.
 */
public class CCode extends com.milevel.camuapp.core.models.CCode {
}
