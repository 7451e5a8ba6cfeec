/*
 * Contact detail window that, when it closes, clears the detailWindow field of the
 * UnloadableModules instance that opened it, so that instance creates a fresh window the next time
 * one is needed.
 */
package com.dorritix.UnloadableModules;

import addressbook.AddressBookModule;
import addressbook.DetailWindow;

import com.dorritix.MainApplication;
import com.dorritix.services.GlobalPoolInterface;

import java.awt.Frame;
import java.util.List;

class ContactDetailWindow extends DetailWindow {

    /**
     * Owner whose detailWindow field refers to this window while it is open; set once in the
     * constructor.
     */
    final UnloadableModules outer;

    ContactDetailWindow(UnloadableModules modules, Frame frame, GlobalPoolInterface globalPool, int contactID,
         int layer, int userCode, int contactType,
         String pattern, boolean canUndeleteContacts, int additionalFilter,
         boolean myself, List recentemails, MainApplication application,
         AddressBookModule addressBookModule) {
        super(frame, globalPool, contactID, layer, userCode, contactType,
                pattern, canUndeleteContacts,
                additionalFilter, myself, recentemails, application, addressBookModule);
        outer = modules;
    }

    /**
     * The field is cleared before the superclass closing logic runs, and the superclass result is
     * returned unchanged.
     */
    @Override
    public boolean componentClosing(boolean ok) {
        // forget the open detail window once it closes
        outer.detailWindow = null;
        return super.componentClosing(ok);
    }
}
