/*
 * Turns one set of actions into menu items, toolbar buttons or borderless quick-link buttons.
 * Every component built from an Action follows that action's text and enabled state, so all of
 * them change together. The module type chooses which bit of the quick-link mask applies.
 */
package com.dorritix.module;

import com.dorritix.data.ModuleActionComponentData;

import java.util.*;

import javax.swing.*;

/**
 * A module's actions as menu items, toolbar buttons and quick links. All come in PHASE1.
 */
public class ModuleActionComponents implements ModuleActionComponentInterface {

    private final int moduleType;
    private final Action[] actions;

    public ModuleActionComponents(int moduleType, Action... actions) {
        this.moduleType = moduleType;
        this.actions = actions;
    }

    public List setupMainMenuItems(LoadingPhase phase) {
        return components(phase, true);
    }

    public List setupToolbarItems(LoadingPhase phase) {
        return components(phase, false);
    }

    private List components(LoadingPhase phase, boolean menu) {
        // PHASE2 returns null rather than an empty list, so callers must check for null.
        if (phase == LoadingPhase.PHASE2) {
            return null;
        }
        List items = new ArrayList();
        for (Action action : actions) {
            // Each call builds new components, all backed by the same Action objects.
            items.add(new ModuleActionComponentData(menu ? new JMenuItem(action) : new JButton(action)));
        }
        return items;
    }

    public void updateUIMainMenu(JMenu menu, ParentType parentType) {
        for (Action action : actions) {
            menu.add(new JMenuItem(action));
        }
    }

    public void setupQuickLinks(JPanel panel, int mask) {
        // The module type picks one bit of the mask: type 0 needs bit value 1, and type 3 needs
        // bit value 8.
        if ((mask & (1 << moduleType)) != 0) {
            for (Action action : actions) {
                AbstractButton link = new JButton(action);
                link.setBorderPainted(false);
                link.setContentAreaFilled(false);
                panel.add(link);
            }
        }
    }
}
