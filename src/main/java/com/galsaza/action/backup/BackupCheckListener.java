/*
 * Receives the backup check's result: true only when the speaker answered and reported a new
 * version.
 */
package com.galsaza.action.backup;

public interface BackupCheckListener {
    void onResult(boolean success);
}
