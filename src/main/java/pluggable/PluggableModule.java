/*
 * Shows the dashboard panels that the other modules supply in one grid, stacked in a column by
 * default or laid out in a row for a horizontal layout.
 */
package pluggable;

import com.dorritix.*;
import com.dorritix.module.PluggableModuleInterface;

import gui.modules.PanelModule;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The dashboard: the other modules' dashboard panels in a column, or in a row.
 */
public class PluggableModule implements PluggableModuleInterface {

    private final JPanel dashboard = new JPanel(new GridLayout(0, 1));
    private final PanelModule panel = new PanelModule(dashboard);

    public PluggableModule(WebDev webDev, MainApplication application) {
    }

    public void setDashboardPanels(JPanel[] panels) {
        // Replaces the whole set; revalidate makes Swing lay out the new children.
        dashboard.removeAll();
        for (JPanel dashboardPanel : panels) {
            dashboard.add(dashboardPanel);
        }
        dashboard.revalidate();
    }

    public boolean isReady() {
        // Ready once at least one panel is set; an empty array leaves it not ready.
        return dashboard.getComponentCount() > 0;
    }

    public void screenLayoutChanged(LayoutType layoutType, boolean fullDisplay) {
        dashboard.setLayout(layoutType == LayoutType.HORIZONTAL ? new GridLayout(1, 0) : new GridLayout(0, 1));
        dashboard.revalidate();
    }

    public PanelModule getModulePanel() {
        return panel;
    }
}
