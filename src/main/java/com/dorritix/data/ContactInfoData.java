/*
 * Immutable contact record: every value is fixed at construction, so a change means building a new
 * record, as AddressBookModule and ContactEditor do. The code identifies the contact within the
 * book, and the user code names the user it belongs to.
 */
package com.dorritix.data;

public class ContactInfoData {

    private final int code, userCode, contactType, groupCode;
    private final String name, email;

    public ContactInfoData(int code, int userCode, int contactType, int groupCode, String name, String email) {
        this.code = code;
        this.userCode = userCode;
        this.contactType = contactType;
        this.groupCode = groupCode;
        this.name = name;
        this.email = email;
    }

    public int getCode() {
        return code;
    }

    public int getUserCode() {
        return userCode;
    }

    public int getContactType() {
        return contactType;
    }

    public int getGroupCode() {
        return groupCode;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
