/*
 * Holds the action names and the parameter key used for notification tracking, and forwards each
 * event's category, action and label unchanged to TrackerUtil.
 */
package in.blacklight.m4m.notification;

import in.blacklight.m4m.common.TrackerUtil;

public class NotificationUtils {
	public static String NOTIFICATION_SHOWN = "Notification Shown";
	public static String NOTIFICATION_CLICKED = "Notification Clicked";
	public static String POPUP_SHOWN = "Popup Shown";
	public static String POPUP_CLICKED_YES = "Popup Clicked Yes";
	public static String POPUP_CLICKED_NO = "Popup Clicked No";
	public static String ICON_CLICKED = "Icon Clicked";
	public static String FLURRY_ICON_CLICK = "Icon Clicked";
	public static String FLURRY_POPUP_CLICK = "Popup Clicked";
	public static String FLURRY_POPUP_SHOWN = "Popup Shown";
	public static String FLURRY_NOTIFICATION_CLICK = "Notification Clicked";
	public static String FLURRY_NOTIFICATION_SHOWN = "Notification Shown";
	/**
	 * Key under which NotificationClicked stores the url, class name or fallback page it opened.
	 */
	public static String FLURRY_PROMOTED_URL = "Promoted Url";

	public static void sendNotificationEvent(String category, String action, String label) {
		TrackerUtil.sendNotificationEvent(category, action, label);
	}
}
