/*
 * Case-insensitive substring test over contact names and e-mail addresses.
 */
package contactlist.groups;

import com.dorritix.data.ContactInfoData;

public class ContactFilter {

    private final String text;

    public ContactFilter(String text) {
        // Lowered once here; an empty text matches every contact, since contains("") is true.
        this.text = text.toLowerCase();
    }

    // name or e-mail contains the text, ignoring case
    public boolean accept(ContactInfoData contact) {
        return contact.getName().toLowerCase().contains(text) || contact.getEmail().toLowerCase().contains(text);
    }
}
