/*
 * Only carries the StoreType choice passed when user properties are saved.
 */
package com.dorritix.services;

public interface UserPreferenceDataInterface {

    /** The java.util.prefs user or system root. */
    enum StoreType { USER, SYSTEM }
}
