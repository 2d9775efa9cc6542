/*
 * Holds one boolean flag, which is false by default until setShowTabletView assigns it.
 */
package com.milevel.camuapp.events;

public class PagerFragmentVisibleEvent {

    private boolean isShowTabletView;

    public boolean isShowTabletView() {
        return isShowTabletView;
    }

    public void setShowTabletView(boolean showTabletView) {
        isShowTabletView = showTabletView;
    }
}
