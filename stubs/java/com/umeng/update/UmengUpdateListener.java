/*
 * Plain stand-in for the Umeng update service (com.umeng.update, not served by any registry):
 * receives the result of UmengUpdateAgent.update.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * @param updateStatus 0 update available, 1 none, 2 no Wi-Fi, 3 time out
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
