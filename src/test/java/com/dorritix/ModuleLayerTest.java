/*
 * Checks how UnloadableModules reads modules.txt, builds and registers modules, and forwards
 * lifecycle and UI calls to them. It uses the BUILT_IN lines and TestPlugin, a plug-in that
 * records every call it gets. Each line gives a name, a type number and two flags, and a plug-in
 * line adds a class name and a trailing number. The tests cover the frame, tabs and media handler
 * at start and after quit, which entries are registered or enabled, which constructor is chosen,
 * and the order of forwarded calls. They also cover exit refusal, and the menus, quick links,
 * dashboard panels and layout gathered from all modules.
 */
package com.dorritix;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import com.dorritix.UnloadableModules.UnloadableModules;
import com.dorritix.core.ApplicationInterface;
import com.dorritix.data.ModuleActionComponentData;
import com.dorritix.entries.ModuleEntry;
import com.dorritix.module.*;
import com.dorritix.services.*;
import com.dorritix.services.UserPreferenceDataInterface.StoreType;

import gui.modules.PanelModule;

import java.awt.GridLayout;
import java.io.*;
import java.util.*;
import java.util.List;

import javax.swing.*;

import media.MediaPlayer;
import organizer.CalendarModule;

import org.junit.jupiter.api.Test;

// the start, the module entries and the calls fanned out over the modules
class ModuleLayerTest extends ProgramTest {

    /**
     * A plug-in line with name Zero, type 100, two flags, the class by its binary name with $
     * before the nested class, and a trailing number.
     */
    static final String PLUG_IN = "Zero 100 false true com.dorritix.ModuleLayerTest$TestPlugin 1\n";

    static List<String> tabTitles(MainApplication application) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < application.tabs.getTabCount(); i++) {
            titles.add(application.tabs.getTitleAt(i));
        }
        return titles;
    }

    /**
     * Every item must be a ModuleActionComponentData wrapping a button or menu item; anything else
     * throws ClassCastException.
     */
    static List<String> texts(List items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(((AbstractButton) ((ModuleActionComponentData) item).getComponent()).getText());
        }
        return texts;
    }

    static TestPlugin plugIn(MainApplication application, int type) {
        return (TestPlugin) application.modules.getModuleByType(type);
    }

    @Test
    void startsWithWindowTabsAndMedia() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured only while the program starts, and restored before the
        // assertions so later output reaches the console again.
        System.setErr(new PrintStream(log, true));
        MainApplication application = start("", BUILT_IN);
        System.setErr(err);
        // (?s) lets .* cross line breaks, so the two messages may sit on different lines but must
        // appear in this order.
        assertTrue(log.toString().matches("(?s).*UM classLoader.*UMMedia classLoader.*"));
        assertTrue(application.frame.isShowing() && application.frame.getTitle().equals("Program"));
        assertEquals(asList("AddressBook", "Contact", "Mail", "Task", "Schedule", "Dashboard", "Calendar"),
                tabTitles(application));
        assertTrue(application.media.getMediaHandler() instanceof MediaPlayer);
        assertTrue(application.quit());
        // A successful quit releases the media handler and disposes the frame.
        assertNull(application.media.getMediaHandler());
        assertFalse(application.frame.isDisplayable());
        // media.tabs=0 replaces the default 1 and starts without a media handler.
        assertNull(start("media.tabs=0\n", BUILT_IN).media.getMediaHandler());
    }

    @Test
    void registersEnabledBuiltInModulesOnly() throws Exception {
        // Schedule with its second flag false is not registered. Neither is the added Notes line
        // with type 3, although both its flags are true.
        UnloadableModules modules = start("", BUILT_IN.replace("Schedule 6 true true", "Schedule 6 true false")
                + "Notes 3 true true\n").modules;
        for (int type : new int[] {0, 2, 4, 5, 7, 8}) {
            assertNotNull(modules.getModuleByType(type));
        }
        assertNull(modules.getModuleByType(6));
        assertNull(modules.getModuleByType(3));
        // A panel that belongs to no module gives -1.
        assertEquals(-1, modules.getModuleType(new JPanel()));
        assertEquals(asList("Address Book…", "New Contact…"), texts(modules.getActionComponents(0)));
        assertEquals(asList("New Mail…", "Mail…"), texts(modules.getToolbarComponents(4)));
        // The task module, type 5, has no action components and gives null rather than an empty
        // list.
        assertNull(modules.getActionComponents(5));
    }

    @Test
    void loadsPlugInsByConstructorArity() throws Exception {
        // Broken names a class that does not exist, and Old repeats type 102 with 419. Neither
        // appears among the loaded entries, and loading carries on past them.
        MainApplication application = start("", "Mail 4 true true\nCalendar 8 true true\n" + PLUG_IN
                + "One 101 false true com.dorritix.ModuleLayerTest$TestPlugin$One 1\n"
                + "Two 102 false true com.dorritix.ModuleLayerTest$TestPlugin$Two 420\n"
                + "Old 102 false true com.dorritix.ModuleLayerTest$TestPlugin$Two 419\n"
                + "Broken 104 false true no.such.Module 1\n"
                + "Three 103 false true com.dorritix.ModuleLayerTest$TestPlugin$Three 1\n");
        List<String> names = new ArrayList<>();
        for (ModuleEntry entry : application.modules.getLoadedModules()) {
            names.add(entry.getName());
        }
        assertEquals(asList("Mail", "Calendar", "Zero", "One", "Two", "Three"), names);
        // Type 8 stays the built-in calendar even when plug-ins are listed.
        assertTrue(application.modules.getModuleByType(8) instanceof CalendarModule);
        // Zero uses the base class, whose constructors record nothing, so only the later
        // initialize call appears.
        assertEquals(asList("initialize"), plugIn(application, 100).calls);
        // One, Two and Three each record one constructor argument. These show that the loader
        // passes a WebDev holding the application, then the application itself, then a global pool
        // whose user id is 1 from user.id in the settings.
        assertSame(application, ((WebDev) plugIn(application, 101).calls.get(0)).getApplication());
        assertSame(application, plugIn(application, 102).calls.get(0));
        assertEquals(1, ((GlobalPoolInterface) plugIn(application, 103).calls.get(0)).getUserIDCode());
    }

    @Test
    void initializesByDbStatusAndFeedsTheDashboard() throws Exception {
        UnloadableModules modules = start("", BUILT_IN + PLUG_IN).modules;
        // TestPlugin names each item after its loading phase, so the items hold both phases in
        // order.
        assertEquals(asList("PHASE1", "PHASE2"), texts(modules.getActionComponents(100)));
        // Entry 7 is the plug-in after the seven built-ins; it stays enabled at status 2 and is
        // disabled at status 3.
        modules.initializeModules(2);
        assertTrue(modules.getLoadedModules()[7].isEnabled());
        modules.initializeModules(3);
        assertFalse(modules.getLoadedModules()[7].isEnabled());
        assertEquals(asList("Calendar: 0 events", "Mail: 0 messages", "Tasks: 0"),
                labels(modules.getModuleByType(7).getModulePanel().getPanel()));

        MainApplication application = start("", "AddressBook 0 true true\nDashboard 7 true true\n");
        // With only AddressBook beside it, Dashboard at entry 1 is disabled and gets no tab.
        assertFalse(application.modules.getLoadedModules()[1].isEnabled());
        assertEquals(asList("AddressBook"), tabTitles(application));
    }

    @Test
    void fansLifecycleCallsOutToActiveModules() throws Exception {
        MainApplication application = start("", PLUG_IN);
        UnloadableModules modules = application.modules;
        TestPlugin plugIn = plugIn(application, 100);
        modules.updateAllPreferences();
        modules.onWakeup();
        modules.prepareOfflineOnline(true);
        modules.workOfflineOnline(false);
        modules.notifyReconnect();
        modules.setupTheme2(null, false, false);
        modules.saveUserProperties2(StoreType.SYSTEM);
        // refuse is static, so every instance refuses exit until it is reset.
        TestPlugin.refuse = true;
        // canCloseAndExit returns false, so quit fails and the frame stays showing.
        assertFalse(application.quit());
        assertTrue(application.frame.isShowing());
        TestPlugin.refuse = false;
        // Each forwarded call reached the plug-in once and in call order. The refused quit added
        // no entry, so nothing was saved.
        assertEquals(asList("initialize", "preferences", "wakeup", "prepare true", "working false",
                "reconnect", "theme", StoreType.SYSTEM), plugIn.calls);
        assertTrue(application.quit());
        // The successful quit drops the module from its entry and saves with StoreType.USER, the
        // ninth recorded call.
        assertNull(modules.getLoadedModules()[0].getModule());
        assertEquals(StoreType.USER, plugIn.calls.get(8));
    }

    @Test
    void answersForTheLoadedModules() throws Exception {
        MainApplication application = start("", BUILT_IN + PLUG_IN);
        UnloadableModules modules = application.modules;
        // getModuleType maps a module's own panel back to its type.
        assertEquals(4, modules.getModuleType(modules.getModuleByType(4).getModulePanel().getPanel()));
        List<String> menu = new ArrayList<>();
        for (JMenuItem item : find(application.frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class)) {
            menu.add(item.getText());
        }
        // The first menu lists the built-in action items, then the plug-in's updateUIMainMenu
        // entry, then Preferences and Exit.
        assertEquals(asList("Address Book…", "New Contact…", "New Mail…", "Mail…", "Plug-in", "Preferences…",
                "Exit"), menu);
        JComponent detached = ((ModuleActionComponentData) modules.getActionComponents(0).get(0)).getComponent();
        ((JMenuItem) detached).setUI(null);
        modules.refreshComponentsUI();
        assertNotNull(((JMenuItem) detached).getUI());

        JPanel links = new JPanel();
        // 1 << 4 is 16. The plug-in labels the mask, and the mail module's two actions follow it.
        modules.addQuickLinks(links, 1 << 4);
        assertEquals(asList("mask 16", "New Mail…", "Mail…"), labels(links));
        JPanel defaultPanel = new JPanel();
        defaultPanel.add(new JLabel("Default"));
        // The default panel sits after the calendar summary and before the mail and task
        // summaries.
        assertEquals(asList("Calendar: 0 events", "Default", "Mail: 0 messages", "Tasks: 0"),
                labels(modules.getDashboardPanels2(defaultPanel, false)));
        // With no calendar, mail or task module, the result is an empty array rather than null,
        // and the default panel is not added.
        assertEquals(0, start("", "Schedule 6 true true\n").modules.getDashboardPanels2(defaultPanel, false).length);

        modules.screenLayoutChanged2(PluggableModuleInterface.LayoutType.HORIZONTAL, true);
        // The empty invokeAndWait returns only after tasks already queued on the event thread have
        // run, including the queued layout change.
        SwingUtilities.invokeAndWait(() -> { });
        // The horizontal layout puts the dashboard panel's grid in a single row.
        assertEquals(1, ((GridLayout) modules.getModuleByType(7).getModulePanel().getPanel().getLayout()).getRows());
        // Only the plug-in supplies these panels, one each.
        assertEquals(1, modules.getPluggablePanels2(ApplicationInterface.PluggablePanelType.SIDEBAR).length);
        assertEquals(1, modules.getPrintingPreferencePanels2().length);
    }

    // a plug-in module with two constructors that records what reaches it; nested classes take 1, 2 and 3 arguments
    public static class TestPlugin implements PluggableModuleInterface, ModuleActionComponentInterface {

        /**
         * Shared by all instances; while it is set, every TestPlugin refuses to exit.
         */
        static boolean refuse;
        /**
         * Holds each forwarded call or argument in arrival order, for the assertions.
         */
        final List<Object> calls = new ArrayList<>();

        public TestPlugin() {
        }

        /**
         * Takes a WebDev but records nothing, so only calls made after construction appear in
         * calls.
         */
        public TestPlugin(WebDev webDev) {
        }

        public static class One extends TestPlugin {
            public One(WebDev webDev) {
                calls.add(webDev);
            }
        }

        public static class Two extends TestPlugin {
            public Two(WebDev webDev, MainApplication application) {
                calls.add(application);
            }
        }

        public static class Three extends TestPlugin {
            /**
             * Of its three arguments, only the global pool is recorded.
             */
            public Three(WebDev webDev, GlobalPoolInterface globalPool, MainApplication application) {
                calls.add(globalPool);
            }
        }

        public void initialize() {
            calls.add("initialize");
        }

        public boolean canCloseAndExit() {
            return !refuse;
        }

        /**
         * The plug-in acts as its own action component provider.
         */
        public ModuleActionComponentInterface getModuleActionComponentsInterface() {
            return this;
        }

        public List setupMainMenuItems(LoadingPhase phase) {
            // Returns a new mutable list each call, holding one menu item titled with the phase
            // name.
            return new ArrayList(Arrays.asList(new ModuleActionComponentData(new JMenuItem(phase.name()))));
        }

        public List setupToolbarItems(LoadingPhase phase) {
            // Toolbar items repeat the menu items, in new instances.
            return setupMainMenuItems(phase);
        }

        public void updateUIMainMenu(JMenu menu, ParentType parentType) {
            menu.add("Plug-in");
        }

        public void setupQuickLinks(JPanel panel, int mask) {
            panel.add(new JLabel("mask " + mask));
        }

        public void updatePreferences() {
            calls.add("preferences");
        }

        public void onWakeupFromSystray() {
            calls.add("wakeup");
        }

        public void prepareForOfflineOnline(boolean offline) {
            calls.add("prepare " + offline);
        }

        public void onWorkingOfflineOnline(boolean offline) {
            calls.add("working " + offline);
        }

        public void reconnectNotify() {
            calls.add("reconnect");
        }

        public void setupTheme(Properties themeProperties, boolean dialogs, boolean switchStyles) {
            calls.add("theme");
        }

        public void saveUserProperties(UserPreferenceDataInterface.StoreType type) {
            calls.add(type);
        }

        public PluggablePanelInterface[] getPluggablePanels(ApplicationInterface.PluggablePanelType panelType) {
            return new PluggablePanelInterface[] {new PanelModule(new JPanel())};
        }

        public PluggablePanelInterface[] getPrintingPreferencePanels() {
            // Printing panels reuse getPluggablePanels with a null type, so there is again exactly
            // one.
            return getPluggablePanels(null);
        }
    }
}
