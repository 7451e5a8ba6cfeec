/*
 * Contract through which a module supplies menu items, toolbar items and quick links; items are
 * built per loading phase, and File menu entries are added through updateUIMainMenu.
 */
package com.dorritix.module;

import java.util.List;

import javax.swing.*;

public interface ModuleActionComponentInterface {

    enum LoadingPhase { PHASE1, PHASE2 }

    enum ParentType { FILE }

    List setupMainMenuItems(LoadingPhase phase);

    List setupToolbarItems(LoadingPhase phase);

    void updateUIMainMenu(JMenu menu, ParentType parentType);

    void setupQuickLinks(JPanel panel, int mask);
}
