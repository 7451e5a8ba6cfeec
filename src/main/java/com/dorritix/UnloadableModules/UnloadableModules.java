/*
 * Keeps the application's module entries, creates the built-in modules, loads pluggable ones by
 * reflection, then passes lifecycle, UI and contact calls on to them. Calls must come in the order
 * init, registerModules, loadPluggableModules, initializeModules: registration fills modules,
 * plugin loading builds loadedModules from it plus each plugin that constructed, and most other
 * methods loop over loadedModules. Contact queries merge results from the built-in address book
 * module of type 0 with those of every active module implementing AddressBookModuleInterface. A
 * single contact detail window is kept in detailWindow and cleared by ContactDetailWindow when it
 * closes.
 */
package com.dorritix.UnloadableModules;

import contactlist.groups.ContactFilter;
import contactlist.groups.ContactGroup;
import contactlist.items.ContactItem;

import addressbook.AddressBookModule;
import addressbook.ContactEditor;
import addressbook.DetailWindow;

import pluggable.PluggableModule;

import com.dorritix.WebDev;
import com.dorritix.panels.PanelVisitor;
import com.dorritix.core.ApplicationInterface;
import com.dorritix.entries.ModuleEntry;
import com.dorritix.data.ContactInfoData;
import com.dorritix.data.ContactInfoNodeData;
import com.dorritix.data.EmailInfoData;
import com.dorritix.data.ModuleActionComponentData;
import com.dorritix.module.ModuleActionComponentInterface;
import com.dorritix.module.PluggableModuleInterface;
import com.dorritix.module.PluggablePanelInterface;
import com.dorritix.services.AddressBookModuleInterface;
import com.dorritix.services.GlobalPoolInterface;
import com.dorritix.services.UserPreferenceDataInterface;
import com.dorritix.utils.UVCLogger;

import mail.MailDialog;
import mail.MailEditor;
import mail.MailModule;

import items.ModuleItem;

import workspace.ContactManager;
import workspace.scheduler.ScheduleModule;

import tasks.TaskModule;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import organizer.CalendarModule;
import organizer.ContactModule;
import organizer.SearchDialog;

public class UnloadableModules implements UnloadableModulesInterface {

    /**
     * modules holds every registered entry; loadedModules holds those plus the plugin entries that
     * constructed, and is null until loadPluggableModules runs.
     */
    private ModuleEntry[] modules, loadedModules;
    private ContactManager contactManager;
    /**
     * Package-private so ContactDetailWindow can null it on closing; while non-null,
     * openContactWindow with layer 1 brings this window forward instead of creating another.
     */
    DetailWindow detailWindow;
    private WebDev webDev;
    private GlobalPoolInterface globalPool;

    public UnloadableModules() {
        UVCLogger.log("UM classLoader : " + this.getClass().getClassLoader().toString());
    }

    /**
     * Must run before registerModules, because the built-in module constructors receive these
     * references.
     */
    public void init(WebDev webDev, GlobalPoolInterface globalPool, ContactManager contactManager) {
        this.webDev = webDev;
        this.globalPool = globalPool;
        this.contactManager = contactManager;
    }

    /**
     * The detail window is closed with false before the modules are disposed; both null checks let
     * close run even if plugin loading never happened.
     */
    public void close() {
        if (null != detailWindow) {
            detailWindow.getWindowPanel().doClose(false);
        }
        if (null != loadedModules) {
            for (ModuleEntry moduleEntry : loadedModules) {
                moduleEntry.dispose();
            }
        }
    }

    /**
     * Returns false at the first active entry whose module refuses, so later modules are not
     * asked.
     */
    public boolean canExit() {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                if (!moduleEntry.getModule().canCloseAndExit()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only built-in, enabled entries get a module here, but the whole array is kept in modules, so
     * loadPluggableModules can later add the type 8 calendar and copy every entry into
     * loadedModules.
     */
    public void registerModules(ModuleEntry[] arrayOfModuleEntry) {
        modules = arrayOfModuleEntry;
        for (ModuleEntry moduleEntry : arrayOfModuleEntry) {
            if (moduleEntry.isBuiltIn() && moduleEntry.isEnabled()) {
                switch (moduleEntry.getType()) {
                    case 5:
                        moduleEntry.setModule(new TaskModule(webDev, globalPool, webDev.getApplication()));
                        break;
                    case 4:
                        moduleEntry.setModule(new MailModule(webDev, globalPool, webDev.getApplication()));
                        break;
                    case 2:
                        moduleEntry.setModule(new ContactModule(webDev, globalPool, webDev.getApplication()));
                        break;
                    case 0:
                        moduleEntry.setModule(new AddressBookModule(webDev, globalPool, webDev.getApplication()));
                        break;
                    case 6:
                        moduleEntry.setModule(new ScheduleModule(webDev, globalPool, webDev.getApplication()));
                        break;
                    case 7:
                        moduleEntry.setModule(new PluggableModule(webDev, webDev.getApplication()));
                        break;
                    // Types not listed, including 8 which loadPluggableModules handles, skip the
                    // action setup below because no module was set.
                    default:
                        continue;
                }
                // set up the module actions
                ModuleActionComponentInterface moduleActionComponents = moduleEntry.getModule()
                        .getModuleActionComponentsInterface();
                if (moduleActionComponents != null) {
                    moduleEntry.setMainMenuItems(moduleActionComponents.setupMainMenuItems
                            (ModuleActionComponentInterface.LoadingPhase.PHASE1), true);
                    moduleEntry.setToolbarItems(moduleActionComponents.setupToolbarItems
                            (ModuleActionComponentInterface.LoadingPhase.PHASE1), true);
                }
            }
        }
    }

    // loads the pluggable modules
    public void loadPluggableModules(ModuleEntry[] plugmodules) {


        // first, load calendar before loading other pluggable modules
        for (ModuleEntry moduleEntry : modules) {
            // Needs modules from registerModules; only a built-in, enabled entry of type 8
            // receives a CalendarModule, with the same PHASE1 action setup as the other built-ins.
            if (moduleEntry.isBuiltIn() && moduleEntry.isEnabled() &&
                    (moduleEntry.getType() == 8)) {
                // load calendar controller module
                moduleEntry.setModule(new CalendarModule(webDev, globalPool, webDev.getApplication()));

                // get module action components
                ModuleActionComponentInterface moduleActionComponents =
                        moduleEntry.getModule().getModuleActionComponentsInterface();
                if (moduleActionComponents != null) {
                    moduleEntry.setMainMenuItems(moduleActionComponents.setupMainMenuItems
                            (ModuleActionComponentInterface.LoadingPhase.PHASE1), true);
                    moduleEntry.setToolbarItems(moduleActionComponents.setupToolbarItems
                            (ModuleActionComponentInterface.LoadingPhase.PHASE1), true);
                }
            }
        }

        // The result starts with every registered entry, enabled or not, so loadedModules also
        // holds entries that never got a module.
        List<ModuleEntry> moduleEntryList = new ArrayList<ModuleEntry>();
        moduleEntryList.addAll(Arrays.asList(modules));

        // Built-in entries, disabled entries and entries without a class name are ignored; for
        // example a type 102 entry with version 419 is skipped while one with 420 is loaded.
        for (ModuleEntry plugModule : plugmodules) {
            // modules of type 102 need at least version 420
            if (!plugModule.isBuiltIn() && plugModule.isEnabled()
                    && plugModule.getClassName() != null &&
                    (plugModule.getType() != 102 ||
                            plugModule.getVersion() >= 420)) {
                // Any Throwable from class loading, construction, the cast or action setup
                // disables the entry and leaves it out of loadedModules.
                try {
                    Class pluginClass = this.getClass().getClassLoader().loadClass(
                            plugModule.getClassName());

                    // Constructors are matched by parameter count only: one gets webDev, two add
                    // the application, three put globalPool between them, and any other count
                    // falls back to the no-argument newInstance; getConstructors returns them in
                    // no fixed order.
                    for (Constructor constructor : pluginClass.getConstructors()) {
                        PluggableModuleInterface module;
                        switch (constructor.getParameterTypes().length) {
                            case 1:
                                module = (PluggableModuleInterface)
                                        constructor.newInstance(webDev);
                                break;
                            case 2:
                                module = (PluggableModuleInterface)
                                        constructor.newInstance(webDev, webDev.getApplication());
                                break;
                            case 3:
                                module =
                                        (PluggableModuleInterface)
                                                constructor.newInstance(webDev,
                                                        globalPool, webDev.getApplication());
                                break;
                            default:
                                module =
                                        (PluggableModuleInterface)
                                                pluginClass.newInstance();
                                break;
                        }
                        if (module != null) {
                            plugModule.setModule(module);


                            UVCLogger.log(pluginClass.getName() + " Initialized");
                            ModuleActionComponentInterface moduleActionComponents =
                                    module.getModuleActionComponentsInterface();
                            if (moduleActionComponents != null) {
                                plugModule.setMainMenuItems(moduleActionComponents.setupMainMenuItems
                                        (ModuleActionComponentInterface.LoadingPhase.PHASE1), true);
                                plugModule.setToolbarItems(moduleActionComponents.setupToolbarItems
                                        (ModuleActionComponentInterface.LoadingPhase.PHASE1), true);
                            }
                            // The entry is added only after its module and PHASE1 items are set,
                            // so a failure above keeps it out of the list.
                            moduleEntryList.add(plugModule);
                            // one module an entry, from the first constructor
                            break;
                        }

                    }
                } catch (Throwable e) {
                    UVCLogger.logError(e, null, true);
                    plugModule.setEnabled(false);
                }
            }
        }
        // Replaces any earlier loadedModules array entirely.
        loadedModules = moduleEntryList.toArray(new ModuleEntry[moduleEntryList.size()]);
    }

    public ModuleEntry[] getLoadedModules() {
        return loadedModules;
    }

    /**
     * When the lowest bit of dbStatus is set, enabled type 100 entries are disabled instead of
     * initialized; for example dbStatus 3 disables them and dbStatus 2 does not. An initialize
     * failure is logged and the loop moves on to the next entry.
     */
    public void initializeModules(int dbStatus) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isEnabled()) {
                if (((dbStatus & 1) > 0) &&
                        (moduleEntry.getType() == 100)) {
                    moduleEntry.setEnabled(false);
                    continue;
                }
                try {
                    moduleEntry.getModule().initialize();
                } catch (Throwable e) {
                    UVCLogger.logError(e, null, true);
                }
            }
        }

        // Dashboard panels are gathered only after every module has been initialized, and are then
        // handed to each type 7 module below.
        JPanel[] dashboardPanels = getDashboardPanels2(null, false);

        // This pass covers every loaded entry that has a module, enabled or not.
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.getModule() == null) {
                continue;
            }
            // set up the module actions
            ModuleActionComponentInterface moduleActionComponents =
                    moduleEntry.getModule().getModuleActionComponentsInterface();
            // PHASE2 setup failures are only logged, so the type 7 handling below still runs for
            // that entry.
            try {
                if (moduleActionComponents != null) {
                    moduleEntry.setMainMenuItems(moduleActionComponents.setupMainMenuItems
                            (ModuleActionComponentInterface.LoadingPhase.PHASE2), false);
                    moduleEntry.setToolbarItems(moduleActionComponents.setupToolbarItems
                            (ModuleActionComponentInterface.LoadingPhase.PHASE2), false);
                }
            } catch (Throwable e) {
                UVCLogger.logError(e, null, true);
            }
            // A type 7 module that is not ready after receiving the dashboard panels has its entry
            // disabled.
            if (moduleEntry.getType() == 7) {
                ((PluggableModule) moduleEntry.getModule()).setDashboardPanels(dashboardPanels);
                if (!((PluggableModule) moduleEntry.getModule()).isReady()) {
                    moduleEntry.setEnabled(false);
                }
            }
        }
    }

    /**
     * Each module's failure is logged and the others still update; saveUserProperties2 and
     * setupTheme2 follow the same pattern.
     */
    public void updateAllPreferences() {
        for (ModuleEntry moduleEntry : loadedModules) {
            try {
                if (moduleEntry.isActive()) {
                    moduleEntry.getModule().updatePreferences();
                }
            } catch (Throwable e) {
                UVCLogger.logError(e, null, true);
            }
        }
    }

    /**
     * Unlike updateAllPreferences, this loop and those in prepareOfflineOnline, workOfflineOnline
     * and notifyReconnect have no try/catch, so one module's exception ends the loop and reaches
     * the caller.
     */
    public void onWakeup() {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                moduleEntry.getModule().onWakeupFromSystray();
            }
        }
    }

    public void prepareOfflineOnline(boolean offlineOnline) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                moduleEntry.getModule().prepareForOfflineOnline(offlineOnline);
            }
        }
    }

    public void workOfflineOnline(boolean offlineOnline) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                moduleEntry.getModule().onWorkingOfflineOnline(offlineOnline);
            }
        }
    }

    public void notifyReconnect() {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                moduleEntry.getModule().reconnectNotify();
            }
        }
    }

    /**
     * Matches the panel by reference identity and returns the first matching entry's type, or -1
     * when no loaded module owns the panel.
     */
    public int getModuleType(JPanel modulePanel) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if ((moduleEntry.getModule() != null) && (moduleEntry.getModule().getModulePanel() != null) &&
                    (modulePanel == moduleEntry.getModule().getModulePanel().getPanel())) {
                return moduleEntry.getType();
            }
        }
        return -1;
    }

    /**
     * Returns the first loaded entry with this type; null when there is none, and also when that
     * entry has no module. The callers below cast the result to a concrete module class, so each
     * needs the expected module loaded under that type.
     */
    public PluggableModuleInterface getModuleByType(int type) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.getType() == type) {
                return moduleEntry.getModule();
            }
        }
        return null;
    }

    // this method ensures the components are in good shape
    // after a look and feel change
    public void refreshComponentsUI() {
        // A component with no parent is in no window's tree, so refreshing the windows does not
        // reach it; each such menu and toolbar component is refreshed here, while attached ones
        // are left alone.
        for (ModuleEntry moduleEntry : loadedModules) {
            List moduleComponentData = moduleEntry.getMainMenuItems();
            if (moduleComponentData != null) {
                for (Object aModuleComponentData : moduleComponentData) {
                    ModuleActionComponentData moduleActionComponentData = (ModuleActionComponentData) aModuleComponentData;
                    if (moduleActionComponentData.getComponent().getParent() == null) {
                        SwingUtilities.updateComponentTreeUI(moduleActionComponentData.getComponent());
                    }
                }
            }
            moduleComponentData = moduleEntry.getToolbarItems();
            if (moduleComponentData != null) {
                for (Object aModuleComponentData : moduleComponentData) {
                    ModuleActionComponentData moduleActionComponentData = (ModuleActionComponentData) aModuleComponentData;
                    if (moduleActionComponentData.getComponent().getParent() == null) {
                        SwingUtilities.updateComponentTreeUI(moduleActionComponentData.getComponent());
                    }
                }
            }
        }
    }

    /**
     * this method returns the main menu action components for a module
     *
     * @param moduleType The module type of target module
     * @return List<ModuleActionComponentData> List of action component data
     */
    public List getActionComponents(int moduleType) {
        // Returns the first matching entry's list, which may itself be null; null also when no
        // entry has the type.
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.getType() == moduleType) {
                return moduleEntry.getMainMenuItems();
            }
        }
        return null;
    }

    /**
     * this method returns the toolbar for a module
     *
     * @param moduleType The module type of target module
     * @return List<ModuleActionComponentData> List of action component data
     */
    public List getToolbarComponents(int moduleType) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.getType() == moduleType) {
                return moduleEntry.getToolbarItems();
            }
        }
        return null;
    }

    /**
     * The detail window is refreshed here only when the application is not tabbed.
     */
    public void updateUI2() {
        if (detailWindow != null && !webDev.getApplication().isTabbedApplication()) {
            detailWindow.getWindowPanel().updateUI();
        }
    }

    // updates the main menu of the modules
    public void updateMainMenu(JMenu parentMenu, ModuleActionComponentInterface.ParentType parentType) {
        // A failure in one module's menu update is logged and the remaining modules still run.
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                ModuleActionComponentInterface moduleActionComponents =
                        moduleEntry.getModule().getModuleActionComponentsInterface();
                try {
                    if (moduleActionComponents != null) {
                        moduleActionComponents.updateUIMainMenu(parentMenu, parentType);
                    }
                } catch (Throwable e) {
                    UVCLogger.logError(e, null, true);
                }
            }
        }
    }

    /**
     * Every loaded entry is asked, active or not; each failure is logged and the loop continues.
     */
    public void setupTheme2(Properties themeProperties, boolean dialogs, boolean switchStyles) {
        for (ModuleEntry moduleEntry : loadedModules) {
            try {
                moduleEntry.getModule().setupTheme(
                        themeProperties, dialogs, switchStyles);
            } catch (Throwable e) {
                UVCLogger.logError(e, null, true);
            }
        }
    }

    public void forEachPanelModule(PanelVisitor visitor) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive() &&
                    moduleEntry.getModule().getModulePanel() != null) {
                visitor.visit(moduleEntry);
            }
        }
    }

    public void screenLayoutChanged2(
            final PluggableModuleInterface.LayoutType aLayoutType,
            final boolean afulldisplay) {
        // update layout on event dispatch thread because of swwing-based updates
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The loop runs later on the event dispatch thread and reads loadedModules at that
                // time, not at call time.
                for (ModuleEntry moduleEntry : loadedModules) {
                    if (moduleEntry.isActive()) {
                        moduleEntry.getModule().screenLayoutChanged(aLayoutType, afulldisplay);
                    }
                }
            }
        });
    }

    /**
     * Requires a type 0 entry whose module is an AddressBookModule.
     */
    public String formatContactInfo(ContactInfoData infoData, String aformat) {
        AddressBookModule addressBookModule =
                (AddressBookModule) getModuleByType(0);
        return addressBookModule.formatContact(infoData, aformat);
    }

    public void openContactWindow(
            int contactID, int layer, int userCode,
            int contactType, EmailInfoData emaildata) {

        // Three paths: userCode 0 asks the external address books, layer 1 reuses or opens the
        // single detail window, and anything else opens the built-in contact editor.
        if (userCode == 0) {
            // let an external address book module open the contact
            AddressBookModuleInterface addressBookInterface;
            for (ModuleEntry moduleEntry : loadedModules) {
                if (moduleEntry.isActive() && moduleEntry.getModule() instanceof AddressBookModuleInterface) {
                    addressBookInterface = (AddressBookModuleInterface) moduleEntry.getModule();
                    // Stops at the first module that reports it opened the contact; if none does,
                    // nothing is opened.
                    if (addressBookInterface.openContact(userCode, contactType, contactID)) {
                        break;
                    }
                }
            }
        } else if (layer == 1) {
            // An open window is only brought forward; it is not switched to contactID.
            if (detailWindow != null) {
                detailWindow.getWindowPanel().activate();
            } else {
                AddressBookModule addressBookModule =
                        (AddressBookModule) getModuleByType(0);
                // The window is stored before it is shown so that its closing can clear
                // detailWindow again.
                detailWindow = new ContactDetailWindow(
                        this, webDev.getApplication().getActiveFrame(), globalPool,
                        contactID, layer, userCode, contactType, null, false, 0,
                        false, null, webDev.getApplication(), addressBookModule);
                webDev.getApplication().showWindowDetailPanel(
                        webDev.getApplication().getActiveFrame(), detailWindow, null);
            }
        } else {
            AddressBookModule addressBookModule =
                    (AddressBookModule) getModuleByType(0);
            // For an unknown contact, the email's name is searched with filter 1 across
            // getContacts(userCode, -1, false); the first hit's code is used, otherwise contactID
            // stays 0, and either way the editor is filled with the email's name and address.
            if (contactID == 0 && emaildata != null) {
                ContactInfoData[] contactRef = searchContacts(
                        1, userCode,
                        emaildata.getContactName(), getContacts(userCode, -1, false));
                if (contactRef.length > 0) contactID = contactRef[0].getCode();
                addressBookModule.showContactEditor(userCode, contactID).
                        fillContact(emaildata.getContactName(), emaildata.getEmail());
            } else {
                addressBookModule.showContactEditor(userCode, contactID);
            }
        }
    }

    /**
     * Each active module with action components adds its own quick links to the same panel, using
     * the same mask.
     */
    public void addQuickLinks(JPanel panel, int mask) {
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                ModuleActionComponentInterface moduleActionComponents =
                        moduleEntry.getModule().getModuleActionComponentsInterface();
                // get quick links components
                if (moduleActionComponents != null) {
                    moduleActionComponents.setupQuickLinks(panel, mask);
                }
            }
        }
    }

    /**
     * Window types other than 0, 2, 4 and 101 do nothing; 2 and 101 both open a SearchDialog and
     * differ only in its third argument.
     */
    public void showWindowByType(int windowType) {
        switch (windowType) {
            case 0:
                AddressBookModule addressbookModule = (AddressBookModule)
                        getModuleByType(0);
                addressbookModule.showAddressBook(webDev.getApplication().getActiveFrame());
                break;
            case 2:
                new SearchDialog(webDev.getApplication().getActiveFrame(), false, false, globalPool,
                        webDev.getApplication()).setVisible(true);
                break;
            case 4:
                new MailDialog(webDev.getApplication().getActiveFrame(), false, globalPool,
                        webDev.getApplication()).setVisible(true);
                break;
            case 101:
                new SearchDialog(webDev.getApplication().getActiveFrame(), false, true, globalPool,
                        webDev.getApplication()).setVisible(true);
                break;
        }
    }

    public void openFile(File file) {
        AddressBookModule addressbookModule =
                (AddressBookModule) getModuleByType(0);
        addressbookModule.openFile(file);
    }

    public void processFile(File file) {
        MailModule mailModule =
                (MailModule) getModuleByType(4);
        mailModule.processFile(file);
    }

    /**
     * Values other than 0 and 4 open nothing.
     */
    public void openNewWindow(int application) {
        if (0 == application) {
            new ContactEditor(webDev.getApplication().getActiveFrame(), false,
                    webDev.getApplication(), getModuleByType(0)).
                    setVisible(true);
        } else if (4 == application) {
            new MailEditor(webDev.getApplication().getActiveFrame(), false,
                    webDev.getApplication(), getModuleByType(4)).
                    setVisible(true);
        }
    }

    /**
     * The search scope comes from the type 6 ScheduleModule, so both it and the type 0 address
     * book must be loaded.
     */
    public void showSearch(int application) {
        AddressBookModule addressbookModule =
                (AddressBookModule) getModuleByType(0);
        ScheduleModule scheduleModule = (ScheduleModule)
                getModuleByType(6);
        addressbookModule.showSearch(webDev.getApplication().getActiveFrame(),
                scheduleModule.getSearchScope());
    }

    /**
     * Calendar panels go to the front; panels of other modules except Task are inserted at index 1
     * once the list is non-empty; Task panels, and those of the first module to add any, are
     * appended. For example Calendar [C], then Mail [M1, M2], then Task [T] gives [C, M1, M2, T];
     * the result depends on loadedModules order.
     */
    public JPanel[] getDashboardPanels2(JPanel defaultPanel, boolean horizontal) {
        List<JPanel> list = new ArrayList<JPanel>();
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                JPanel[] panels = moduleEntry.getModule().getDashboardPanels(horizontal);
                if (panels != null) {
                    if (moduleEntry.getName().equalsIgnoreCase("Calendar")) {
                        list.addAll(0, Arrays.asList(panels));
                    } else {
                        if ((list.size() > 0) &&
                                !moduleEntry.getName().equalsIgnoreCase("Task")) {
                            list.addAll(1, Arrays.asList(panels));
                        } else {
                            list.addAll(Arrays.asList(panels));
                        }
                    }
                }
            }
        }
        // The default panel goes to index 1 only when some module gave panels, e.g. [C, D, M1, M2,
        // T]; with an empty list it is dropped.
        if (list.size() > 0 && null != defaultPanel) {
            list.add(1, defaultPanel);
        }
        return list.toArray(new JPanel[list.size()]);
    }

    /**
     * Panels are concatenated in loadedModules order, and modules returning null add nothing; the
     * preference and printing variants below work the same way.
     */
    public PluggablePanelInterface[] getPluggablePanels2(
            ApplicationInterface.PluggablePanelType panelType) {
        List<PluggablePanelInterface> list = new ArrayList<PluggablePanelInterface>();
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                PluggablePanelInterface[] panels = moduleEntry.getModule().getPluggablePanels(panelType);
                if (panels != null) {
                    list.addAll(Arrays.asList(panels));
                }
            }
        }
        PluggablePanelInterface[] panels = new PluggablePanelInterface[list.size()];
        list.toArray(panels);
        return panels;
    }

    public PluggablePanelInterface[] getPreferencePanels2(
            PluggableModuleInterface.PreferencePanelType type) {
        List<PluggablePanelInterface> list = new ArrayList<PluggablePanelInterface>();
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                PluggablePanelInterface[] panels = moduleEntry.getModule().getPreferencePanels(type);
                if (panels != null) {
                    list.addAll(Arrays.asList(panels));
                }
            }
        }
        PluggablePanelInterface[] panels = new PluggablePanelInterface[list.size()];
        list.toArray(panels);
        return panels;
    }

    public PluggablePanelInterface[] getPrintingPreferencePanels2() {
        List<PluggablePanelInterface> list = new ArrayList<PluggablePanelInterface>();
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive()) {
                PluggablePanelInterface[] panels = moduleEntry.getModule().getPrintingPreferencePanels();
                if (panels != null) {
                    list.addAll(Arrays.asList(panels));
                }
            }
        }
        PluggablePanelInterface[] panels = new PluggablePanelInterface[list.size()];
        list.toArray(panels);
        return panels;
    }

    public void saveUserProperties2(UserPreferenceDataInterface.StoreType type) {
        for (ModuleEntry moduleEntry : loadedModules) {
            try {
                if (moduleEntry.isActive()) {
                    moduleEntry.getModule().saveUserProperties(type);
                }
            } catch (Throwable e) {
                UVCLogger.logError(e, null, true);
            }
        }
    }

    /**
     * Delegates to the type 4 MailModule, as isDropAllowed, createImage and updateItem do.
     */
    public void showContacts(
            int ascore, ContactInfoData[] acontacts, ContactItem tabHeader,
            ContactFilter infoFilter, ContactGroup contactGroup, boolean liveContacts) {
        MailModule mailModule =
                (MailModule) getModuleByType(4);
        mailModule.showContacts(ascore, acontacts, tabHeader, infoFilter, contactGroup, liveContacts);
    }

    public boolean isDropAllowed(Component c, ContactItem source, ContactItem target) {
        MailModule mailModule = (MailModule) getModuleByType(4);
        return mailModule.isDropAllowed(c, source, target);
    }

    public BufferedImage createImage(ContactItem contactItem, int listtype, int width) {
        MailModule mailController =
                (MailModule) getModuleByType(4);
        return mailController.createImage(contactItem, listtype, width);
    }

    /**
     * Requires the type 8 CalendarModule that loadPluggableModules creates.
     */
    public void addEvent(Calendar startDate, Calendar endDate,
                         String summary, int priority) {
        CalendarModule calController =
                (CalendarModule) getModuleByType(8);
        calController.addEvent(startDate, endDate, summary, priority);
    }

    public void openLink(String link) {
        AddressBookModule abmController =
                (AddressBookModule) getModuleByType(0);
        abmController.openLink(link);
    }

    /**
     * Items of module type 100 go to the type 6 ScheduleModule and type 0 items to the address
     * book; other item types are ignored.
     */
    public void handleItem(ModuleItem moduleItem) {
        if (moduleItem.getModuleType() == 100) {
            ScheduleModule smController =
                    (ScheduleModule) getModuleByType(6);
            smController.handleItem(moduleItem);
        } else if (moduleItem.getModuleType() == 0) {
            AddressBookModule abmController =
                    (AddressBookModule) getModuleByType(0);
            abmController.handleItem(moduleItem);
        }
    }

    public void updateItem(ModuleItem moduleItem) {
        MailModule mController =
                (MailModule) getModuleByType(4);
        mController.updateItem(moduleItem);
    }


    /**
     * The first contact matching the email opens with its own user code and type; with no match,
     * contactID 0 and type 1 under the current user make openContactWindow search by the email's
     * name and open a filled-in editor. Layer 100 is not 1, so the editor path is taken unless the
     * user code is 0.
     */
    public void createContactFromEmail(int userCode, EmailInfoData emailInfoData, boolean reset) {
        // find email in the contact data
        ContactInfoData[] contactData =
                getContactsFromEmail(emailInfoData.getEmail(), true);
        if (contactData.length > 0) {
            openContactWindow(contactData[0].getCode(),
                    100, contactData[0].getUserCode(),
                    contactData[0].getContactType(), emailInfoData);
        } else {
            // create new contact
            openContactWindow(0, 100,
                    globalPool.getUserIDCode(), 1, emailInfoData);
        }
    }

    /**
     * Returns true whichever path openContactWindow took.
     */
    public boolean openContact(int userCode, int contactType, int contactID) {
        openContactWindow(contactID, 100,
                userCode, contactType, null);
        return true;
    }

    /**
     * groupCode -100 skips the built-in address book, but every active AddressBookModuleInterface
     * module is still queried; results are concatenated, local first, with duplicates kept.
     */
    public ContactInfoData[] getContacts(int userCode, int groupCode, boolean fields) {
        List<ContactInfoData> list = new ArrayList<ContactInfoData>();
        // get local address contacts based on patern code
        if (groupCode != -100) {
            AddressBookModule addressBookModule =
                    (AddressBookModule) getModuleByType(0);
            addressBookModule.addContacts(list, userCode, groupCode, fields, true);
        }
        // enumerate through all other modules implementing AddressBookModuleInterface
        AddressBookModuleInterface addressBookInterface;
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive() && moduleEntry.getModule()
                    instanceof AddressBookModuleInterface) {
                addressBookInterface = (AddressBookModuleInterface) moduleEntry.getModule();
                list.addAll(Arrays.asList(addressBookInterface.
                        getContacts(userCode, groupCode, fields)));
            }
        }
        return list.toArray(new ContactInfoData[list.size()]);
    }

    public EmailInfoData[] getContactEmails(int userCode, int groupCode,
                                            boolean my, int filter) {
        List<EmailInfoData> list = new ArrayList<EmailInfoData>();
        addContactEmails(list, userCode, groupCode, filter);

        // Own addresses from contactManager are added only when asking for the current user with
        // my set; external modules are always called with my false.
        if ((userCode == globalPool.getUserIDCode()) && my) {
            contactManager.addOwnEmails(list);
        }

        return list.toArray(new EmailInfoData[list.size()]);
    }

    private void addContactEmails(List<EmailInfoData> list,
                                  int userCode, int groupCode, int filter) {
        // get local address contacts based on patern code
        if (groupCode != -100) {
            AddressBookModule addressBookModule =
                    (AddressBookModule) getModuleByType(0);
            addressBookModule.addContactEmails(list, userCode, groupCode, filter);

        }
        // enumerate through all other modules implementing AddressBookModuleInterface
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive() &&
                    moduleEntry.getModule() instanceof AddressBookModuleInterface) {
                AddressBookModuleInterface addressBookInterface =
                        (AddressBookModuleInterface) moduleEntry.getModule();
                list.addAll(Arrays.asList(addressBookInterface.
                        getContactEmails(userCode, groupCode, false, filter)));
            }
        }
    }

    /**
     * Unlike getContacts there is no groupCode check: the built-in address book is always searched
     * first, then each active external source.
     */
    public ContactInfoData[] searchContacts(int filter, int userCode,
                                            String byText, ContactInfoData[] contactList) {
        List<ContactInfoData> list = new ArrayList<ContactInfoData>();

        // search for contacts in local system addressbook
        AddressBookModule addressBookModule =
                (AddressBookModule) getModuleByType(0);
        list.addAll(Arrays.asList(addressBookModule.searchContacts(filter, userCode, byText, contactList)));

        // search for contacts in other external sources
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive() &&
                    moduleEntry.getModule() instanceof AddressBookModuleInterface) {
                AddressBookModuleInterface addressBookInterface =
                        (AddressBookModuleInterface) moduleEntry.getModule();
                list.addAll(Arrays.asList(addressBookInterface.
                        searchContacts(filter, userCode, byText, contactList)));
            }
        }

        return list.toArray(new ContactInfoData[list.size()]);
    }

    public ContactInfoData[] getContactsFromEmail(String uemail, boolean rcontacts) {
        // A null or blank email returns an empty array without asking any module; otherwise the
        // trimmed address goes to every source.
        if (uemail == null || uemail.trim().length() == 0) {
            return new ContactInfoData[0];
        }
        uemail = uemail.trim();
        List<ContactInfoData> list = new ArrayList<ContactInfoData>();

        // add recents contacts from local addressbook
        AddressBookModule addressBookModule =
                (AddressBookModule) getModuleByType(0);
        list.addAll(Arrays.asList(addressBookModule.getContactsFromEmail(uemail, rcontacts)));

        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive() &&
                    moduleEntry.getModule() instanceof AddressBookModuleInterface) {
                AddressBookModuleInterface addressBookInterface =
                        (AddressBookModuleInterface) moduleEntry.getModule();
                list.addAll(Arrays.asList(addressBookInterface.
                        getContactsFromEmail(uemail, rcontacts)));
            }
        }
        return list.toArray(new ContactInfoData[list.size()]);
    }

    public ContactInfoData[] getContactsInGroup(int userCode, int groupCode,
                                                ContactInfoData[] contactInfo) {
        List<ContactInfoData> list = new ArrayList<ContactInfoData>();
        // add group contacts from local addressbook
        AddressBookModule addressBookModule =
                (AddressBookModule) getModuleByType(0);
        // The built-in book adds straight into the list; external sources return arrays that are
        // appended after it.
        addressBookModule.addContactsInGroup(list,
                userCode, groupCode, contactInfo, true);
        for (ModuleEntry moduleEntry : loadedModules) {
            if (moduleEntry.isActive() &&
                    moduleEntry.getModule() instanceof AddressBookModuleInterface) {
                AddressBookModuleInterface addressBookInterface =
                        (AddressBookModuleInterface) moduleEntry.getModule();
                list.addAll(Arrays.asList(addressBookInterface.
                        getContactsInGroup(userCode, groupCode, contactInfo)));
            }
        }
        return list.toArray(new ContactInfoData[list.size()]);
    }

    public boolean showJournalActivities(int contactCode, int userCode,
                                         String propertyNode, String[] aproperties) {
        AddressBookModule abmModule = (AddressBookModule)
                getModuleByType(0);
        abmModule.showJournalActivities(contactCode, userCode, propertyNode, aproperties);
        // Always returns true.
        return true;
    }

    public ContactInfoNodeData getContactItemDetail(Object aitem,
                                                    ContactInfoNodeData.ContactInfoNodeType contactItemType, int layer) {
        // Layer 0 reads from the contact manager and layer 1 from the address book module; any
        // other layer returns null.
        if (layer == 0) {
            return contactManager.getContactItemDetail(aitem, contactItemType);
        } else if (layer == 1) {
            return ((AddressBookModule) getModuleByType(0)).
                    getContactItemDetail((ContactInfoData) aitem, contactItemType);
        }
        return null;
    }

}
