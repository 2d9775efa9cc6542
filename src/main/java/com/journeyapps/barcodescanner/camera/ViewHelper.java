package com.journeyapps.barcodescanner.camera;

import com.squareup.picasso.RequestCreator;

/**
 * The app's own picture-loading helper (not part of the scanner library whose package it shares).
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * The request, ready for {@code into(..)}.
     */
    public static RequestCreator prepare(RequestCreator request) {
        return request;
    }
}
