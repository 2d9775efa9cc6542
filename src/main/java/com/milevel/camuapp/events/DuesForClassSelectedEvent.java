/*
 * Carries one DuesClassData reference, set in the constructor and readable through the public
 * field or the getter.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.dues.DuesClassData;

public class DuesForClassSelectedEvent {

    public DuesClassData data;

    public DuesForClassSelectedEvent(DuesClassData data) {
        this.data = data;
    }

    public DuesClassData getData() {
        return data;
    }
}
