package org.dranetix.identifier;

/**
 * Handed to IdentifierChangeObserver by the library's caller; told which identifier changed.
 */
public interface IdentifierIdClient {
    void notifyChanged(int idType, String key);
}
