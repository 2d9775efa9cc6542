package com.journeyapps.barcodescanner.camera;

import com.milevel.camuapp.BootstrapApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The app's own picture-loading helper (not part of the scanner library whose package it shares).
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /**
     * The request, ready for {@code into(..)}.
     */
    public static RequestCreator prepare(RequestCreator request) {
        return request;
    }

    /**
     * A Picasso request for a drawable resource, with a placeholder resource.
     */
    public static RequestCreator fallback(int resourceId, int placeholderId) {
        return Picasso.with(BootstrapApplication.getInstance()).load(resourceId).placeholder(placeholderId);
    }
}
