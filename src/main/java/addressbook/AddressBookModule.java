/*
 * Keeps every user's contacts in one in-memory list, saves them to disk and serves them to the
 * rest of the program as lists, searches, e-mail lookups and dialogs. initialize must run first:
 * it loads each line of the contacts file into the shared list, then calls updatePreferences,
 * which reads the display format and fills the list model. Every change goes through saveContact,
 * which updates the list, writes the whole file again from it and refreshes the list model.
 * Queries first narrow to one user's contacts and then to a group, and can optionally sort the
 * result.
 */
package addressbook;

import com.dorritix.*;
import com.dorritix.data.*;
import com.dorritix.module.*;
import com.dorritix.services.*;
import com.dorritix.utils.UVCLogger;

import gui.modules.PanelModule;

import items.ModuleItem;

import organizer.SearchDialog;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.*;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.*;

/**
 * The local address book, kept in contacts.txt of the profile: a contact a line,
 * "code userCode contactType groupCode name email" separated by tabs.
 */
public class AddressBookModule implements PluggableModuleInterface {

    /**
     * Protected so ContactEditor can read the current user code from it when it saves a new
     * contact.
     */
    protected GlobalPoolInterface globalPool;
    protected MainApplication application;
    /**
     * Resolved against the profile folder both when initialize reads the book and when saveContact
     * writes it.
     */
    protected String fileName = "contacts.txt";
    /**
     * Holds the contacts of all users in file order and is the only source for queries, searches
     * and the list model; saveContact replaces entries at their position, so the order stays as
     * the file has it.
     */
    protected final List<ContactInfoData> contacts = new ArrayList<>();
    /**
     * Set by updatePreferences; refresh formats with it, so it must be set before refresh runs
     * while the current user has contacts, which the order in initialize ensures.
     */
    private String format;
    /**
     * Shared by the module panel's list and every Address Book dialog, so one refresh updates all
     * of them.
     */
    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final PanelModule panel = new PanelModule(new JPanel(new BorderLayout()));
    /**
     * Shown on the preference panel; saveUserProperties stores its text, and updatePreferences
     * puts the stored format back into it.
     */
    private final JTextField formatField = new JTextField(20);
    /**
     * Module type 0, so setupQuickLinks shows these actions when bit 1 of the mask is set; the
     * second action passes contact id 0, which opens an empty editor that saves a new contact.
     */
    private final ModuleActionComponents actions = new ModuleActionComponents(0,
            new AbstractAction("Address Book…") {
                public void actionPerformed(ActionEvent e) {
                    showAddressBook(application.getActiveFrame());
                }
            },
            new AbstractAction("New Contact…") {
                public void actionPerformed(ActionEvent e) {
                    showContactEditor(globalPool.getUserIDCode(), 0);
                }
            });

    /**
     * Only puts the shared list model into the module panel; contacts are read later, in
     * initialize.
     */
    public AddressBookModule(WebDev webDev, GlobalPoolInterface globalPool, MainApplication application) {
        this.globalPool = globalPool;
        this.application = application;
        panel.getPanel().add(new JScrollPane(new JList<>(listModel)));
    }

    public void initialize() throws IOException {
        File file = new File(globalPool.getProfileFolder(), fileName);
        // A missing file leaves the book empty; a line with fewer than six tab-separated fields or
        // a non-number in the first four throws a runtime exception out of initialize.
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                contacts.add(parse(line));
            }
        }
        // Runs after loading so refresh already sees the contacts when it fills the list model.
        updatePreferences();
    }

    private static ContactInfoData parse(String line) {
        // The limit of 6 keeps any further tab inside the last field; for example
        // "3\t1\t1\t0\tAnn\tx" gives code 3, user 1, type 1, group 0, name Ann and e-mail x.
        String[] f = line.split("\t", 6);
        return new ContactInfoData(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                Integer.parseInt(f[3]), f[4], f[5]);
    }

    // the book's contacts of that user
    protected List<ContactInfoData> contactsOf(int userCode) {
        // Returns a new list in file order, so callers can filter or sort it without changing the
        // stored contacts.
        List<ContactInfoData> list = new ArrayList<>();
        for (ContactInfoData contact : contacts) {
            if (contact.getUserCode() == userCode) {
                list.add(contact);
            }
        }
        return list;
    }

    // a negative group code stands for any group
    private static List<ContactInfoData> inGroup(List<ContactInfoData> source, int groupCode, boolean sorted) {
        List<ContactInfoData> list = new ArrayList<>();
        for (ContactInfoData contact : source) {
            if (groupCode < 0 || contact.getGroupCode() == groupCode) {
                list.add(contact);
            }
        }
        if (sorted) {
            // Compares names without regard to case, so "bob" comes before "Carl";
            // Collections.sort is stable, so equal names keep their file order.
            Collections.sort(list, Comparator.comparing(ContactInfoData::getName, String.CASE_INSENSITIVE_ORDER));
        }
        return list;
    }

    public void addContacts(List list, int userCode, int groupCode, boolean fields, boolean sorted) {
        // Appends to the caller's list rather than replacing it; with fields false each contact is
        // copied with an empty e-mail and all other values kept.
        for (ContactInfoData c : inGroup(contactsOf(userCode), groupCode, sorted)) {
            list.add(fields ? c : new ContactInfoData(c.getCode(), c.getUserCode(), c.getContactType(),
                    c.getGroupCode(), c.getName(), ""));
        }
    }

    public void addContactEmails(List list, int userCode, int groupCode, int filter) {
        for (ContactInfoData c : inGroup(contactsOf(userCode), groupCode, false)) {
            // Contacts with an empty e-mail are skipped; filter 0 takes every contact type, any
            // other value only that type. Each match becomes an e-mail entry labelled with the
            // contact's name.
            if (c.getEmail().length() > 0 && (filter == 0 || c.getContactType() == filter)) {
                list.add(new EmailInfoData(c.getEmail(), c.getName()));
            }
        }
    }

    public void addContactsInGroup(List list, int userCode, int groupCode, ContactInfoData[] contactInfo,
                                   boolean sorted) {
        // A given array replaces the user's contacts as the source, and userCode is then not used;
        // the group filter and the optional sort apply either way.
        list.addAll(inGroup(contactInfo != null ? Arrays.asList(contactInfo) : contactsOf(userCode), groupCode, sorted));
    }

    // filter 1 searches names, 2 e-mail addresses, 0 both
    public ContactInfoData[] searchContacts(int filter, int userCode, String byText, ContactInfoData[] contactList) {
        List<ContactInfoData> list = new ArrayList<>();
        // Lower-casing both the text and each field makes the match case-insensitive; an empty
        // text is contained in every string, so it matches every contact of the source.
        String text = byText.toLowerCase();
        // A given array is searched instead of the user's stored contacts, and userCode is then
        // not used.
        for (ContactInfoData c : contactList != null ? Arrays.asList(contactList) : contactsOf(userCode)) {
            boolean name = c.getName().toLowerCase().contains(text);
            boolean email = c.getEmail().toLowerCase().contains(text);
            // Any filter other than 1 or 2 behaves as 0; for example text "an" with filter 2 keeps
            // only contacts whose e-mail contains "an".
            if (filter == 1 ? name : filter == 2 ? email : name || email) {
                list.add(c);
            }
        }
        return list.toArray(new ContactInfoData[0]);
    }

    // recent contacts (type 2) only when asked for
    public ContactInfoData[] getContactsFromEmail(String email, boolean recent) {
        List<ContactInfoData> list = new ArrayList<>();
        for (ContactInfoData c : contacts) {
            // Searches the contacts of every user, not only the current one, and compares
            // addresses without regard to case.
            if (c.getEmail().equalsIgnoreCase(email) && (recent || c.getContactType() != 2)) {
                list.add(c);
            }
        }
        return list.toArray(new ContactInfoData[0]);
    }

    public ContactInfoNodeData getContactItemDetail(ContactInfoData contact,
                                                    ContactInfoNodeData.ContactInfoNodeType type) {
        // Only NAME yields the name; every other type yields the e-mail.
        return new ContactInfoNodeData(type, type == ContactInfoNodeData.ContactInfoNodeType.NAME
                ? contact.getName() : contact.getEmail());
    }

    // %n name, %e e-mail, %c code
    public String formatContact(ContactInfoData contact, String format) {
        // With the default "%n <%e>", a contact named Ann with e-mail x gives "Ann <x>".
        return format.replace("%n", contact.getName()).replace("%e", contact.getEmail())
                .replace("%c", String.valueOf(contact.getCode()));
    }

    public void showJournalActivities(int code, int userCode, String node, String[] properties) {
        // code picks the contact whose name becomes the dialog title, and it must name a stored
        // contact; userCode is not used. The dialog is non-modal, so it stays open beside the main
        // window.
        JDialog dialog = new JDialog(application.getActiveFrame(), findContact(code).getName(), false);
        dialog.add(new JLabel(node), BorderLayout.NORTH);
        dialog.add(new JScrollPane(new JList<>(properties)));
        dialog.pack();
        dialog.setVisible(true);
    }

    public void openLink(String link) {
        // Only a lower-case "mailto:" prefix counts; substring(7) removes exactly those seven
        // characters, and the bare address serves as both address and display name.
        if (link.startsWith("mailto:")) {
            String address = link.substring(7);
            globalPool.getModules().createContactFromEmail(globalPool.getUserIDCode(),
                    new EmailInfoData(address, address), false);
        } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(link));
            } catch (Exception e) {
                UVCLogger.logError(e, link, false);
            }
        } else {
            UVCLogger.log("No browser to open " + link);
        }
    }

    // adds the file's contacts as new contacts of the current user
    public void openFile(File file) {
        try {
            // readAllLines reads the whole file before anything is saved, so a read error is
            // logged and nothing is imported.
            for (String line : Files.readAllLines(file.toPath())) {
                ContactInfoData c = parse(line);
                // Code 0 makes saveContact assign a fresh code and the owner becomes the current
                // user, so an imported line never replaces an existing contact; each line writes
                // the whole book again.
                saveContact(new ContactInfoData(0, globalPool.getUserIDCode(), c.getContactType(),
                        c.getGroupCode(), c.getName(), c.getEmail()));
            }
        } catch (IOException e) {
            UVCLogger.logError(e, null, true);
        }
    }

    public void handleItem(ModuleItem item) {
        // The item's code is taken as a contact code of this book.
        showContactEditor(globalPool.getUserIDCode(), item.getCode());
    }

    public ContactEditor showContactEditor(int userCode, int contactID) {
        // userCode is not passed on; an editor opened without a contact saves its new contact
        // under the current user.
        ContactEditor editor = new ContactEditor(application.getActiveFrame(), false, application, this);
        if (contactID != 0) {
            // A non-zero id must name a stored contact, because the editor reads its fields at
            // once.
            editor.setContact(findContact(contactID));
        }
        editor.setVisible(true);
        return editor;
    }

    public void showAddressBook(Frame frame) {
        // Each call opens a new non-modal dialog over the same shared list model, so all open
        // dialogs show the same entries.
        JDialog dialog = new JDialog(frame, "Address Book", false);
        dialog.add(new JScrollPane(new JList<>(listModel)));
        dialog.pack();
        dialog.setVisible(true);
    }

    public void showSearch(Frame frame, boolean byEmail) {
        new SearchDialog(frame, false, byEmail, globalPool, application).setVisible(true);
    }

    /**
     * Searches in file order and returns the first contact with that code, or null when none has
     * it.
     */
    public ContactInfoData findContact(int code) {
        for (ContactInfoData contact : contacts) {
            if (contact.getCode() == code) {
                return contact;
            }
        }
        return null;
    }

    // code 0 takes the next free code; the book is written anew
    public void saveContact(ContactInfoData contact) {
        if (contact.getCode() == 0) {
            // The new code is one more than the highest code in the whole book, across all users;
            // codes 1, 4 and 2 give 5, and an empty book gives 1.
            int code = 0;
            for (ContactInfoData c : contacts) {
                code = Math.max(code, c.getCode());
            }
            contact = new ContactInfoData(code + 1, contact.getUserCode(), contact.getContactType(),
                    contact.getGroupCode(), contact.getName(), contact.getEmail());
        }
        ContactInfoData old = findContact(contact.getCode());
        // A code already present replaces that contact at its index, keeping the file order; any
        // other code is appended at the end.
        if (old != null) {
            contacts.set(contacts.indexOf(old), contact);
        } else {
            contacts.add(contact);
        }
        // Every contact becomes one tab-joined line in the same field order that parse reads.
        List<String> lines = new ArrayList<>();
        for (ContactInfoData c : contacts) {
            lines.add(c.getCode() + "\t" + c.getUserCode() + "\t" + c.getContactType() + "\t"
                    + c.getGroupCode() + "\t" + c.getName() + "\t" + c.getEmail());
        }
        try {
            Files.write(new File(globalPool.getProfileFolder(), fileName).toPath(), lines);
        } catch (IOException e) {
            // A failed write is only logged; the change stays in memory and in the list model.
            UVCLogger.logError(e, null, true);
        }
        refresh();
    }

    private void refresh() {
        // Clearing first keeps repeated calls from adding the same entries twice.
        listModel.clear();
        // Lists only the current user's contacts, in file order, each formatted with the stored
        // pattern.
        for (ContactInfoData contact : contactsOf(globalPool.getUserIDCode())) {
            listModel.addElement(formatContact(contact, format));
        }
    }

    public PanelModule getModulePanel() {
        return panel;
    }

    public ModuleActionComponentInterface getModuleActionComponentsInterface() {
        return actions;
    }

    public PluggablePanelInterface[] getPreferencePanels(PreferencePanelType type) {
        // Builds a new panel on each call around the same formatField, so the text typed there is
        // what saveUserProperties stores; the type argument is not checked.
        JPanel preferences = new JPanel();
        preferences.add(new JLabel("Address book format"));
        preferences.add(formatField);
        return new PluggablePanelInterface[] {new PanelModule(preferences)};
    }

    private static Preferences preferences(UserPreferenceDataInterface.StoreType type) {
        // USER selects the per-user preferences tree and every other store type the system tree;
        // both use the node "addressbook".
        return (type == UserPreferenceDataInterface.StoreType.USER ? Preferences.userRoot()
                : Preferences.systemRoot()).node("addressbook");
    }

    public void saveUserProperties(UserPreferenceDataInterface.StoreType type) {
        // Stores the text as typed; the list keeps its old format until updatePreferences runs.
        preferences(type).put("format", formatField.getText());
    }

    public void updatePreferences() {
        // Always reads the user tree, whichever store type was saved, with "%n <%e>" as the
        // default: the name, then the e-mail in angle brackets.
        format = preferences(UserPreferenceDataInterface.StoreType.USER).get("format", "%n <%e>");
        formatField.setText(format);
        refresh();
    }
}
