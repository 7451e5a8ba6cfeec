/*
 * Keeps the profile's mail folder as a list of items, one per file, each titled by its Subject
 * header. Files are read at start and on wake-up, and a saved mail goes to a new file that is read
 * back along the same path, processFile then updateItem, so the list and its count stay in step.
 * The module also fills a contact side list on request, answers drag-and-drop and image requests,
 * and shows online state in a status label.
 */
package mail;

import com.dorritix.*;
import com.dorritix.data.ContactInfoData;
import com.dorritix.module.*;
import com.dorritix.services.GlobalPoolInterface;
import com.dorritix.utils.UVCLogger;

import contactlist.groups.*;
import contactlist.items.ContactItem;

import gui.modules.PanelModule;

import items.ModuleItem;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.*;

/**
 * Mail: a mail is a file in the profile's mail folder, header lines "To: " and "Subject: ", a blank
 * line, the text.
 */
public class MailModule implements PluggableModuleInterface {

    private final GlobalPoolInterface globalPool;
    /**
     * Shared with MailDialog through getItems, so that window's list stays live.
     */
    private final DefaultListModel<ModuleItem> items = new DefaultListModel<>();
    private final DefaultListModel<String> contacts = new DefaultListModel<>();
    private final JLabel status = new JLabel("Online"), contactsTitle = new JLabel();
    private final JLabel count = new JLabel("Mail: 0 messages");
    private final JPanel dashboard = new JPanel();
    private final PanelModule panel = new PanelModule(new JPanel(new BorderLayout()));
    private final ModuleActionComponents actions;

    public MailModule(WebDev webDev, GlobalPoolInterface globalPool, final MainApplication application) {
        this.globalPool = globalPool;
        JPanel contactList = new JPanel(new BorderLayout());
        contactList.add(contactsTitle, BorderLayout.NORTH);
        contactList.add(new JScrollPane(new JList<>(contacts)));
        panel.getPanel().add(status, BorderLayout.NORTH);
        panel.getPanel().add(new JScrollPane(new JList<>(items)));
        panel.getPanel().add(contactList, BorderLayout.EAST);
        dashboard.add(count);
        // Both actions open non-modal windows over the active frame; the editor gets this module
        // to save through.
        actions = new ModuleActionComponents(4,
                new AbstractAction("New Mail…") {
                    public void actionPerformed(ActionEvent e) {
                        new MailEditor(application.getActiveFrame(), false, application, MailModule.this).setVisible(true);
                    }
                },
                new AbstractAction("Mail…") {
                    public void actionPerformed(ActionEvent e) {
                        new MailDialog(application.getActiveFrame(), false, MailModule.this.globalPool, application)
                                .setVisible(true);
                    }
                });
    }

    private File folder() {
        return new File(globalPool.getProfileFolder(), "mail");
    }

    public void initialize() {
        onWakeupFromSystray();
    }

    /**
     * Files are read in sorted path order, and a missing folder yields null, so nothing happens.
     * Re-reading is harmless, because updateItem replaces items with the same code.
     */
    public void onWakeupFromSystray() {
        File[] files = folder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                processFile(file);
            }
        }
    }

    // the item's title is the Subject header, else the file name
    public void processFile(File file) {
        String subject = file.getName();
        try {
            // Only the header block counts: reading stops at the first empty line, and a later
            // Subject line overrides an earlier one. For "To: a", "Subject: Hi", "", "Subject: x"
            // the title is Hi.
            for (String line : Files.readAllLines(file.toPath())) {
                if (line.isEmpty()) {
                    break;
                }
                if (line.startsWith("Subject: ")) {
                    subject = line.substring(9);
                }
            }
        } catch (IOException e) {
            // On a read error the item is still added, titled by the file name.
            UVCLogger.logError(e, null, true);
        }
        // The code comes from the file name, so the same file always maps to the same item.
        updateItem(new ModuleItem(4, file.getName().hashCode(), subject));
    }

    /**
     * A match replaces the item in place and leaves the count alone, which changes only when an
     * item is appended: two items plus a new one give "Mail: 3 messages".
     */
    public void updateItem(ModuleItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode() == item.getCode()) {
                items.set(i, item);
                return;
            }
        }
        items.addElement(item);
        count.setText("Mail: " + items.size() + " messages");
    }

    public DefaultListModel<ModuleItem> getItems() {
        return items;
    }

    public void saveMail(String to, String subject, String text) {
        try {
            folder().mkdirs();
            // createTempFile picks a name not yet taken in the folder, so two mails with the same
            // subject never overwrite each other.
            File file = File.createTempFile("mail", ".txt", folder());
            // The empty line ends the headers, so blank lines inside the text never reach the
            // subject.
            Files.write(file.toPath(), Arrays.asList("To: " + to, "Subject: " + subject, "", text));
            processFile(file);
        } catch (IOException e) {
            UVCLogger.logError(e, null, true);
        }
    }

    // null filter or group lets every contact pass
    public void showContacts(int score, ContactInfoData[] acontacts, ContactItem header, ContactFilter filter,
                             ContactGroup group, boolean liveContacts) {
        // The list is rebuilt on each call. A contact passes when it matches the filter and, if a
        // group is given, has that group's code; group 3 keeps only contacts of group code 3.
        contactsTitle.setText(header.getName() + " (" + score + ")");
        contacts.clear();
        for (ContactInfoData c : acontacts) {
            if ((filter == null || filter.accept(c)) && (group == null || c.getGroupCode() == group.getCode())) {
                contacts.addElement(c.getName());
            }
        }
    }

    // a contact may be dropped onto a group
    public boolean isDropAllowed(Component c, ContactItem source, ContactItem target) {
        return target.isGroup() && !source.isGroup();
    }

    // list type 0: 16 px with the name, else 32 px with the e-mail on a second line
    public BufferedImage createImage(ContactItem item, int listtype, int width) {
        // The width must be positive or BufferedImage throws; the text baselines at 12 and 28 sit
        // inside the 16- and 32-pixel heights.
        BufferedImage image = new BufferedImage(width, listtype == 0 ? 16 : 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.drawString(item.getName(), 2, 12);
        if (listtype != 0) {
            g.drawString(item.getEmail(), 2, 28);
        }
        g.dispose();
        return image;
    }

    public boolean canCloseAndExit() {
        // Exit is refused while any New Mail editor is on screen.
        for (Window window : Window.getWindows()) {
            if (window instanceof MailEditor && window.isShowing()) {
                return false;
            }
        }
        return true;
    }

    public void prepareForOfflineOnline(boolean offline) {
        status.setText(offline ? "Going offline" : "Going online");
    }

    public void onWorkingOfflineOnline(boolean offline) {
        status.setText(offline ? "Offline" : "Online");
    }

    public void reconnectNotify() {
        status.setText("Reconnected");
    }

    public PanelModule getModulePanel() {
        return panel;
    }

    public ModuleActionComponentInterface getModuleActionComponentsInterface() {
        return actions;
    }

    public JPanel[] getDashboardPanels(boolean horizontal) {
        return new JPanel[] {dashboard};
    }
}
