/*
 * Stand-in for the backend's notification and "more apps" endpoints: the receptionist's
 * notifications (listed, marked read) and the list of the maker's other apps, with their logos.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;


/**
 * Registers three handlers on the server: one lists receptionist_notifications rows matching
 * receptionist_id (Failed when none match), one sets the first row matching both ids to Read in
 * place, and one returns the whole more_apps table; it then stores a coloured square at each app's
 * logo path.
 */
public class Notifications {

    public static void register(HospitalServer server) throws Exception {
        server.on("fetchreceptionistNotificationsList", request -> {
            JSONArray list = new JSONArray();
            JSONArray rows = server.table("receptionist_notifications");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("receptionist_id").equals(request.optString("receptionist_id"))) {
                    list.put(rows.getJSONObject(i));
                }
            }
            if (list.length() == 0) {
                return new JSONObject().put("status", "Failed").put("message", "No Notification Found");
            }
            return new JSONObject().put("status", "Success").put("receptionistNotificationsList", list);
        });

        server.on("updateReceptionistNotificationStatus", request -> {
            JSONArray rows = server.table("receptionist_notifications");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("receptionist_notification_id").equals(request.optString("receptionist_notification_id"))
                        && row.getString("receptionist_id").equals(request.optString("receptionist_id"))) {
                    row.put("notification_status", "Read");
                    return new JSONObject().put("status", "Success");
                }
            }
            return new JSONObject().put("status", "Failed").put("message", "No Notification Found");
        });

        server.on("getMoreapps_detailsList", request ->
                new JSONObject().put("status", "Success").put("MoreAppsDetailsList", server.table("more_apps")));

        // each app's logo, a plain square in its own colour, at the path its row names
        JSONArray apps = server.table("more_apps");
        for (int i = 0; i < apps.length(); i++) {
            server.putFile(apps.getJSONObject(i).getString("application_logo_image"),
                    HospitalServer.square(Color.getHSBColor(i / 4f, 0.6f, 0.8f)));
        }
    }
}
