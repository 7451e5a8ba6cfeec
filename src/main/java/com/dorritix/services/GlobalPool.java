/*
 * Holds the user ID code, profile folder and module registry passed to the constructor and hands
 * them out unchanged; the mail, calendar and task modules resolve their files under the profile
 * folder.
 */
package com.dorritix.services;

import com.dorritix.UnloadableModules.UnloadableModulesInterface;

import java.io.File;

public class GlobalPool implements GlobalPoolInterface {

    private final int userIDCode;
    private final File profileFolder;
    private final UnloadableModulesInterface modules;

    public GlobalPool(int userIDCode, File profileFolder, UnloadableModulesInterface modules) {
        this.userIDCode = userIDCode;
        this.profileFolder = profileFolder;
        this.modules = modules;
    }

    public int getUserIDCode() {
        return userIDCode;
    }

    public File getProfileFolder() {
        return profileFolder;
    }

    public UnloadableModulesInterface getModules() {
        return modules;
    }
}
