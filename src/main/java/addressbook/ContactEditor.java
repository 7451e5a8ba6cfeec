/*
 * Dialog that edits one contact's name and e-mail and saves through AddressBookModule.saveContact,
 * then closes. If setContact was never called, Save creates a new contact for the current user
 * with type 1 and group 0. Otherwise Save keeps the stored contact's code, user, type and group
 * and replaces only the name and e-mail.
 */
package addressbook;

import com.dorritix.MainApplication;
import com.dorritix.data.ContactInfoData;
import com.dorritix.module.PluggableModuleInterface;

import java.awt.*;

import javax.swing.*;

/**
 * Edits one contact of the module's book; a new contact belongs to the current user, type 1.
 */
public class ContactEditor extends JDialog {

    private final JTextField name = new JTextField(20), email = new JTextField(20);
    private ContactInfoData contact;

    public ContactEditor(Frame frame, boolean modal, MainApplication application, PluggableModuleInterface module) {
        super(frame, "Contact", modal);
        // The module must be an AddressBookModule, or this cast throws.
        final AddressBookModule book = (AddressBookModule) module;
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel("Name"));
        fields.add(name);
        fields.add(new JLabel("E-mail"));
        fields.add(email);
        add(fields);
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            // Code 0 makes saveContact assign the next free code; a kept code makes it replace the
            // stored contact at its position.
            book.saveContact(contact == null
                    ? new ContactInfoData(0, book.globalPool.getUserIDCode(), 1, 0, name.getText(), email.getText())
                    : new ContactInfoData(contact.getCode(), contact.getUserCode(), contact.getContactType(),
                    contact.getGroupCode(), name.getText(), email.getText()));
            // Runs after the save, so the dialog closes only once the book has been written again.
            dispose();
        });
        add(save, BorderLayout.SOUTH);
        pack();
    }

    public void setContact(ContactInfoData contact) {
        this.contact = contact;
        fillContact(contact.getName(), contact.getEmail());
    }

    /**
     * Sets only the two text fields; unlike setContact it leaves the edited contact as it was, so
     * Save still decides between a new and an existing contact by setContact alone.
     */
    public void fillContact(String name, String email) {
        this.name.setText(name);
        this.email.setText(email);
    }
}
