/*
 * Turns request data into JSON text and turns service replies back into Java objects, keyed by the
 * call name. RequestHandler builds each request body with encodeHashMap, or with encodeObject for
 * setUserStats. Its responseHandler passes each reply's raw bytes to decodeObject. A decode
 * failure is rethrown so that handler can report error status 4.
 */
package in.blacklight.leaderboard.interaction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHandler {
	
	/**
	 * Encode Request 
	 * @param requestContent
	 * @return
	 */
	protected static String encodeHashMap(HashMap<String, String> requestContent)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			Iterator<String> iterator = requestContent.keySet().iterator();
			while(iterator.hasNext())
			{
				String key = iterator.next();				
				String value = requestContent.get(key);
				jsonObject.put(key, value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		return jsonObject.toString();		
	}
	
	/**
	 * Encode the Obejct to string
	 * @param requestContent
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected static String encodeObject(String callname, Object requestContent)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Only setUserStats builds content: imeiid "x" with stats ["a","b"] gives
			// {"imeiid":"x","stats":["a","b"]}; any other call name returns "{}".
			if(callname.equalsIgnoreCase("setUserStats"))
			{
				HashMap<String, Object> mapedStats = (HashMap<String, Object>)requestContent;
				JSONArray jsonStatsArray = new JSONArray();
				// The "stats" entry must be a Vector of strings; if it is absent, size() throws,
				// the exception is printed and "{}" is returned.
				Vector<String> stats = (Vector<String>)mapedStats.get("stats");
				
				for(int i=0;i<stats.size();i++)
				{	
					jsonStatsArray.put(stats.get(i));
				}
	
				jsonObject.put("imeiid", mapedStats.get("imeiid"));
				jsonObject.put("stats", jsonStatsArray);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		return jsonObject.toString();		
	}



	/**
	 * Decode Response
	 * @param responseData
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected static Object decodeObject(String callname, byte[] responseData) throws Exception
	{
		// An empty or null reply skips parsing, so the listener receives null together with the
		// transport's own error status.
		if(responseData == null || responseData.length <= 0)
		{
			return null;
		}
		
		Object responseObject = null;
		
		try
		{
			// Call names match case-sensitively here, unlike encodeObject; an unknown name yields
			// null without error.
			if("addScore".equals(callname)) 
			{
				JSONObject jsonObject = new JSONObject(new String(responseData));
				String message = jsonObject.getString("message");
				responseObject = message;	
			}
			else if("topScoreList".equals(callname)) 
			{
				// The reply must be an array of arrays: [["a",10],["b",7]] becomes a Vector
				// holding two Vectors of two elements each.
				JSONArray jsonArray = new JSONArray(new String(responseData));
				Vector<Vector<Object>> mainList = new Vector<Vector<Object>>();
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONArray arrayObject = jsonArray.getJSONArray(i);
					Vector<Object> list = new Vector<Object>();
					for(int j =0 ;j<arrayObject.length();j++) 
					{
						list.add(arrayObject.get(j));
					}
					mainList.add(list);
				}
				
				responseObject = mainList;
			}
			else if("getUserStats".equals(callname))
			{
				JSONObject jsonObject = new JSONObject(new String(responseData));
				HashMap<String, Object> responseHashMap = new HashMap<String, Object>();
								
				// Only top-level keys are copied; nested values stay as org.json objects.
				Iterator<String> iterator = jsonObject.keys();
				
				while(iterator.hasNext())
				{
					String key = iterator.next();	
					Object value = jsonObject.get(key);
					
					responseHashMap.put(key, value);
				}
				
				responseObject = responseHashMap;
			}
			else if("changeName".equals(callname)) 
			{
				JSONObject jsonObject = new JSONObject(new String(responseData));
				String message = jsonObject.getString("message");
				responseObject = message;
			}
			else if("setUserStats".equals(callname)) 
			{
				JSONObject jsonObject = new JSONObject(new String(responseData));
				String message = jsonObject.getString("message");
				responseObject = message;
			}
			else if("addScoreloopAndImeiMapping".equals(callname)) 
			{
				JSONObject jsonObject = new JSONObject(new String(responseData));
				String message = jsonObject.getString("message");
				responseObject = message;
			}
			else if("getPlayerName".equals(callname)) 
			{
				JSONObject jsonObject = new JSONObject(new String(responseData));
				// This reply carries its result under "playerName" instead of "message".
				String message = jsonObject.getString("playerName");
				responseObject = message;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Rethrowing lets responseHandler replace the error status with 4.
			throw e;
		}
		 
		return responseObject;
	}
}
