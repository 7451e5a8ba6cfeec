/*
 * Base class for the program tests. start writes settings.properties, modules.txt and any extra
 * files into a temporary profile folder made for each test, then starts MainApplication on it. The
 * other helpers write or read profile files, or search the running Swing windows. find walks a
 * component tree depth-first, and list, labels and click build on it. After each test every window
 * is disposed, so showing only finds windows of the running test.
 */
package com.dorritix;

import java.awt.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

// starts the program on a profile written to a temporary folder, and reads what it shows
abstract class ProgramTest {

    /**
     * One line per built-in module, giving its name, type number and two flags; tests edit or
     * append lines to vary it.
     */
    static final String BUILT_IN = "AddressBook 0 true true\nContact 2 true true\nMail 4 true true\n"
            + "Task 5 true true\nSchedule 6 true true\nDashboard 7 true true\nCalendar 8 true true\n";

    /**
     * JUnit supplies a new empty folder for each test.
     */
    @TempDir
    File profile;

    @AfterEach
    void closeWindows() {
        // Window.getWindows also returns hidden windows, so every window is disposed and none
        // outlives its test.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    // settings lines override the defaults; files are pairs of name and text
    MainApplication start(String settings, String modules, String... files) throws IOException {
        // user.id=1 is the user id the tests expect the global pool to report.
        write("settings.properties", "user.id=1\nuser.name=Me\nuser.emails=me@home, me@work\ntabbed=true\n"
                + "media.tabs=1\n" + settings);
        write("modules.txt", modules);
        // Steps over name and text pairs; an odd count makes the last name throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) {
            write(files[i], files[i + 1]);
        }
        return MainApplication.start(profile);
    }

    void write(String name, String text) throws IOException {
        File file = new File(profile, name);
        // Creates folders such as mail for names that contain a path.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(profile, name).toPath()), "UTF-8");
    }

    static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts, so find on a JPanel for JPanel lists the root first.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // A component that is not a Container has no children to search.
        for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
            found.addAll(find(child, type));
        }
        return found;
    }

    /**
     * Returns the first showing window of the type in Window.getWindows order, or null if there is
     * none.
     */
    static <T extends Window> T showing(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    static List<String> list(Component root) {
        // Reads the first JList in depth-first order and throws if there is none; each element
        // becomes a string through String.valueOf.
        ListModel model = find(root, JList.class).get(0).getModel();
        List<String> elements = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            elements.add(String.valueOf(model.getElementAt(i)));
        }
        return elements;
    }

    /**
     * All labels of a root come before its buttons, so the result is grouped by kind, not in
     * screen order.
     */
    static List<String> labels(Component... roots) {
        List<String> texts = new ArrayList<>();
        for (Component root : roots) {
            for (JLabel label : find(root, JLabel.class)) {
                texts.add(label.getText());
            }
            for (JButton button : find(root, JButton.class)) {
                texts.add(button.getText());
            }
        }
        return texts;
    }

    static void click(Component root, String text) {
        // Clicks every matching button, not just the first one.
        for (AbstractButton button : find(root, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                button.doClick();
            }
        }
    }
}
