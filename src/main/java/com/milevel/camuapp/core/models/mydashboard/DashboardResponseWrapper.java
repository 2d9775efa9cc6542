package com.milevel.camuapp.core.models.mydashboard;

import java.util.List;

/**
 * Answer of the custom dashboards request: {"output":{"data":[{name, url, repID}]}}. Each entry is
 * read into a Dashboard (its type and icon stay unset; the caller builds its own tile from them).
 */
public class DashboardResponseWrapper {

    private Output output;

    public Output getOutput() {
        return output;
    }

    public static class Output {

        private List<Dashboard> data;

        public List<Dashboard> getData() {
            return data;
        }
    }
}
