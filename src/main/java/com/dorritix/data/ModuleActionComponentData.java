/*
 * Wraps one Swing component that a module supplies, such as a menu item or a toolbar button, so
 * the main window can place it.
 */
package com.dorritix.data;

import javax.swing.JComponent;

public class ModuleActionComponentData {

    private final JComponent component;

    public ModuleActionComponentData(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}
