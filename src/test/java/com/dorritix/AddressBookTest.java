/*
 * Starts the program over fixed contact books and checks, through the module registry, contact
 * queries, detail windows shown as a tab or a dialog, the contact editor, the search and journal
 * dialogs, and the display-format preference. Each test builds a fresh program with start and
 * reads the results back from showing windows, the saved contacts.txt or returned arrays.
 */
package com.dorritix;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import addressbook.ContactEditor;
import addressbook.DetailWindow;

import com.dorritix.UnloadableModules.UnloadableModules;
import com.dorritix.data.*;
import com.dorritix.data.ContactInfoNodeData.ContactInfoNodeType;
import com.dorritix.services.UserPreferenceDataInterface;

import contactlist.items.ContactItem;

import items.ModuleItem;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

import javax.swing.*;

import org.junit.jupiter.api.Test;

// contacts of the local book, contacts.txt, and of the organizer's book, organizer.txt
class AddressBookTest extends ProgramTest {

    /**
     * Pairs of file name and content. In contacts.txt the second field is the user code, which
     * puts Carol under user 2, and the fourth is the group code; Zed Group has no e-mail. The
     * organizer's Dave has user code 0 yet shows for every user.
     */
    static final String[] BOOKS = {
        "contacts.txt", "1\t1\t1\t0\tAlice Smith\talice@x.org\n2\t1\t2\t3\tBob Recent\tbob@x.org\n"
            + "3\t2\t1\t3\tCarol Other\tcarol@x.org\n4\t1\t1\t3\tZed Group\t\n",
        "organizer.txt", "10\t0\t1\t3\tOrg Dave\tdave@y.org\n"};

    static List<String> names(ContactInfoData[] contacts) {
        return Arrays.stream(contacts).map(ContactInfoData::getName).collect(Collectors.toList());
    }

    static List<String> emails(EmailInfoData[] emails) {
        return Arrays.stream(emails).map(EmailInfoData::getEmail).collect(Collectors.toList());
    }

    // the fields of the showing contact editor, which is then closed
    static List<String> editorFields() {
        // Reading after dispose still works, since the fields keep their text.
        ContactEditor editor = showing(ContactEditor.class);
        editor.dispose();
        return find(editor, JTextField.class).stream().map(JTextField::getText).collect(Collectors.toList());
    }

    @Test
    void queriesLocalAndOrganizerContacts() throws Exception {
        UnloadableModules modules = start("", BUILT_IN, BOOKS).modules;
        // Org Dave comes after the local user-1 contacts; Carol, of user 2, is absent.
        assertEquals(asList("Alice Smith", "Bob Recent", "Zed Group", "Org Dave"), names(modules.getContacts(1, -1, true)));
        // With the fields flag false, the e-mail comes back empty.
        assertEquals("", modules.getContacts(1, -1, false)[0].getEmail());
        assertEquals(asList("Org Dave"), names(modules.getContacts(1, -100, true)));
        // For user 1 with the third argument true, the own addresses follow the contacts; user 2
        // gets none.
        assertEquals(asList("alice@x.org", "bob@x.org", "dave@y.org", "me@home", "me@work"),
                emails(modules.getContactEmails(1, -1, true, 0)));
        assertEquals(asList("carol@x.org", "dave@y.org"), emails(modules.getContactEmails(2, -1, true, 0)));
        // Filter 1 keeps Alice and Dave, whose third field is 1; Bob, with 2, drops out, and Zed,
        // with no address, is not listed.
        assertEquals(asList("alice@x.org", "dave@y.org"), emails(modules.getContactEmails(1, -1, false, 1)));
        // Search type 1 matches names and type 2 addresses, both ignoring case.
        assertEquals(asList("Alice Smith"), names(modules.searchContacts(1, 1, "SMITH", null)));
        assertEquals(asList("Org Dave"), names(modules.searchContacts(2, 1, "Y.ORG", null)));
        // A blank address finds nothing; the padded upper-case address finds Bob only when the
        // second argument is true.
        assertEquals(0, modules.getContactsFromEmail("  ", true).length);
        assertEquals(0, modules.getContactsFromEmail(" BOB@x.org ", false).length);
        assertEquals(asList("Bob Recent"), names(modules.getContactsFromEmail(" BOB@x.org ", true)));
        // Group 3 holds Bob, Zed and the organizer's Dave; Carol, also in group 3, belongs to user
        // 2.
        assertEquals(asList("Bob Recent", "Zed Group", "Org Dave"), names(modules.getContactsInGroup(1, 3, null)));
    }

    @Test
    void opensOneDetailWindowAsTab() throws Exception {
        MainApplication application = start("", BUILT_IN, BOOKS);
        application.modules.openContactWindow(1, 1, 1, 1, null);
        // Seven tabs exist at start, so the first detail window becomes tab index 7.
        assertEquals("Alice Smith", application.tabs.getTitleAt(7));
        Component tab = application.tabs.getSelectedComponent();
        application.tabs.setSelectedIndex(0);
        application.modules.openContactWindow(2, 1, 1, 1, null);
        // Opening a second contact reuses the one detail tab instead of adding another.
        assertEquals(8, application.tabs.getTabCount());
        assertSame(tab, application.tabs.getSelectedComponent());
        click(tab, "Close");
        application.modules.openContactWindow(2, 1, 1, 1, null);
        assertEquals("Bob Recent", application.tabs.getTitleAt(7));
        // close removes the detail tab again.
        application.modules.close();
        assertEquals(7, application.tabs.getTabCount());
    }

    @Test
    void opensDetailWindowAsDialog() throws Exception {
        // tabbed=false in the preferences makes detail windows open as dialogs.
        UnloadableModules modules = start("tabbed=false\n", BUILT_IN, BOOKS).modules;
        modules.openContactWindow(1, 1, 1, 1, null);
        JDialog dialog = showing(JDialog.class);
        assertEquals("Alice Smith", dialog.getTitle());
        JPanel windowPanel = find(dialog, DetailWindow.class).get(0).getWindowPanel();
        windowPanel.setUI(null);
        // updateUI2 reinstalls the UI removed just before.
        modules.updateUI2();
        assertNotNull(windowPanel.getUI());
        // Closing the dialog through a window event lets the next open show a new dialog for Bob.
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        modules.openContactWindow(2, 1, 1, 1, null);
        assertEquals("Bob Recent", showing(JDialog.class).getTitle());
    }

    @Test
    void editsContactsByUserAndAddress() throws Exception {
        UnloadableModules modules = start("", BUILT_IN, BOOKS).modules;
        // Code 10 with user 0 finds the organizer's contact; the unknown code 99 opens nothing.
        modules.openContactWindow(10, 1, 0, 1, null);
        assertEquals(asList("Org Dave", "dave@y.org"), editorFields());
        modules.openContactWindow(99, 1, 0, 1, null);
        assertNull(showing(JDialog.class));
        modules.openContactWindow(0, 100, 1, 1, new EmailInfoData("new@x.org", "New Person"));
        click(showing(ContactEditor.class), "Save");
        // The new contact gets code 5, one above the highest code in the file.
        assertTrue(read("contacts.txt").contains("5\t1\t1\t0\tNew Person\tnew@x.org\n"));
        modules.openContact(1, 1, 4);
        assertEquals(asList("Zed Group", ""), editorFields());
        modules.createContactFromEmail(1, new EmailInfoData("ALICE@x.org", "Someone"), false);
        // An existing address, matched ignoring case, opens that contact instead of a new one, in
        // either book.
        assertEquals(asList("Alice Smith", "alice@x.org"), editorFields());
        modules.createContactFromEmail(1, new EmailInfoData("dave@y.org", "Dave"), false);
        assertEquals(asList("Org Dave", "dave@y.org"), editorFields());
        modules.openLink("mailto:link@x.org");
        // A mailto link fills both the name and the address with the link's address.
        assertEquals(asList("link@x.org", "link@x.org"), editorFields());
        modules.handleItem(new ModuleItem(0, 2, "Bob"));
        // The item's code 2 selects Bob Recent, even though its title is only Bob.
        assertEquals(asList("Bob Recent", "bob@x.org"), editorFields());
        modules.openNewWindow(0);
        find(showing(ContactEditor.class), JTextField.class).get(0).setText("Fresh");
        click(showing(ContactEditor.class), "Save");
        // Only the end of the line is checked, as the code depends on earlier saves in this test.
        assertTrue(read("contacts.txt").endsWith("\t1\t1\t0\tFresh\t\n"));
    }

    @Test
    void servesDetailsFilesAndWindows() throws Exception {
        UnloadableModules modules = start("", BUILT_IN, BOOKS).modules;
        ContactInfoData alice = modules.getContacts(1, 0, true)[0];
        // %c gives the contact code and %n the name.
        assertEquals("1: Alice Smith", modules.formatContactInfo(alice, "%c: %n"));
        assertTrue(modules.showJournalActivities(1, 1, "Calls", new String[] {"Monday", "Friday"}));
        JDialog journal = showing(JDialog.class);
        assertEquals(asList("Alice Smith", "Calls", "Monday", "Friday"),
                asList(journal.getTitle(), labels(journal).get(0), list(journal).get(0), list(journal).get(1)));
        journal.dispose();
        ContactItem item = new ContactItem("Item", "item@x.org", false);
        assertEquals("Item", modules.getContactItemDetail(item, ContactInfoNodeType.NAME, 0).getValue());
        assertEquals("alice@x.org", modules.getContactItemDetail(alice, ContactInfoNodeType.EMAIL, 1).getValue());
        // With 0 the detail comes from a ContactItem and with 1 from a contact record; 2 yields
        // null here.
        assertNull(modules.getContactItemDetail(alice, ContactInfoNodeType.NAME, 2));

        write("import.txt", "7\t9\t1\t0\tImported One\tone@x.org\n");
        modules.openFile(new File(profile, "import.txt"));
        modules.showWindowByType(0);
        // The imported contact, of user code 9, appears in the window of type 0.
        assertTrue(list(showing(JDialog.class)).contains("Imported One <one@x.org>"));
        showing(JDialog.class).dispose();
        modules.showWindowByType(2);
        JDialog search = showing(JDialog.class);
        find(search, JTextField.class).get(0).setText("dave");
        click(search, "Search");
        assertEquals(asList("Org Dave <dave@y.org>"), list(search));
        assertEquals("Search names", search.getTitle());
        search.dispose();
        // Window type 101 opens the e-mail search, type 2 the name search.
        modules.showWindowByType(101);
        assertEquals("Search e-mail addresses", showing(JDialog.class).getTitle());
    }

    @Test
    void keepsTheDisplayFormatPreference() throws Exception {
        MainApplication application = start("", BUILT_IN, BOOKS);
        click(application.frame.getJMenuBar().getMenu(0).getPopupMenu(), "Preferences…");
        JTextField format = find(showing(JDialog.class), JTextField.class).get(0);
        assertEquals("%n <%e>", format.getText());
        format.setText("%e");
        try {
            click(showing(JDialog.class), "OK");
            // With format %e, the list of module type 0 shows user 1's local addresses, with Zed's
            // empty.
            assertEquals(asList("alice@x.org", "bob@x.org", ""),
                    list(application.modules.getModuleByType(0).getModulePanel().getPanel()));
        } finally {
            format.setText("%n <%e>");
            application.modules.saveUserProperties2(UserPreferenceDataInterface.StoreType.USER);
        }
    }
}
