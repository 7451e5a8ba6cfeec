/*
 * Contract for address book access: opening a contact, and getting contacts or their e-mail
 * entries by user and group, by text search or by e-mail address, each returned as an array.
 */
package com.dorritix.services;

import com.dorritix.data.*;

public interface AddressBookModuleInterface {

    boolean openContact(int userCode, int contactType, int contactID);

    ContactInfoData[] getContacts(int userCode, int groupCode, boolean fields);

    EmailInfoData[] getContactEmails(int userCode, int groupCode, boolean my, int filter);

    ContactInfoData[] searchContacts(int filter, int userCode, String byText, ContactInfoData[] contactList);

    ContactInfoData[] getContactsFromEmail(String uemail, boolean rcontacts);

    ContactInfoData[] getContactsInGroup(int userCode, int groupCode, ContactInfoData[] contactInfo);
}
