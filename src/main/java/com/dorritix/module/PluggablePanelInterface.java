/*
 * Anything that can supply a Swing panel to place in the sidebar or the preference dialog.
 */
package com.dorritix.module;

import javax.swing.JPanel;

public interface PluggablePanelInterface {

    JPanel getPanel();
}
