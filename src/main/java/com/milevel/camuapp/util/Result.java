package com.milevel.camuapp.util;

/**
 * Outcome of an {@link HTTPPostTask}: the response text (or the error text) and whether it is an
 * error.
 */
class Result {

    private final boolean isError;
    private final String data;

    Result(boolean isError, String data) {
        this.isError = isError;
        this.data = data;
    }

    public boolean isError() {
        return isError;
    }

    public String getData() {
        return data;
    }
}
