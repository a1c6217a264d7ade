/*
 * Plain stand-in for the Umeng update service (com.umeng.update, not served by any registry):
 * receives the button pressed in the update dialog.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
    /**
     * @param status 5 update now, 6 not now, 7 ignore this version
     */
    void onClick(int status);
}
