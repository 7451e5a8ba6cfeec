/*
 * Wraps a group code that contacts are compared against when filtering.
 */
package contactlist.groups;

public class ContactGroup {

    private final int code;

    public ContactGroup(int code, String name) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
