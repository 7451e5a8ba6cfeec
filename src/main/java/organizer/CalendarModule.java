/*
 * Keeps calendar events as raw tab-separated lines loaded from the profile's events.txt, and shows
 * them sorted by start, with a count on the dashboard. A new event is added both in memory and at
 * the end of the file, then refresh re-sorts and rebuilds the whole list.
 */
package organizer;

import com.dorritix.*;
import com.dorritix.module.PluggableModuleInterface;
import com.dorritix.services.GlobalPoolInterface;
import com.dorritix.utils.UVCLogger;

import gui.modules.PanelModule;

import java.awt.BorderLayout;
import java.io.*;
import java.nio.file.*;
import java.util.*;

import javax.swing.*;

/**
 * The calendar, events.txt of the profile: an event a line, "startMillis endMillis priority summary"
 * separated by tabs.
 */
public class CalendarModule implements PluggableModuleInterface {

    private final GlobalPoolInterface globalPool;
    /**
     * Every line must hold at least four tab fields with a numeric first field, or refresh throws
     * while parsing it.
     */
    private final List<String> events = new ArrayList<>();
    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final JPanel dashboard = new JPanel();
    private final JLabel count = new JLabel();
    private final PanelModule panel = new PanelModule(new JPanel(new BorderLayout()));

    public CalendarModule(WebDev webDev, GlobalPoolInterface globalPool, MainApplication application) {
        this.globalPool = globalPool;
        panel.getPanel().add(new JScrollPane(new JList<>(listModel)));
        dashboard.add(count);
    }

    private File file() {
        return new File(globalPool.getProfileFolder(), "events.txt");
    }

    public void initialize() throws IOException {
        if (file().exists()) {
            events.addAll(Files.readAllLines(file().toPath()));
        }
        refresh();
    }

    public void addEvent(Calendar startDate, Calendar endDate, String summary, int priority) {
        // The summary goes last, so tabs inside it survive the limit-4 split in refresh; a line
        // break in it would split the event across two file lines.
        String line = startDate.getTimeInMillis() + "\t" + endDate.getTimeInMillis() + "\t" + priority + "\t" + summary;
        events.add(line);
        try {
            // The file keeps insertion order, and only the in-memory list is sorted. A failed
            // write is logged, and the event still shows until the next start.
            Files.write(file().toPath(), Collections.singletonList(line),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            UVCLogger.logError(e, null, true);
        }
        refresh();
    }

    // events by start
    private void refresh() {
        // Starts compare as numbers, so 900 sorts before 1000, where text order would not.
        Collections.sort(events, Comparator.comparingLong(e -> Long.parseLong(e.split("\t")[0])));
        listModel.clear();
        for (String event : events) {
            String[] f = event.split("\t", 4);
            // Shows the start as a date and a 24-hour time in the default time zone, then the
            // summary; the end and priority are stored but not displayed.
            listModel.addElement(String.format("%tF %<tR  %s", Long.parseLong(f[0]), f[3]));
        }
        count.setText("Calendar: " + events.size() + " events");
    }

    public PanelModule getModulePanel() {
        return panel;
    }

    public JPanel[] getDashboardPanels(boolean horizontal) {
        return new JPanel[] {dashboard};
    }
}
