/*
 * Keeps a to-do list in the profile's tasks.txt, one task per line. initialize loads the existing
 * lines into the list model. After that, each Enter in the text field appends the typed line to
 * both the file and the list, so the file and the list keep the same order.
 */
package tasks;

import com.dorritix.*;
import com.dorritix.module.PluggableModuleInterface;
import com.dorritix.services.GlobalPoolInterface;
import com.dorritix.utils.UVCLogger;

import gui.modules.PanelModule;

import java.awt.BorderLayout;
import java.io.*;
import java.nio.file.*;
import java.util.Collections;

import javax.swing.*;

/**
 * Tasks, tasks.txt of the profile: a task a line.
 */
public class TaskModule implements PluggableModuleInterface {

    private final GlobalPoolInterface globalPool;
    private final DefaultListModel<String> tasks = new DefaultListModel<>();
    private final JPanel dashboard = new JPanel();
    private final JLabel count = new JLabel("Tasks: 0");
    private final PanelModule panel = new PanelModule(new JPanel(new BorderLayout()));

    public TaskModule(WebDev webDev, GlobalPoolInterface globalPool, MainApplication application) {
        this.globalPool = globalPool;
        final JTextField field = new JTextField();
        // The task is added to the list even when the append fails, since the error is only
        // logged; an empty field adds an empty task.
        field.addActionListener(e -> {
            try {
                Files.write(file().toPath(), Collections.singletonList(field.getText()),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException ex) {
                UVCLogger.logError(ex, null, true);
            }
            add(field.getText());
            field.setText("");
        });
        panel.getPanel().add(new JScrollPane(new JList<>(tasks)));
        panel.getPanel().add(field, BorderLayout.SOUTH);
        dashboard.add(count);
    }

    private File file() {
        return new File(globalPool.getProfileFolder(), "tasks.txt");
    }

    public void initialize() throws IOException {
        if (file().exists()) {
            for (String task : Files.readAllLines(file().toPath())) {
                add(task);
            }
        }
    }

    private void add(String task) {
        tasks.addElement(task);
        // The count follows the list size, so the third task gives "Tasks: 3".
        count.setText("Tasks: " + tasks.size());
    }

    public PanelModule getModulePanel() {
        return panel;
    }

    public JPanel[] getDashboardPanels(boolean horizontal) {
        return new JPanel[] {dashboard};
    }
}
