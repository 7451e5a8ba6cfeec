/*
 * Checks the mail module, whose panel is type 4, on a profile seeded by startMail with two mail
 * files. The tests read the panel's mail list, its nested contact list and its labels. They cover
 * titles from subjects or file names, picking up files on wakeup or through processFile, and
 * renaming by item id. They also cover contact filtering, drop rules, drawn item images, exit
 * being held while a new mail is edited, and the connection status label.
 */
package com.dorritix;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import com.dorritix.UnloadableModules.UnloadableModules;
import com.dorritix.data.ContactInfoData;

import contactlist.groups.*;
import contactlist.items.ContactItem;

import items.ModuleItem;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.*;

import mail.MailEditor;

import org.junit.jupiter.api.Test;

// mail files of the profile's mail folder, the mail panel and its contact list
class MailTest extends ProgramTest {

    UnloadableModules startMail() throws Exception {
        // In a.txt the blank line ends the headers, so the later Subject line is body text and
        // Hello stays the title. b.txt has no Subject, so it is listed by its file name.
        return start("", BUILT_IN, "mail/a.txt", "To: x@x.org\nSubject: Hello\n\nSubject: not a header\n",
                "mail/b.txt", "no headers\n").modules;
    }

    static JPanel mailPanel(UnloadableModules modules) {
        return modules.getModuleByType(4).getModulePanel().getPanel();
    }

    @Test
    void showsMailFilesAsItems() throws Exception {
        UnloadableModules modules = startMail();
        assertEquals(asList("Hello", "b.txt"), list(mailPanel(modules)));
        write("mail/c.txt", "Subject: Later\n\n");
        modules.onWakeup();
        write("other.txt", "Subject: Elsewhere\n");
        // The file lies outside the mail folder, yet it is expected to be listed, after Later.
        modules.processFile(new File(profile, "other.txt"));
        // The item id for b.txt is its file name's hashCode, so this update renames that entry to
        // Renamed.
        modules.updateItem(new ModuleItem(4, "b.txt".hashCode(), "Renamed"));
        assertEquals(asList("Hello", "Renamed", "Later", "Elsewhere"), list(mailPanel(modules)));
        // With a null default panel, the dashboard panels give only the three module summaries,
        // counting all four messages.
        assertEquals(asList("Calendar: 0 events", "Mail: 4 messages", "Tasks: 0"),
                labels(modules.getDashboardPanels2(null, false)));
    }

    @Test
    void showsContactsAndDrawsItems() throws Exception {
        UnloadableModules modules = startMail();
        ContactInfoData[] contacts = {new ContactInfoData(1, 1, 1, 3, "Ann", "ann@x.org"),
            new ContactInfoData(2, 1, 1, 3, "Ben", "ben@other.org"), new ContactInfoData(3, 1, 1, 5, "Cy", "cy@x.org")};
        ContactItem group = new ContactItem("Friends", "", true);
        modules.showContacts(7, contacts, group, new ContactFilter("X.ORG"), new ContactGroup(3, "Friends"), true);
        // find includes the root, so index 0 is the mail panel itself and index 1 is the first
        // JPanel nested in it, in depth-first order.
        JPanel contactList = find(mailPanel(modules), JPanel.class).get(1);
        assertEquals(asList("Ann"), list(contactList));
        // The first argument of showContacts, 7, appears as the count in the group label.
        assertEquals("Friends (7)", labels(contactList).get(0));
        // Passing a null filter and a null group lists all three contacts again in the same panel,
        // so contactList still refers to the live list.
        modules.showContacts(2, contacts, group, null, null, false);
        assertEquals(asList("Ann", "Ben", "Cy"), list(contactList));

        ContactItem ann = new ContactItem("Ann", "ann@x.org", false);
        // A contact may be dropped onto a group, but not a group onto a group or a contact onto a
        // contact.
        assertTrue(modules.isDropAllowed(null, ann, group));
        assertFalse(modules.isDropAllowed(null, group, group));
        assertFalse(modules.isDropAllowed(null, ann, ann));
        // With 0 as the second argument the image is 16 pixels high at the requested width of 50;
        // with 1 it is 32.
        BufferedImage image = modules.createImage(ann, 0, 50);
        assertEquals(asList(50, 16), asList(image.getWidth(), image.getHeight()));
        assertEquals(32, modules.createImage(ann, 1, 50).getHeight());
        boolean drawn = false;
        // Scanning row 10 for any non-zero pixel shows that something was drawn, not just an empty
        // image of the right size.
        for (int x = 0; x < 50; x++) {
            drawn |= image.getRGB(x, 10) != 0;
        }
        assertTrue(drawn);
    }

    @Test
    void writesMailAndHoldsExitWhileEditing() throws Exception {
        UnloadableModules modules = startMail();
        modules.showWindowByType(4);
        // showWindowByType opens a dialog listing the same two mail items.
        assertEquals(asList("Hello", "b.txt"), list(showing(JDialog.class)));
        modules.openNewWindow(4);
        // An open editor holds exit until it is saved.
        assertFalse(modules.canExit());
        find(showing(MailEditor.class), JTextField.class).get(1).setText("Minutes");
        click(showing(MailEditor.class), "Save");
        assertTrue(modules.canExit());
        assertEquals(asList("Hello", "b.txt", "Minutes"), list(mailPanel(modules)));
        // Saving adds a third file to the mail folder beside a.txt and b.txt.
        assertEquals(3, new File(profile, "mail").list().length);
    }

    @Test
    void showsConnectionStatus() throws Exception {
        UnloadableModules modules = startMail();
        // Each status call replaces the first label of the mail panel with the current state.
        modules.prepareOfflineOnline(true);
        assertEquals("Going offline", labels(mailPanel(modules)).get(0));
        modules.workOfflineOnline(true);
        assertEquals("Offline", labels(mailPanel(modules)).get(0));
        modules.notifyReconnect();
        assertEquals("Reconnected", labels(mailPanel(modules)).get(0));
    }
}
