/*
 * Contract for the media part that MainApplication loads into its content panel at startup and
 * unloads on quit.
 */
package com.dorritix.UnloadableModules;

import com.dorritix.WebDev;

import gui.modules.PanelModule;

public interface UnloadableMediaModuleInterface {

    void load(WebDev webDev, PanelModule module, int numTabs);

    void unload();
}
