/*
 * Serves the organizer's own address book through the address-book module it extends, setting
 * fileName to organizer.txt. The query methods gather results into lists with the inherited add
 * helpers and return arrays. contactsOf returns every contact whatever the user code, so an
 * organizer contact shows for each user.
 */
package organizer;

import addressbook.AddressBookModule;

import com.dorritix.*;
import com.dorritix.data.*;
import com.dorritix.module.*;
import com.dorritix.services.*;

import java.util.*;

/**
 * The organizer's own address book, organizer.txt, an external source of contacts of user code 0.
 */
public class ContactModule extends AddressBookModule implements AddressBookModuleInterface {

    public ContactModule(WebDev webDev, GlobalPoolInterface globalPool, MainApplication application) {
        super(webDev, globalPool, application);
        fileName = "organizer.txt";
    }

    @Override
    protected List<ContactInfoData> contactsOf(int userCode) {
        // The user code is ignored: in the tests, Org Dave, stored with user code 0, appears for
        // users 1 and 2.
        return contacts;
    }

    public boolean openContact(int userCode, int contactType, int contactID) {
        // An unknown ID returns false without opening anything.
        if (findContact(contactID) == null) {
            return false;
        }
        showContactEditor(userCode, contactID);
        return true;
    }

    public ContactInfoData[] getContacts(int userCode, int groupCode, boolean fields) {
        List<ContactInfoData> list = new ArrayList<>();
        addContacts(list, userCode, groupCode, fields, true);
        return list.toArray(new ContactInfoData[0]);
    }

    public EmailInfoData[] getContactEmails(int userCode, int groupCode, boolean my, int filter) {
        List<EmailInfoData> list = new ArrayList<>();
        addContactEmails(list, userCode, groupCode, filter);
        return list.toArray(new EmailInfoData[0]);
    }

    public ContactInfoData[] getContactsInGroup(int userCode, int groupCode, ContactInfoData[] contactInfo) {
        List<ContactInfoData> list = new ArrayList<>();
        addContactsInGroup(list, userCode, groupCode, contactInfo, true);
        return list.toArray(new ContactInfoData[0]);
    }

    @Override
    public ModuleActionComponentInterface getModuleActionComponentsInterface() {
        // This book has no actions, no preference panels and no saved properties.
        return null;
    }

    @Override
    public PluggablePanelInterface[] getPreferencePanels(PreferencePanelType type) {
        return null;
    }

    @Override
    public void saveUserProperties(UserPreferenceDataInterface.StoreType type) {
    }
}
