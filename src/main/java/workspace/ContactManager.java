/*
 * Supplies the user's own e-mail addresses and single details of contact list items.
 */
package workspace;

import com.dorritix.data.*;

import contactlist.items.ContactItem;

import java.util.List;

public class ContactManager {

    private final String userName;
    private final String[] emails;

    public ContactManager(String userName, String[] emails) {
        this.userName = userName;
        this.emails = emails;
    }

    public void addOwnEmails(List<EmailInfoData> list) {
        for (String email : emails) {
            // Each address is paired with the same user name, in array order.
            list.add(new EmailInfoData(email, userName));
        }
    }

    public ContactInfoNodeData getContactItemDetail(Object item, ContactInfoNodeData.ContactInfoNodeType type) {
        // An item that isn't a ContactItem throws ClassCastException; every type other than NAME
        // yields the e-mail.
        ContactItem contactItem = (ContactItem) item;
        return new ContactInfoNodeData(type, type == ContactInfoNodeData.ContactInfoNodeType.NAME
                ? contactItem.getName() : contactItem.getEmail());
    }
}
