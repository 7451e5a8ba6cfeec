/*
 * Panel that shows one stored contact, looked up by id in the given address book module, as three
 * labels: its name, its e-mail and its group code. The component's name is set to the contact's
 * name, and MainApplication uses that name as the tab or dialog title. A WindowPanel links itself
 * here through setWindowPanel and asks componentClosing before it closes.
 */
package addressbook;

import com.dorritix.MainApplication;
import com.dorritix.data.ContactInfoData;
import com.dorritix.panels.WindowPanel;
import com.dorritix.services.GlobalPoolInterface;

import java.awt.*;
import java.util.List;

import javax.swing.*;

/**
 * Shows one contact's name, e-mail and group; its name is the contact's name.
 */
public class DetailWindow extends JPanel {

    private WindowPanel windowPanel;

    public DetailWindow(Frame frame, GlobalPoolInterface globalPool, int contactID, int layer, int userCode,
                        int contactType, String pattern, boolean canUndeleteContacts, int additionalFilter,
                        boolean myself, List recentemails, MainApplication application,
                        AddressBookModule addressBookModule) {
        super(new GridLayout(0, 1));
        // contactID must name a stored contact, or the next line throws; the other constructor
        // arguments are not read.
        ContactInfoData contact = addressBookModule.findContact(contactID);
        setName(contact.getName());
        add(new JLabel(contact.getName()));
        add(new JLabel(contact.getEmail()));
        add(new JLabel("Group " + contact.getGroupCode()));
    }

    public WindowPanel getWindowPanel() {
        return windowPanel;
    }

    public void setWindowPanel(WindowPanel windowPanel) {
        this.windowPanel = windowPanel;
    }

    public boolean componentClosing(boolean ok) {
        // Allows closing whatever ok is, so the Close button and the dialog's close box always
        // close.
        return true;
    }
}
