/*
 * Checks the task, schedule and calendar panels of a program started on a fresh profile, reading
 * each panel's Swing components through the ProgramTest helpers. Events added out of order must
 * come back sorted by time and must reload after quit. A typed task must reach both the list and
 * tasks.txt. A schedule checkbox must switch which search the dialog offers.
 */
package com.dorritix;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorritix.UnloadableModules.UnloadableModules;

import items.ModuleItem;

import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.Test;

// events of events.txt, tasks of tasks.txt and the schedule
class CalendarTaskScheduleTest extends ProgramTest {

    /**
     * Looks up the module registered under a type number and returns its panel. The tests use 5
     * for tasks, 6 for schedule, 7 for dashboard and 8 for calendar, as in BUILT_IN.
     */
    static JPanel panel(UnloadableModules modules, int type) {
        return modules.getModuleByType(type).getModulePanel().getPanel();
    }

    @Test
    void keepsEventsInOrder() throws Exception {
        MainApplication application = start("", BUILT_IN);
        Calendar late = new GregorianCalendar(2027, 0, 2, 9, 30);
        application.modules.addEvent(late, late, "Dentist", 1);
        // Meeting starts earlier but is added second, so the expected order shows sorting by start
        // time rather than by insertion.
        application.modules.addEvent(new GregorianCalendar(2027, 0, 1, 8, 0), late, "Meeting", 2);
        List<String> events = asList("2027-01-01 08:00  Meeting", "2027-01-02 09:30  Dentist");
        assertEquals(events, list(panel(application.modules, 8)));
        assertEquals("Calendar: 2 events", labels(panel(application.modules, 7)).get(0));
        application.quit();
        // A second start on the same profile folder must list both events again, so they must have
        // been written to the profile.
        assertEquals(events, list(panel(MainApplication.start(profile).modules, 8)));
    }

    @Test
    void addsTypedTasks() throws Exception {
        UnloadableModules modules = start("", BUILT_IN, "tasks.txt", "Buy milk\n").modules;
        JTextField field = find(panel(modules, 5), JTextField.class).get(0);
        field.setText("Call Ann");
        // postActionEvent fires the field's action listeners as if Enter were pressed.
        field.postActionEvent();
        assertEquals(asList("Buy milk", "Call Ann"), list(panel(modules, 5)));
        // The file keeps the seeded line first and ends every task with a newline.
        assertEquals("Buy milk\nCall Ann\n", read("tasks.txt"));
        assertEquals("Tasks: 2", labels(modules.getDashboardPanels2(null, true)).get(2));
    }

    @Test
    void schedulesItemsAndScopesSearch() throws Exception {
        UnloadableModules modules = start("", BUILT_IN).modules;
        modules.handleItem(new ModuleItem(100, 1, "Review"));
        assertEquals(asList("Review"), list(panel(modules, 6)));
        modules.showSearch(0);
        assertEquals("Search names", showing(JDialog.class).getTitle());
        // Disposing the first dialog lets showing return the second one rather than the old one.
        showing(JDialog.class).dispose();
        find(panel(modules, 6), JCheckBox.class).get(0).setSelected(true);
        modules.showSearch(0);
        assertEquals("Search e-mail addresses", showing(JDialog.class).getTitle());
    }
}
