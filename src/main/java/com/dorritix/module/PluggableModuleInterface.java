/*
 * Hooks a host calls on a module during startup, preference handling, theme and layout changes,
 * online and offline changes, and exit. The hooks that return components or arrays return null by
 * default, not empty arrays, so callers must treat null as nothing supplied. canCloseAndExit
 * returns true by default, so a module that does not override it never blocks exit.
 * AddressBookModule overrides initialize, the panel, the actions, the preference panels and the
 * preference hooks.
 */
package com.dorritix.module;

import com.dorritix.core.ApplicationInterface;
import com.dorritix.services.UserPreferenceDataInterface;

import gui.modules.PanelModule;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * The hooks a module offers. Each default means "nothing to add", so a module overrides only
 * what it has.
 */
public interface PluggableModuleInterface {

    enum PreferencePanelType { GENERAL }

    enum LayoutType { HORIZONTAL, VERTICAL }

    /**
     * May throw any exception; AddressBookModule narrows this to IOException.
     */
    default void initialize() throws Exception {
    }

    default boolean canCloseAndExit() {
        return true;
    }

    default ModuleActionComponentInterface getModuleActionComponentsInterface() {
        return null;
    }

    default PanelModule getModulePanel() {
        return null;
    }

    default void updatePreferences() {
    }

    default void onWakeupFromSystray() {
    }

    default void prepareForOfflineOnline(boolean offlineOnline) {
    }

    default void onWorkingOfflineOnline(boolean offlineOnline) {
    }

    default void reconnectNotify() {
    }

    default void setupTheme(Properties themeProperties, boolean dialogs, boolean switchStyles) {
    }

    default void screenLayoutChanged(LayoutType layoutType, boolean fullDisplay) {
    }

    default JPanel[] getDashboardPanels(boolean horizontal) {
        return null;
    }

    default PluggablePanelInterface[] getPluggablePanels(ApplicationInterface.PluggablePanelType panelType) {
        return null;
    }

    default PluggablePanelInterface[] getPreferencePanels(PreferencePanelType type) {
        return null;
    }

    default PluggablePanelInterface[] getPrintingPreferencePanels() {
        return null;
    }

    default void saveUserProperties(UserPreferenceDataInterface.StoreType type) {
    }
}
