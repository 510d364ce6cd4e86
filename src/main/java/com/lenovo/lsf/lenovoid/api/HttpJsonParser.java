/*
 * Parses JSON response bodies from the account service into results and error codes. Error bodies
 * are expected in the form {"Error":{"Code":...}}, and every error path goes through the private
 * string overload of parseErrorCode. The methods report failure in different ways: as a returned
 * string, as an int, or as an error set on the result object passed in. "USS-C0200" marks a body
 * that is not the expected JSON.
 */
package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpJsonParser {
	/**
	 * Returns null when the body cannot be read or is not the error JSON.
	 */
	public static String parseErrorCode(HttpResponse httpRes) {
		String error = null;
		try {
			String data = httpRes.getBody();
			Logger2.logDebug("HttpJsonParser", "parseError:" + data);
			error = parseErrorCode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
	
	public static int parseIntError(HttpResponse response) {
	    int ret;
	    String token;
	    // A 200 maps to 0. Otherwise the HTTP status is returned, unless the body's code starts
	    // with "USS" in any case; then the text after its fourth character is parsed. For example,
	    // "USS-0103" gives 103, while a 404 with code "XYZ-1" stays 404.
	    if(response.statusCode == 200) {
	    	ret = 0;
	    } else {
	    	ret = response.statusCode;
	    	token = parseErrorCode(response);
	    	if((token != null) && (token.substring(0,3).equalsIgnoreCase("USS"))) {
	    	    ret = Integer.valueOf(token.substring(4));
	    	}
	    	Logger2.logDebug("HttpJsonParser", "parserIntError : ret = "+ ret + ",response = " + token);
	    }
		return ret;
	}
	
	/**
	 * Parsing the third party binding results list
	 * In the case of failure, the error code is returned, the success of this function returns NULL.
	 * @param response  The HTTP response to parse
	 * @param strList  Receives the third party binding entries
	 */
	public static String parseBindThirdInfo(final HttpResponse response,List strList) {
		
		  String ret;
		  String error = null;
		 
		  // Only a 200 body is read as bindings. Entries are appended to the caller's list without
		  // clearing it, qqsns entries first and then sina, each tagged with the key of its array.
		  // A missing array is skipped, so a body with neither array succeeds with nothing added.
		  if(response.statusCode == 200) {
			 try {	    	 	
			      String data = response.getBody();
			      
				  JSONObject jsonObj = new JSONObject(data);
					
				  ThirdPartyBinding tpb=null;
			      
			      JSONArray qqJsonArray = jsonObj.optJSONArray("qqsns");
			      if(qqJsonArray != null){
			      //过滤掉tid为空的数据
			      for(int i=0;i< qqJsonArray.length();i++){
					  JSONObject temp = qqJsonArray.optJSONObject(i);
					  if(temp == null){
						  continue;
					  }
					  String tid = temp.optString("tid");
					  if(TextUtils.isEmpty(tid)){
						  continue;
					  }
				      tpb=new ThirdPartyBinding();
					  tpb.setType("qqsns");		            
				      tpb.setTid(tid);		    	    
				 
				      strList.add(tpb);
			        }
			      }
						
				  JSONArray sinaJsonArray = jsonObj.optJSONArray("sina");
				  if(sinaJsonArray != null){
				  //过滤掉tid为空的数据
				  for(int i=0;i< sinaJsonArray.length();i++){
						  JSONObject temp = sinaJsonArray.optJSONObject(i);
						  if(temp == null){
							  continue;
						  }
						  String tid = temp.optString("tid");
						  if(TextUtils.isEmpty(tid)){
							  continue;
						  }
						  tpb=new ThirdPartyBinding();
						  tpb.setType("sina");
					      tpb.setTid(tid);
					      strList.add(tpb); 
				    }
				  }

				   // Null signals success, even when no binding was found.
				   ret = null;
			 
			 }catch(JSONException jsone) {
			 	jsone.printStackTrace();

				// Malformed JSON is reported as "USS-C0200".
				ret = "USS-C0200";
							
			 } 
			  
		  } else {
		    	// Non-200 responses return the service's error code, or null when no code can be
		    	// parsed.
		    	ret = parseErrorCode(response);
			    error = ret;
				Logger2.logDebug("HttpJsonParser", "parserBindThirdInfo : ret = "+ response.statusCode + ",response = " + error);
		  }		
		    
		  
		return ret;
	}
	
	/**
	 * Fills and returns the same UserAuthInfo that was passed in. AccountID, Username and verified
	 * are required. If one is missing, the error is set to "USS-C0200" and fields already filled
	 * keep their values. verified is true only for the exact string "1".
	 */
	public static UserAuthInfo parseIdentityInfo(HttpResponse response, UserAuthInfo userAuthInfo) {
	  
		try {
           String data = response.getBody();
           JSONObject jObject = new JSONObject(data);
           JSONObject jsonObject  = jObject.getJSONObject("IdentityInfo");
           
           userAuthInfo.setUserId(jsonObject.getString("AccountID"));
	       userAuthInfo.setUserName(jsonObject.getString("Username"));
	     
	       if(jsonObject.has("DeviceID")) {
	            userAuthInfo.setDeviceId(jsonObject.getString("DeviceID"));
	       }
	       
	       String result = jsonObject.getString("verified");
           if((result != null) && (result.equals("1")))
	          userAuthInfo.setVerified(true);
		   else
			   userAuthInfo.setVerified(false);
			
	       if(jsonObject.has("location")) { 
		        userAuthInfo.setLocation(jsonObject.getString("location"));
	       }
	       
	       // Only the first Alias entry is used, mapped to a BindInfo from AliasName and
	       // AliasVerified. An empty array leaves bindInfo unset.
	       if(jsonObject.has("Alias")) {   
	    	   JSONArray jsonArray = jsonObject.getJSONArray("Alias");
	    	   Logger2.logDebug("HttpJsonParser","HHHHHHHH jsonArray = " + jsonArray);
	           if(jsonArray != null && jsonArray.length() > 0) {
		    	   Logger2.logDebug("HttpJsonParser","HHHHHHHH jsonArray.length = " + jsonArray.length());
		           JSONObject jObject1 = jsonArray.getJSONObject(0);
		           BindInfo bindInfo = new BindInfo();
		           bindInfo.setBindName(jObject1.getString("AliasName"));
		           bindInfo.setBindStatus(jObject1.getString("AliasVerified"));
		           userAuthInfo.setBindInfo(bindInfo);
	           }
	       } 
	       
		}  catch (JSONException jsone) {
            jsone.printStackTrace();
            userAuthInfo.setError("USS-C0200");
		}
		
		return userAuthInfo;
	}


	
	/**
	 * Returns optString("Code") of the top-level "Error" object, so a missing Code gives an empty
	 * string. Any parse failure or a missing Error object gives null.
	 */
	private static String parseErrorCode(String data) {
		String error = null;
		try {
			JSONObject jsonObj = new JSONObject(data);
			JSONObject errorJsonObj = jsonObj.getJSONObject("Error");
			error = errorJsonObj.optString("Code");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
	
	/**
	 * Sets the version and then the URL from the "INFO" object. If "uri" is missing, the version
	 * stays set alongside the error "USS-C0200".
	 */
	public static void parseVersionInfo(HttpResponse response, ImageResult versionInfo) {
	  
	    try {
		   String data = response.getBody();
	       JSONObject jObject = new JSONObject(data);
	       JSONObject jsonObject  = jObject.getJSONObject("INFO");
           
           versionInfo.setVersion(jsonObject.getString("versionkey"));
       
	       versionInfo.setUrl(jsonObject.getString("uri"));
		}  catch (JSONException jsone) {
            versionInfo.setError("USS-C0200");
		    jsone.printStackTrace();
		}
	}
}
