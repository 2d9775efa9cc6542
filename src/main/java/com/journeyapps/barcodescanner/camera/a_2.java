package com.journeyapps.barcodescanner.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

/**
 * The app's own small helpers for list rows and pictures (not part of the scanner library whose
 * package it shares).
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Inflates a row layout with the parent's context.
     */
    public static View d(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * A Picasso request for a drawable resource, with a placeholder resource.
     */
    public static RequestCreator e(int resourceId, int placeholderId) {
        return Picasso.with(BootstrapApplication.getInstance()).load(resourceId).placeholder(placeholderId);
    }

    /**
     * The request, ready for {@code into(..)}.
     */
    public static RequestCreator f(RequestCreator request) {
        return request;
    }

    /**
     * The IOException a request failed with, to rethrow.
     */
    public static IOException g(HttpRequest.HttpRequestException e) {
        return e.getCause();
    }
}
