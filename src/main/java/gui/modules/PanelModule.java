/*
 * Wraps one Swing panel so a module can hand its display to the host.
 */
package gui.modules;

import com.dorritix.module.PluggablePanelInterface;

import javax.swing.JPanel;

public class PanelModule implements PluggablePanelInterface {

    private final JPanel panel;

    public PanelModule(JPanel panel) {
        this.panel = panel;
    }

    public JPanel getPanel() {
        return panel;
    }
}
