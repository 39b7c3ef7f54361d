/*
 * Base type for signature events; ResultCallback reports an event with a success flag.
 */
package com.ralderia.module.signature;

import com.ralderia.doc.model.DM_Event;

class SG_Event extends DM_Event {

    public interface ResultCallback {
        void onResult(SG_Event event, boolean success);
    }
}
