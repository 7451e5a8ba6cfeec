/*
 * Adds to the address book contract a way to look up a module by type, contact formatting, and
 * creating a contact from an e-mail entry; AddressBookModule.openLink calls the last with reset
 * false.
 */
package com.dorritix.UnloadableModules;

import com.dorritix.data.*;
import com.dorritix.module.PluggableModuleInterface;
import com.dorritix.services.AddressBookModuleInterface;

public interface UnloadableModulesInterface extends AddressBookModuleInterface {

    PluggableModuleInterface getModuleByType(int type);

    String formatContactInfo(ContactInfoData infoData, String aformat);

    void createContactFromEmail(int userCode, EmailInfoData emailInfoData, boolean reset);
}
