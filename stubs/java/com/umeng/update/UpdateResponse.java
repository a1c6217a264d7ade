/*
 * Plain stand-in for the Umeng update service (com.umeng.update, not served by any registry):
 * the update details handed to UmengUpdateListener. The app reads nothing from it.
 */
package com.umeng.update;

public class UpdateResponse {
}
