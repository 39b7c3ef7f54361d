package com.ralderia.module.connectpdf;

/**
 * The state of the upload service's sync cycle: started, paused, stopped, or released for good.
 */
class SyncController {
    private static final int STOPPED = 0;
    private static final int STARTED = 1;
    private static final int PAUSED = 2;
    private static final int RELEASED = 3;

    private int state = STOPPED;

    void start() {
        if (state != RELEASED) {
            state = STARTED;
        }
    }

    void pause() {
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    void resume() {
        if (state == PAUSED) {
            state = STARTED;
        }
    }

    void stop() {
        if (state != RELEASED) {
            state = STOPPED;
        }
    }

    void release() {
        state = RELEASED;
    }
}
