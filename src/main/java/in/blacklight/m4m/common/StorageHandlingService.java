/*
 * Background service in which each incoming intent triggers one write of the cached StoredData to
 * preferences through StorageHandler.saveContent.
 */
package in.blacklight.m4m.common;

import android.app.IntentService;
import android.content.Intent;

public class StorageHandlingService extends IntentService {

    public StorageHandlingService() {
        super("Storage Handling through Intent Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StorageHandler.saveContent(this);
    }
}
