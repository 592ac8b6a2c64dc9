package in.blacklight.leaderboard.interaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import in.blacklight.network.interaction.ResponseListener;
import in.blacklight.network.interaction.ServiceInteractionThread;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class CommonUtil
{
	private static final String SHARED_PREFS_STORE = "leaderboard_store";
	private static final String USER_ID_STORAGE = "user_id_file";
	private static String USER_ID = null;
	// a setting: the system property m4m.userid.url points it at another service
	private static final String USER_ID_SERVICE_URL = System.getProperty("m4m.userid.url", "http://203.0.113.5:8080/UserIDGenerator/service?");

	/**
	 * Used to get the User ID
	 * @return
	 */
	public static String getUSER_ID() 
	{
		return USER_ID;
	}

	/**
	 * Used to chech for user id in storage and request the id from the Service
	 * @param context
	 */
	static void checkAndRequestUserID(Context context) 
	{
		USER_ID = (context.getSharedPreferences(SHARED_PREFS_STORE,Context.MODE_PRIVATE)).getString(USER_ID_STORAGE,null);
		
		if(USER_ID==null)
		{
			TelephonyManager telephonyManager;
		    telephonyManager =(TelephonyManager)context.getSystemService( android.content.Context.TELEPHONY_SERVICE );
		    USER_ID = telephonyManager.getDeviceId();
		    if(USER_ID!=null && USER_ID.length()!=0)
		    {
		    	System.out.println("Got Imeiid from api");
		    	setUserIDToStorage(context, USER_ID);
		    }
		    else
		    {
		    	System.out.println("Requesting user id from service");
		    	getUserIDFromService(context);
		    }	   
		}
		else
		{
			System.out.println("Got Imeiid from storage" + USER_ID);
		}
	}
	
	/**
	 * Used to get the User ID from service
	 * @param context
	 */
	private static void getUserIDFromService(Context context) 
	{
		String callname = "generateUserID";
		
		HashMap<String, String> requestParameters = new HashMap<String, String>();
		
		// add the callname parameter
		requestParameters.put("callName",callname);
		
		requestService(context, callname, null, USER_ID_SERVICE_URL, requestParameters, null);
	}

	/**
     * Used to request the services. 
     * This method will change the request parameters into URL and sends the message to the service. 
     * @param context - which makes the request
     * @param callName - Method name to be called in Service
     * @param requestID - a request id which will be passed back in the response handler so that it can be used to identify the request. Pass a null if not needed
     * @param requestURL - Base URL to which request needs to be made.
     * @param requestParameters - amterters that needs to be added to the engine
     * @param requestContent - data content to be passed (If not needed pass a null)
     */
    private static void requestService(final Context context,final String callName, final String requestID, final String requestURL, HashMap<String, String> requestParameters, String requestContent) 
    {
           // the actual URL to conenct to
           final StringBuilder finalRequestURL = new StringBuilder(requestURL);
        	   
           Iterator<String> iterator = requestParameters.keySet().iterator();
           
           String key = null;
           String value = null;
            
            try
            {
            	// construct the actual url based on the requesta parameters

            	//add each parameter to the final url
            	while (iterator.hasNext()) 
            	{
            		if (key != null) 
            		{
            			finalRequestURL.append("&");
            		}
               
            		key = iterator.next();
               
            		value = requestParameters.get(key);
            		
            		finalRequestURL.append(URLEncoder.encode(key, "UTF-8"));
                  
            		finalRequestURL.append("=");
               
            		finalRequestURL.append(URLEncoder.encode(value, "UTF-8"));
            	}
               
            	// create a response listener as an anonymous class	               
            	ResponseListener responseListener = new ResponseListener ()
            	{
            		/**
            	     * hanldleResponse which will be called on completion of the request
            	     * @param callname - name of the call made
            	     * @param requestID - request id associated with the request
            	     * @param responseObject - the response received in the request
            	     * @param errorStatus - status of the request
            	     */            							
            		public void hanldleResponse(String callname, String requestID, Object responseObject, int errorStatus)
            		{
            			// handle the response Data (handle only when ErrorType is zero)
            			if (errorStatus == 0) 
            			{
            				try
            				{
            					USER_ID = new String((byte[])responseObject);		
            					setUserIDToStorage(context, USER_ID); // store the USER_ID so it can be read back.
            					System.out.println("Got user id from service");
            				}
            				catch (Exception e) 
							{
            					e.printStackTrace();
            				}
            			}     
            		}
            	};
               	
	               
            	// create a new service call thread
            	ServiceInteractionThread engineServiceInteractionThread = new ServiceInteractionThread (context, callName, requestID, finalRequestURL.toString(), requestContent, responseListener);
            	// and run in it a thread
            	engineServiceInteractionThread.start();            
            }
            
            catch (Exception e) 
            {
            	e.printStackTrace();
            }
            
        }

	/**
	 * Used to set the generated user id to storage
	 * @param context
	 * @param UserID
	 */
	private static void setUserIDToStorage(Context context, String UserID) 
	{
		SharedPreferences myStore = context.getSharedPreferences(SHARED_PREFS_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myStore.edit();
		editor.putString(USER_ID_STORAGE, UserID);
		editor.commit();
	}
	
}
