/*
 * Decides on a background thread whether to show a promotional dialog, and shows it on the UI
 * thread. getPopupParams fetches the message, switch, target URL or activity class name, package
 * to check and message id from the server. The dialog is offered only when is_on is "1", the
 * checked package is not installed, and the stored last-shown date differs from today. Yes opens
 * PopupClicked with a url or cn extra, while No only cancels; both report events through
 * NotificationUtils. Showing the dialog calls ServerInteraction.savePopupDate.
 */
package in.blacklight.m4m.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetPopUp extends AsyncTask<String, Void, Integer> {

    AlertDialog dialog;
    AlertDialog.Builder alertBuilder;
    String message = "";
    /**
     * Default "no" never equals "1", so the popup stays off unless getPopupParams stores a server
     * value.
     */
    String isOn = "no";
    String cn = "";
    String url = "";
    String pckg = "";
    int message_id = 0;
    Context context;

    /**
     * The context builds the dialog and also starts PopupClicked, so it must be able to host a
     * dialog.
     */
    public SetPopUp(Context c){
        context = c;
    }

    protected Integer doInBackground(String... params) {
        Log.i("Notif", "In doInBg");
        int result = 0;
        ConnectivityManager conMgr = (ConnectivityManager) Mad4Math.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){
            if(getPopupParams() && isOn.compareTo("1")==0){
                boolean pckg_chk_result = false;
                // An empty package_check skips the lookup, leaving pckg_chk_result false so the
                // popup can still be shown.
                if(pckg.length()>0){
                    pckg_chk_result = isPackageExists(pckg);
                }
                Log.i("PopUp_Tag_Mad4Maths", "Package Exists : "+pckg_chk_result);
                if(pckg_chk_result==false){
                    // Today is formatted as yyyy-MM-dd in the device's default time zone, so it
                    // matches lastShown only if that was stored in the same form.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                    Date now = new Date();
                    String today = sdfDate.format(now);
                    String lastShown = ServerInteraction.getPopupDate();
                    Log.i("PopUp_Tag_Mad4Maths", "Last shown: "+lastShown);
                    Log.i("PopUp_Tag_Mad4Maths", "Today: "+today);
                    // A stored date equal to today's string, ignoring case, means the popup
                    // already ran today and result stays 0.
                    if(lastShown.compareToIgnoreCase(today)!=0){
                        result = 1;
                    }
                    else{
                        Log.i("PopUp_Tag_Mad4Maths", "Popup was shown earlier today!");
                    }
                }
            }
        }
        return result;
    }

    protected void onPostExecute(Integer result) {
        Log.i("Notif", "In post execute");
        // Only result 1 shows the dialog. url takes priority over cn as the promoted target
        // reported in the shown event.
        if(result == 1){
            Map<String, String> params = new HashMap<String, String>();
            if(url!=null && url.length()>0){
                params.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
                NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.POPUP_SHOWN, url);
            }else{
                params.put(NotificationUtils.FLURRY_PROMOTED_URL, cn);
                NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.POPUP_SHOWN, cn);
            }

            alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setMessage(message)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which){
                            // If both url and cn are empty, PopupClicked starts with no extras and
                            // opens its default address.
                            Intent intent = new Intent(context, PopupClicked.class);
                            if(url!=null && url.length()>0){
                                NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.POPUP_CLICKED_YES, url);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(NotificationUtils.FLURRY_PROMOTED_URL, url);
                                Log.i("PopUp_Tag_Mad4Maths", "Url is : "+url);
                                intent.putExtra("url",url);
                            }
                            else if(cn!=null && cn.length()>0){
                                NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.POPUP_CLICKED_YES, cn);
                                Map<String, String> params = new HashMap<String, String>();
                                params.put(NotificationUtils.FLURRY_PROMOTED_URL, cn);
                                Log.i("PopUp_Tag_Mad4Maths", "classname is : "+cn);
                                intent.putExtra("cn",cn);
                            }
                            // savePopupMsgId runs before startActivity, so the id is stored even
                            // if the launch throws.
                            ServerInteraction.savePopupMsgId(message_id);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling only closes the dialog; no date or id is saved here
                            // beyond the date saved when the dialog was shown.
                            dialog.cancel();
                            if(url!=null && url.length()>0){
                                NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.POPUP_CLICKED_NO, url);
                            }
                            else if(cn!=null && cn.length()>0){
                                NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.POPUP_CLICKED_NO, cn);
                            }
                        }
                    }).setTitle("Download!").setIcon(R.drawable.icon);
            dialog = alertBuilder.create();
            dialog.show();
            // Reached only when the dialog was actually shown, not when doInBackground returned 0.
            ServerInteraction.savePopupDate();
        }
    }

    /**
     * Linear scan over every installed application's package name, stopping at the first exact
     * match; returns false for an empty list.
     */
    public boolean isPackageExists(String targetPackage) {
        PackageManager pm = Mad4Math.getContext().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        boolean applicationFound = false;
        Log.i("PopUp_Tag_Mad4Maths", "No of pckgs : "+packages.size());
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                applicationFound = true;
                break;
            }
        }
        return applicationFound;
    }

    /**
     * Does nothing when no dialog was ever created or when it is no longer showing.
     */
    public void dismissDialog() {

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    boolean getPopupParams() {
        boolean result = false;
        Log.i("PopUp_Tag_Mad4Maths", "Getting popup params");
        HashMap<String, String> map = ServerInteraction.callServiceToGetPopupParams(getVersion());
        if(map!=null)
            Log.i("PopUp_Tag_Mad4Maths", "Got map from server of size "+map.size());
        else
            Log.i("PopUp_Tag_Mad4Maths", "Got null map");
        String message_id_str = "0";
        // Requires at least six entries for the six keys read below. Absent keys come back null
        // from HashMap.get, so result can be true while some fields are null.
        if (map != null && map.size() >= 6) {
            try{
                message = map.get("message");
                isOn = map.get("is_on");
                url = map.get("url");
                pckg = map.get("package_check");
                cn = map.get("activity_name");
                message_id_str = map.get("id");
                result = true;
            }
            catch(Exception e){

            }
            try{
                // A missing or non-numeric id makes parseInt throw, and message_id falls back to
                // 0.
                message_id = Integer.parseInt(message_id_str);
            }
            catch(Exception e){
                message_id = 0;
            }
            Log.i("PopUp_Tag_Mad4Maths", "Parameters rcvd  ");
        }
        return result;
    }

    /**
     * Returns "1.0" when the package manager cannot find this app's own package; the result is
     * sent with the popup request.
     */
    public String getVersion() {
        String version = "1.0";
        try {
            PackageInfo pInfo = Mad4Math.getContext().getPackageManager().getPackageInfo(Mad4Math.getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("PopUp_Tag_Mad4Maths", "Err in gettting config file name : " + e.getMessage());
            e.printStackTrace();
        }
        return version;
    }

}
