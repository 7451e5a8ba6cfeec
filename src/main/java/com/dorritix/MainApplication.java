/*
 * Starts the program from a profile folder: it reads settings.properties and modules.txt, passes
 * the module entries to the module registry and builds the main window from what the loaded
 * modules supply. The constructor's order matters: modules are registered, loaded and initialized
 * before the menu, toolbar, sidebar and tabs are built from them. Closing goes through quit, which
 * first calls canExit and only then saves preferences, closes the modules, unloads the media part
 * and disposes the frame. Detail panels become tabs of the main window or separate dialogs,
 * depending on the tabbed setting.
 */
package com.dorritix;

import addressbook.DetailWindow;

import com.dorritix.UnloadableModules.*;
import com.dorritix.core.ApplicationInterface;
import com.dorritix.data.ModuleActionComponentData;
import com.dorritix.entries.ModuleEntry;
import com.dorritix.module.*;
import com.dorritix.panels.WindowPanel;
import com.dorritix.services.GlobalPool;
import com.dorritix.services.UserPreferenceDataInterface;

import gui.modules.PanelModule;

import workspace.ContactManager;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

public class MainApplication {

    /**
     * Loaded once from settings.properties; the keys read are user.id, user.name, user.emails,
     * media.tabs and tabbed.
     */
    final Properties settings = new Properties();
    final JFrame frame = new JFrame("Program");
    final JTabbedPane tabs = new JTabbedPane();
    final UnloadableModules modules = new UnloadableModules();
    final UnloadableMediaModule media = new UnloadableMediaModule();

    public static void main(String[] args) throws IOException {
        // The first argument names the profile folder; without one, a folder named profile in the
        // working directory is used.
        start(new File(args.length > 0 ? args[0] : "profile"));
    }

    public static MainApplication start(File profile) throws IOException {
        return new MainApplication(profile);
    }

    private MainApplication(File profile) throws IOException {
        // A missing settings file throws out of start, so the window is never built.
        try (InputStream in = new FileInputStream(new File(profile, "settings.properties"))) {
            settings.load(in);
        }
        // modules.txt: "name type builtIn enabled [className version]" a line, # starts a comment
        List<ModuleEntry> builtIn = new ArrayList<>(), plugIns = new ArrayList<>();
        for (String line : Files.readAllLines(new File(profile, "modules.txt").toPath())) {
            // Comment text is cut off before splitting, so "mail 3 true false # x" gives four
            // fields; blank or comment-only lines are left with one empty field and are skipped
            // below.
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length >= 4) {
                // The fifth and sixth fields are optional: the class name is null and the version
                // 0 when they are absent; a non-number type or version throws.
                ModuleEntry entry = new ModuleEntry(f[0], Integer.parseInt(f[1]), Boolean.parseBoolean(f[2]),
                        Boolean.parseBoolean(f[3]), f.length > 4 ? f[4] : null, f.length > 5 ? Integer.parseInt(f[5]) : 0);
                (entry.isBuiltIn() ? builtIn : plugIns).add(entry);
            }
        }
        WebDev webDev = new WebDev(this);
        // user.id must parse as an integer; user.emails is a comma list with spaces around the
        // commas removed, so "a, b" gives two addresses.
        modules.init(webDev, new GlobalPool(Integer.parseInt(settings.getProperty("user.id")), profile, modules),
                new ContactManager(settings.getProperty("user.name"), settings.getProperty("user.emails").split("\\s*,\\s*")));
        // Built-in entries are registered before pluggable ones are loaded, and initialization
        // runs only once both are in place.
        modules.registerModules(builtIn.toArray(new ModuleEntry[builtIn.size()]));
        modules.loadPluggableModules(plugIns.toArray(new ModuleEntry[plugIns.size()]));
        modules.initializeModules(0);

        JMenu fileMenu = new JMenu("File");
        // Module items enter the File menu first, so Preferences and Exit always stay last.
        modules.updateMainMenu(fileMenu, ModuleActionComponentInterface.ParentType.FILE);
        fileMenu.add(new JMenuItem("Preferences…")).addActionListener(e -> showPreferences());
        fileMenu.add(new JMenuItem("Exit")).addActionListener(e -> exit());
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        frame.setJMenuBar(menuBar);

        JToolBar toolBar = new JToolBar();
        for (ModuleEntry entry : modules.getLoadedModules()) {
            // A module may return no toolbar list; every item it returns must be a
            // ModuleActionComponentData, or the cast below throws.
            List items = modules.getToolbarComponents(entry.getType());
            if (items != null) {
                for (Object item : items) {
                    toolBar.add(((ModuleActionComponentData) item).getComponent());
                }
            }
        }
        JPanel sidebar = new JPanel(new GridLayout(0, 1));
        for (PluggablePanelInterface panel : modules.getPluggablePanels2(ApplicationInterface.PluggablePanelType.SIDEBAR)) {
            sidebar.add(panel.getPanel());
        }
        modules.forEachPanelModule(entry -> tabs.addTab(entry.getName(), entry.getModule().getModulePanel().getPanel()));
        JPanel content = new JPanel(new BorderLayout());
        content.add(toolBar, BorderLayout.NORTH);
        content.add(sidebar, BorderLayout.WEST);
        content.add(tabs);
        // The media part gets the whole content panel and the tab count from media.tabs, which
        // must be an integer.
        media.load(webDev, new PanelModule(content), Integer.parseInt(settings.getProperty("media.tabs")));

        frame.add(content);
        // The frame does nothing on its own when closed, so exit can refuse through quit and leave
        // the window open.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        frame.setSize(800, 600);
        frame.setVisible(true);
    }

    private void showPreferences() {
        final JDialog dialog = new JDialog(frame, "Preferences", false);
        JPanel panels = new JPanel(new GridLayout(0, 1));
        // Collects every module's general preference panels into one dialog.
        for (PluggablePanelInterface panel : modules.getPreferencePanels2(PluggableModuleInterface.PreferencePanelType.GENERAL)) {
            panels.add(panel.getPanel());
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Saving comes before updating, so the modules read back the values just stored.
            modules.saveUserProperties2(UserPreferenceDataInterface.StoreType.USER);
            modules.updateAllPreferences();
            dialog.dispose();
        });
        dialog.add(panels);
        dialog.add(ok, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setVisible(true);
    }

    // true when every module let the program close
    boolean quit() {
        // A refusal returns here, before anything is saved or closed.
        if (!modules.canExit()) {
            return false;
        }
        // Preferences are saved while the modules are still open, then the modules are closed, the
        // media part unloaded and the frame disposed.
        modules.saveUserProperties2(UserPreferenceDataInterface.StoreType.USER);
        modules.close();
        media.unload();
        frame.dispose();
        return true;
    }

    private void exit() {
        if (quit()) {
            // Ends the process only after quit has released everything.
            System.exit(0);
        }
    }

    public Frame getActiveFrame() {
        return frame;
    }

    public boolean isTabbedApplication() {
        // A missing setting parses as false, so dialogs are the default.
        return Boolean.parseBoolean(settings.getProperty("tabbed"));
    }

    // a new selected tab of the main window when tabbed, else a dialog owned by frame
    public void showWindowDetailPanel(Frame owner, DetailWindow window, Icon icon) {
        final WindowPanel panel = new WindowPanel(window);
        if (isTabbedApplication()) {
            // The detail window's name becomes the tab title, so it must be set before this call,
            // as DetailWindow's constructor does.
            tabs.addTab(window.getName(), icon, panel);
            tabs.setSelectedComponent(panel);
        } else {
            JDialog dialog = new JDialog(owner, window.getName(), false);
            // Closing the dialog is left to WindowPanel.doClose, which disposes the dialog only
            // when the detail window allows it.
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    panel.doClose(false);
                }
            });
            dialog.add(panel);
            dialog.pack();
            dialog.setVisible(true);
        }
    }
}
