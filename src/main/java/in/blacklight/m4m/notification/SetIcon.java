/*
 * Fetches settings for a promotional icon from the server on a background thread. When those
 * settings have is_on set to "1", it downloads the image and shows it in the promo_icon view of
 * the hosting activity. getIconParams fills the img_path, isOn, url and icon_id fields that
 * doInBackground and the click listener later read. Tapping the icon reports an event, saves the
 * icon id and opens url with a VIEW intent.
 */
package in.blacklight.m4m.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import in.blacklight.m4m.activities.Mad4Math;
import in.blacklight.m4m.activities.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class SetIcon extends AsyncTask<String, Void, Integer> {

    String img_path = "";
    String isOn = "0";
    String url = "";
    int icon_id = 0;
    Bitmap bitmap;
    Context context;
    AlertDialog dialog;
    AlertDialog.Builder alertBuilder;
    /**
     * Reads url and icon_id at click time, so it uses whatever getIconParams last stored.
     */
    View.OnClickListener onIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotificationUtils.sendNotificationEvent("mad4maths", NotificationUtils.ICON_CLICKED, url);
            ServerInteraction.saveIconId(icon_id);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    };


    /**
     * c must be an Activity, because onPostExecute casts it to look up the icon view.
     */
    public SetIcon(Context c){
        context = c;
    }

    protected Integer doInBackground(String... params) {
        Log.i("Notif", "In doInBg");
        int result = 0;
        ConnectivityManager conMgr = (ConnectivityManager) Mad4Math.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){
            // Short-circuit order matters: isOn is compared only after getIconParams has refreshed
            // it, and result stays 0 when no connection is active, the parameters are missing, or
            // the switch is off.
            if(getIconParams() && isOn.compareTo("1")==0){
                result = 1;
                bitmap = getBitmapFromURL(img_path);
            }
        }
        return result;
    }

    protected void onPostExecute(Integer result) {
        // Runs on the UI thread; a failed download leaves bitmap null and the view is left
        // untouched.
        if(result == 1 && bitmap != null){
            ImageView iconView = (ImageView) ((Activity) context).findViewById(R.id.promo_icon);
            iconView.setImageBitmap(bitmap);
            iconView.setOnClickListener(onIconClick);
            iconView.setVisibility(View.VISIBLE);
        }
	}



    /**
     * Blocking network call that must run off the main thread. It returns null on any IOException,
     * which includes a malformed src. It also returns null when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    boolean getIconParams() {
        boolean result = false;
        HashMap<String, String> map = ServerInteraction.callServiceToGetIconParams(getVersion());
        String icon_id_str = "0";
        // Needs at least four entries for the four keys read below. HashMap.get returns null for
        // an absent key rather than throwing, so result becomes true for any map of that size,
        // even with missing keys.
        if (map != null && map.size() >= 4) {
            try{
                img_path = map.get("image_path");
                isOn = map.get("is_on");
                url = map.get("url");
                icon_id_str = map.get("id");
                result = true;
            }
            catch(Exception e){

            }
            try{
                // A missing or non-numeric id, for example "abc", makes parseInt throw, and
                // icon_id becomes 0.
                icon_id = Integer.parseInt(icon_id_str);
            }
            catch(Exception e){
                icon_id = 0;
            }
            Log.i("PopUp_Tag_Mad4Maths", "Parameters rcvd  ");
        }
        return result;
    }

    public String getVersion() {
        String version = "1.0";
        try {
            PackageInfo pInfo = Mad4Math.getContext().getPackageManager().getPackageInfo(Mad4Math.getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
