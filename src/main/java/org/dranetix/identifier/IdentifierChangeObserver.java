/*
 * A ContentObserver that forwards every change notice to IdentifierIdClient.notifyChanged,
 * together with the id type and key it was built with. If the client is null, the notice is only
 * logged.
 */
package org.dranetix.identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierChangeObserver extends ContentObserver {

	private static final String LOG_TAG = "VMS_IDLG_SDK_Observer";

	private IdentifierIdClient identifierClient;

	private int idType;
	private String key;

	public IdentifierChangeObserver(IdentifierIdClient client,
									int idType, String key) {
		// With no Handler, onChange is called directly on the thread that delivers the
		// notification.
		super(null);
		identifierClient = client;
		this.idType = idType;
		this.key = key;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (identifierClient != null) {
			identifierClient.notifyChanged(idType, key);
		} else {
			Log.e(LOG_TAG, "mIdentifierIdClient is null");
		}
	}
}
