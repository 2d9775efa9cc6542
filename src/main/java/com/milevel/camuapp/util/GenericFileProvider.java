package com.milevel.camuapp.util;

import androidx.core.content.FileProvider;

/**
 * Custom file provider to generate unique contentUri using this provider.
 * file provider is used to share contentUri of a file across applications.
 */
public class GenericFileProvider extends FileProvider {
}
