/*
 * Shows the titles of the items handed to it in arrival order, with a check box whose state sets
 * the search scope.
 */
package workspace.scheduler;

import com.dorritix.*;
import com.dorritix.module.PluggableModuleInterface;
import com.dorritix.services.GlobalPoolInterface;

import gui.modules.PanelModule;

import items.ModuleItem;

import java.awt.BorderLayout;

import javax.swing.*;

public class ScheduleModule implements PluggableModuleInterface {

    private final DefaultListModel<String> handled = new DefaultListModel<>();
    private final JCheckBox searchEmails = new JCheckBox("Search e-mail addresses");
    private final PanelModule panel = new PanelModule(new JPanel(new BorderLayout()));

    public ScheduleModule(WebDev webDev, GlobalPoolInterface globalPool, MainApplication application) {
        // The list shows the handled model, so each handleItem appears at once.
        panel.getPanel().add(new JScrollPane(new JList<>(handled)));
        panel.getPanel().add(searchEmails, BorderLayout.SOUTH);
    }

    public void handleItem(ModuleItem item) {
        // Only the title is kept, so the same item handled twice shows twice.
        handled.addElement(item.getTitle());
    }

    // true: searches go by e-mail address
    public boolean getSearchScope() {
        return searchEmails.isSelected();
    }

    public PanelModule getModulePanel() {
        return panel;
    }
}
