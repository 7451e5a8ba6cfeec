/*
 * Read-only access to the user code, profile folder and loaded modules that every module shares.
 */
package com.dorritix.services;

import com.dorritix.UnloadableModules.UnloadableModulesInterface;

import java.io.File;

public interface GlobalPoolInterface {

    int getUserIDCode();

    File getProfileFolder();

    UnloadableModulesInterface getModules();
}
