package com.ralderia.app;

/**
 * A module of the program: its name, and loading it (true when it loaded).
 */
public interface AppModule {
    String getName();

    boolean loadModule();
}
