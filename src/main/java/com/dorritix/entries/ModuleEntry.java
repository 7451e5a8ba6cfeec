/*
 * One module's line from modules.txt together with its runtime state: the loaded module and the
 * menu and toolbar items it supplied. Name, type, built-in flag, class name and version never
 * change after construction; enabled, the module and the two item lists can. An entry is active
 * only while it is enabled and holds a module, so dispose, which drops the module and both lists,
 * also makes it inactive.
 */
package com.dorritix.entries;

import com.dorritix.module.PluggableModuleInterface;

import java.util.List;

public class ModuleEntry {

    private final String name, className;
    private final int type, version;
    private final boolean builtIn;
    private boolean enabled;
    private PluggableModuleInterface module;
    private List mainMenuItems, toolbarItems;

    public ModuleEntry(String name, int type, boolean builtIn, boolean enabled, String className, int version) {
        this.name = name;
        this.type = type;
        this.builtIn = builtIn;
        this.enabled = enabled;
        this.className = className;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getClassName() {
        return className;
    }

    public int getVersion() {
        return version;
    }

    public PluggableModuleInterface getModule() {
        return module;
    }

    public void setModule(PluggableModuleInterface module) {
        this.module = module;
    }

    public boolean isActive() {
        return enabled && module != null;
    }

    public List getMainMenuItems() {
        return mainMenuItems;
    }

    public void setMainMenuItems(List items, boolean clear) {
        mainMenuItems = merge(mainMenuItems, items, clear);
    }

    public List getToolbarItems() {
        return toolbarItems;
    }

    public void setToolbarItems(List items, boolean clear) {
        toolbarItems = merge(toolbarItems, items, clear);
    }

    // clear replaces the kept list; otherwise items are added to it
    private static List merge(List kept, List items, boolean clear) {
        // With clear, or when nothing is kept yet, the given list itself becomes the kept list, so
        // later merges add into that same object, and a null list empties the slot; otherwise kept
        // [a] with items [b] becomes [a, b].
        if (clear || kept == null) {
            return items;
        }
        if (items != null) {
            kept.addAll(items);
        }
        return kept;
    }

    public void dispose() {
        module = null;
        mainMenuItems = null;
        toolbarItems = null;
    }
}
