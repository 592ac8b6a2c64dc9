package in.blacklight.leaderboard.interaction;

import android.content.Context;
import android.util.Log;

import in.blacklight.network.interaction.ResponseListener;
import in.blacklight.network.interaction.ServiceInteractionThread;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class RequestHandler
{
	private static RequestHandler requestHandler = null;
	
	private HashMap<String, ActionListener> hashmapOfActionListeners = new HashMap<String, ActionListener>();
	
	private static String SERVICE_URL = "http://203.0.113.5:8080/LeaderBoardService/LeaderBoardClientInteraction?";

	private static String SERVICE_VERSION = "1";
	
	/**
	 * Used to initialise the request Handler
	 * @param serviceURL
	 * @param context
	 */
	public static void init (String serviceURL, Context context) {
		
		setServiceURL(serviceURL);
		
		CommonUtil.checkAndRequestUserID(context);
	}
	
	public static RequestHandler getRequestHandler()
	{
		if(requestHandler == null) 
		{
			requestHandler = new RequestHandler();
		}
		return requestHandler;
	}
	
	public static void cleanUpHandler()
	{
		getRequestHandler().cleanUp();
		requestHandler = null;
	}

	/**
	 * Used to set the Service URL
	 * @param serviceURL
	 */
	private static void setServiceURL(String serviceURL)
	{
		SERVICE_URL = serviceURL;
	}

	/**
	 * Used to handle response
	 * @param callname
	 * @param requestID
	 * @param responseObject
	 * @param errorType
	 */
	protected static void responseHandler(String callname, String requestID, Object responseObject, int errorType)
	{
		RequestHandler requestHandler = getRequestHandler();
		HashMap<String, ActionListener> hashmapOfActionListeners = requestHandler.getHashmapOfActionListeners();
		if(hashmapOfActionListeners.containsKey(requestID))
		{
			ActionListener actionListener = hashmapOfActionListeners.remove(requestID);
			try
			{
				// the action code follows the ':' in the request id
				int typeOfAction = Integer.parseInt(requestID.substring(requestID.indexOf(':') + 1));	
				Object object = null;
				try
				{
					object = JSONHandler.decodeObject(callname, (byte[])responseObject);
				}
				catch(Exception e)
				{
					// an unreadable reply is a problem on the service
					errorType = 4;
				}
				actionListener.postAction(typeOfAction, object, errorType);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Used to request for User Statistics
	 * @param appName
	 * @param appVersion
	 * @param imeiid
	 */
	public String requestUserStats(Context context, ActionListener actionListener, int actionCode, String appName, String appVersion, String imeiid, HashMap<String, String> paramiters)
	{
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, String> requestContent = new HashMap<String, String>(paramiters);			
			requestContent.put("imeiid", imeiid);
			
			// the call name for getting the data
			String callname = "getUserStats";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", appName);	
			requestParameters.put("appVersion", appVersion);	
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeHashMap(requestContent);	
			Log.e("Test", "JSon: " + jsoncontent);
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}
		else
		{
			requestID = null;
		}
		
		return requestID;
	}
	
	/**
	 * Used to submites user statistics
	 * @param applicationName
	 * @param applicationVersion
	 * @param imeiid
	 * @param newStats
	 */
	public String requestToSubmitUserStats(Context context, ActionListener actionListener, int actionCode, String applicationName, String applicationVersion, String imeiid, Vector<String> newStats)
	{
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, Object> requestContent = new HashMap<String, Object>();	
			requestContent.put("imeiid", imeiid);
			requestContent.put("stats", newStats);
			
			// the call name for getting the data
			String callname = "setUserStats";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", applicationName);	
			requestParameters.put("appVersion", applicationVersion);	
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeObject(callname, requestContent);	
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}	
		else
		{
			requestID = null;
		}
		
		return requestID;
	}	
	
	/**
	 * Used to request for LeaderBoard
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param appName
	 * @param appVersion
	 * @param scoreloopID
	 * @param paramiters
	 */
	public String requestLeaderBoard(Context context, ActionListener actionListener, int actionCode, String appName, String appVersion, String scoreloopID, HashMap<String, String> paramiters)
	{	
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, String> requestContent = new HashMap<String, String>(paramiters);			
			requestContent.put("userID", scoreloopID);
	
			// the call name for getting the data
			String callname = "topScoreList";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", appName);	
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("appVersion", appVersion);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeHashMap(requestContent);	
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}
		else
		{
			requestID = null;
		}
		
		return requestID;
	}
	
	/**
	 * Used to submit score
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param applicationName
	 * @param applicationVersion
	 * @param playerName
	 * @param country
	 * @param Userid
	 * @param score
	 * @param otherDetails
	 */
	public String requestToSubmitScore(Context context, ActionListener actionListener, int actionCode, String applicationName, String applicationVersion, String playerName, String country, String Userid, int score, HashMap<String, String> otherDetails)
	{
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("playerName", playerName);
			requestContent.put("country", country);
			requestContent.put("userName", Userid);
			requestContent.put("score", String.valueOf(score));
			
			if(otherDetails != null)
			{
				Iterator<String> keySetIT = otherDetails.keySet().iterator();
				while(keySetIT.hasNext())
				{
					String key = keySetIT.next();
					requestContent.put(key, otherDetails.get(key));
				}
			}
			
			// the call name for getting the data
			String callname = "addScore";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", applicationName);
			requestParameters.put("appVersion", applicationVersion);
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeHashMap(requestContent);		
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}
		else
		{
			requestID = null;
		}	
		
		return requestID;
	}
	
	/**
	 * Used to change playername
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param applicationName
	 * @param applicationVersion
	 * @param playerName
	 * @param Userid
	 * @param otherDetails
	 */
	public String requestToChangeName(Context context, ActionListener actionListener, int actionCode, String applicationName, String applicationVersion, String playerName, String Userid, HashMap<String, String> otherDetails)
	{
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("playerName", playerName);			
			requestContent.put("imeiid", Userid);
			
			if(otherDetails != null)
			{
				Iterator<String> keySetIT = otherDetails.keySet().iterator();
				while(keySetIT.hasNext())
				{
					String key = keySetIT.next();
					requestContent.put(key, otherDetails.get(key));
				}
			}
			
			// the call name for getting the data
			String callname = "changeName";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", applicationName);
			requestParameters.put("appVersion", applicationVersion);
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeHashMap(requestContent);		
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}
		else
		{
			requestID = null;
		}	
		
		return requestID;
	}
	
	/**
	 * Used to get player name for specified user id
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param applicationName
	 * @param applicationVersion
	 * @param Userid
	 */
	public String requestToGetPlayerName(Context context, ActionListener actionListener, int actionCode, String applicationName, String applicationVersion, String Userid)
	{
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("imeiid", Userid);
			
			// the call name for getting the data
			String callname = "getPlayerName";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", applicationName);
			requestParameters.put("appVersion", applicationVersion);
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeHashMap(requestContent);		
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}
		else
		{
			requestID = null;
		}	
		
		return requestID;
	}
	
	/**
	 * Used to add scoreloop id and Imei id mapping
	 * @param context
	 * @param actionListener
	 * @param actionCode
	 * @param applicationName
	 * @param applicationVersion
	 * @param scoreloopID
	 * @param Imeiid
	 */
	public String requestToAddScoreloopAndImeiMapping(Context context, ActionListener actionListener, int actionCode, String applicationName, String applicationVersion, String scoreloopID, String Imeiid)
	{
		String requestID = System.currentTimeMillis() + ":" + actionCode;
		
		if(!hashmapOfActionListeners.containsKey(requestID))
		{
			hashmapOfActionListeners.put(requestID, actionListener);	
			
			HashMap<String, String> requestContent = new HashMap<String, String>();
			requestContent.put("scoreloopid", scoreloopID);			
			requestContent.put("imeiid", Imeiid);
			
			// the call name for getting the data
			String callname = "addScoreloopAndImeiMapping";

			// get the request parameters
			HashMap<String, String> requestParameters = new HashMap<String, String>();

			requestParameters.put("appName", applicationName);
			requestParameters.put("appVersion", applicationVersion);
			requestParameters.put("callName", callname);
			requestParameters.put("platform", "android");
			requestParameters.put("serviceVersion", SERVICE_VERSION);
			requestParameters.put("format", "JSON");

			String jsoncontent =  JSONHandler.encodeHashMap(requestContent);		
			
			// request
			requestGameEngineService(context, callname, requestID, SERVICE_URL, requestParameters, jsoncontent);
		}
		else
		{
			requestID = null;
		}	
		
		return requestID;
	}
	
	/**
     * Used to request the Game Engine Services. 
     * This method will change the request parameters into URL and sends the message to the service. 
     * @param context
     * @param callname
     * @param requestID
     * @param requestURL
     * @param requestParameters
     * @param requestContent
     */
    private void requestGameEngineService (final Context context, String callname, String requestID, String requestURL, HashMap<String, String> requestParameters, String requestContent) 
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
            			Log.e("Test", "callname: "+callname);
            			Log.e("Test", "request id: "+requestID);
            			Log.e("Test", "errorStatus: "+errorStatus);
            			
            			responseHandler(callname, requestID, responseObject, errorStatus);
            		}
            	};
               	
	               
            	// create a new service call thread
            	ServiceInteractionThread engineServiceInteractionThread = new ServiceInteractionThread (context, callname, requestID, finalRequestURL.toString(), requestContent, responseListener);
            	// and run in it a thread
            	engineServiceInteractionThread.start();            
            }
            
            catch (Exception e) 
            {
            	e.printStackTrace();
            }
            
        }

	
	/**
	 * Used to remove the action listener of a request
	 * @param requestID
	 */
	protected synchronized void removeActionListener(String requestID)
	{
		hashmapOfActionListeners.remove(requestID);
	}
	
	/**
	 * Used to update the action listener of a request that is still pending
	 * @param requestID
	 * @param actionListener
	 */
	protected synchronized void updateActionListener(String requestID, ActionListener actionListener)
	{
		if(hashmapOfActionListeners.containsKey(requestID))
		{	
			hashmapOfActionListeners.put(requestID, actionListener);	
		}
	}

	/**
	 * Used to get the hashmapOfActionListeners
	 * @return
	 */
	private HashMap<String, ActionListener> getHashmapOfActionListeners()
	{
		return hashmapOfActionListeners;
	}

	/**
	 * Used to clean up the handler
	 */
	public void cleanUp() 
	{
		hashmapOfActionListeners.clear();
	}
}
