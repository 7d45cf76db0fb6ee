/*
 * Looks up a place for a point in the background and stores the result in static CustDto fields.
 * It writes the start-point set (t fields) when Vars.isStart is true and the end-point set (e
 * fields) otherwise, reading that flag again at each step. doInBackground takes a ResultListener,
 * a request string and two Double coordinates in args[0] to args[3], reads the server's JSON reply
 * and splits each feature's lot address into si, gu, dong and details. It then copies the POI,
 * building name and coordinates. Whether or not the lookup succeeded, the POI is then checked
 * against Finals.notUseStoreNameArray, and onPostExecute hands 1 or 0 to the listener.
 */
package com.calvavia.handler;

import android.os.AsyncTask;
import android.util.Log;

import com.calvavia.dto.CustDto;
import com.calvavia.dto.StoreInfo;
import com.calvavia.util.Finals;
import com.calvavia.util.Funcs;
import com.calvavia.util.ResultListener;
import com.calvavia.util.Vars;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class DawulSearchPlaceHandler extends AsyncTask<Object, Void, Byte>
{
    /**
     * Set from args[0] as the first step of doInBackground and read in onPostExecute; it stays
     * null if that cast or the args access throws, and then no result is delivered.
     */
    private ResultListener listener = null;

    @Override
    protected Byte doInBackground(Object... args)
    {
        // Becomes true only after a reply containing "geojson" has been parsed with no exception,
        // and so decides whether 1 or 0 is returned.
        boolean bisbiaddr_dawul = false;
        // Holds the lot address of the last feature read; it stays empty when the lookup fails,
        // and the store-name check below both compares against it and may use it as the POI.
        String sPnunameTmp = "";

        try{
            listener = (ResultListener) args[0];
            Log.e("DAWUL", "DAWUL URL :: " + Finals.DAWUL_SERVER + "/MapAppServer/DWService?req=" + args[1].toString());
	        // args[1] is appended as it is as the req query value, so the caller must pass it
	        // already in URL form.
	        URL u = new URL(Finals.DAWUL_SERVER + "/MapAppServer/DWService?req=" + args[1]);
	        HttpURLConnection c = (HttpURLConnection)u.openConnection();

	        StringBuffer sBuffer = new StringBuffer();
	        
	        if (c != null){
	            // Connecting and reading are each bounded, at 3 s.
	            c.setConnectTimeout(3000);
	            c.setReadTimeout(3000);
	            c.setUseCaches(false);
	            
	            // On any status other than 200 the buffer stays empty, so the "geojson" check
	            // below treats it the same as a reply with no result.
	            if (c.getResponseCode() == HttpURLConnection.HTTP_OK){
	                BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
	                while(true){
	                    String line = rd.readLine();
	                    if (line == null) break;
	                    sBuffer.append(line + "\n");
	                }
	                rd.close();
	            }
	            c.disconnect();
	        }
	        
	        String response = sBuffer.toString();
	        // A reply without "geojson", an empty one included, clears the current side's si, gu,
	        // dong, detail and POI and leaves the result at 0; building name, category and
	        // coordinates keep their earlier values.
	        if(response.indexOf("geojson") < 0){
	        	Log.e("DAWUL", "RESULT NOTHING");
	    		if(Vars.isStart){ // start
	    			CustDto.tsi = "";
	    			CustDto.tgu = "";
	    			CustDto.tdong = "";
	    			CustDto.tdetail = "";
	    			CustDto.tpoi = "";
	    		}
	    		else{ // end
	    			CustDto.esi = "";
	    			CustDto.egu = "";
	    			CustDto.edong = "";
	    			CustDto.edetail = "";
	    			CustDto.epoi = "";
	    		}
	        }
	        else{
	        Log.d("DEBUG", "response = " + response);
	                        
	        JSONObject obj = new JSONObject(response);
	        JSONObject objBodyTmp = obj.getJSONObject("body");
	        JSONObject objGeoTmp = objBodyTmp.getJSONObject("geojson");
	        
	        JSONArray jsonAry = objGeoTmp.getJSONArray("features");
	        
	        if(jsonAry == null)   return (byte) 0;
	        
	        // Every feature writes the same CustDto fields, so the values left are those of the
	        // last feature; an empty features array writes nothing and still yields 1.
	        for(int i = 0; i < jsonAry.length(); i++) {
	            JSONObject obj1 = jsonAry.getJSONObject(i);
	            JSONObject objProperties = obj1.getJSONObject("properties");
	
	            sPnunameTmp = objProperties.getString("pnuname");
	                        	             
	            CustDto.searchLocaType = 0;   //0:지번주소 /1:도로명주소 
	            
	            String strSi = "";
	            String strGu = "";
	            String strDong = "";
	            String details =  "";
	            // The lot address is split on single spaces; the cases below choose gu, dong and
	            // details from the token count and from how the second and third tokens end.
	            String aryAddress[] = objProperties.getString("pnuname").split("[ ]");//지번주소
	            objProperties.getString("rpnuname").split("[ ]");//도로명주소 (없으면 예외)
	            String sPois = "";
	            		    
	            if(aryAddress.length > 0){
	            	strSi = Funcs.getShortSi(aryAddress[0]);
	            }
	            
	            // Three tokens, e.g. "A B C", give gu B and dong C with empty details; with one or
	            // two tokens only si is set.
	            if(aryAddress.length == 3){
	            	strGu = aryAddress[1];
	            	strDong = aryAddress[2];
	            }
	            else if(aryAddress.length >= 4){
	            	// Example "A B구 C D E": gu is B구, dong C and details "D E"; with four tokens
	            	// details is just D, and tokens after the fifth are dropped.
	            	if(aryAddress[1].endsWith("\uad6c")){	// 구
	            		strGu = aryAddress[1];
	            		strDong = aryAddress[2];
	            		details = aryAddress[3];
	            		if(aryAddress.length == 5)
	            			details += (" " + aryAddress[4]);
		            }
		            else if(aryAddress[1].endsWith("\uc2dc")){	// 시
		            	// A 시 followed by a 구, e.g. "A B시 C구 D E", gives gu "B시 C구", dong D and
		            	// details E, or empty details with four tokens.
		            	if(aryAddress[2].endsWith("\uad6c")){	// 구
		            		
		            		strGu = aryAddress[1] + " " + aryAddress[2];
		            		strDong = aryAddress[3];
		            		if(aryAddress.length == 4){
			            		details = "";
			            	}					            		
			            	else
			            		details = aryAddress[4];
		            	}
		            	else{
		            		strGu = aryAddress[1];
		            		strDong = aryAddress[2];
		            		details = aryAddress[3];
		            	}
		            }
		            else{
		            	if (aryAddress[1].endsWith("\uad70")){	// 군: 읍/면이 아니면 주소를 비워 둔다
		            		if (aryAddress[2].endsWith("\uc74d") || aryAddress[2].endsWith("\uba74")) {	// 읍, 면
		            			strGu = aryAddress[1];
		            			strDong = aryAddress[2];
		            			details = aryAddress[3];
					            if(aryAddress.length > 4)
					            	details += (" " + aryAddress[4]);
		            		}
		            	}
		            	else{
		            		// Any other second token: gu, dong and details are tokens two to four,
		            		// and a fifth token is dropped.
		            		strGu = aryAddress[1];
		        			strDong = aryAddress[2];
		        			details = aryAddress[3];
		            	}
		            }
	            }

	            sPois = objProperties.getString("name");

	            if (Vars.isStart){		//Start POINT		            	
		            CustDto.tsi = strSi;
		            CustDto.tgu = strGu;
		            CustDto.tdong = strDong;
		            CustDto.tdetail = details;
		            CustDto.tpoi = sPois;
		            CustDto.tbuildingname = objProperties.getString("buildname");
		            // The caller's coordinates are copied only while the stored x is below 100; a
		            // stored x of 100 or more is kept together with its y.
		            if(CustDto.tdx < 100){ 
		            	CustDto.tdx = (Double)args[2];
		            	CustDto.tdy = (Double)args[3];
		            }
		            
		            CustDto.tcate = objProperties.getString("ncodename");
		            
		            Log.e("DAWUL", "RESULT :: " + CustDto.tpoi);

	            }
	            else{	//END POINT  
		            CustDto.esi = strSi;
		            CustDto.egu = strGu;
		            CustDto.edong = strDong;
		            CustDto.edetail = details;
		            CustDto.epoi = sPois;
		            CustDto.ebuildingname = objProperties.getString("buildname");
		            
		            if(CustDto.edx < 100){
			            CustDto.edx = (Double)args[2];
			            CustDto.edy = (Double)args[3];
		            }
		            
		            // End coordinates are scaled by 3,600,000 and rounded by adding 0.5 before the
		            // int cast, e.g. 127.0 gives 457,200,000; the start point gets no such values
		            // here.
		            CustDto.enx = (int)(CustDto.edx * 3600 * 1000+0.5);
		            CustDto.eny = (int)(CustDto.edy * 3600 * 1000+0.5);
		            
		            Log.e("DAWUL", "RESULT :: " + CustDto.epoi);

	            }
	        }
	        bisbiaddr_dawul = true;	//pnuname존재확인시 true	        
	        }
        }
        catch(Exception ex){
        	// Any exception lands here, whether from the network, a missing JSON key such as
        	// pnuname or rpnuname, or a cast. It clears the current side's address fields and POI
        	// and leaves the result at 0.
        	if(Vars.isStart){         //start			
     			CustDto.tsi = "";
     			CustDto.tgu = "";
     			CustDto.tdong = "";
     			CustDto.tdetail = "";
     			CustDto.tpoi = "";						
			}
			else{       // end
				CustDto.esi = "";
				CustDto.egu = "";
				CustDto.edong = "";
				CustDto.edetail = "";
				CustDto.epoi = "";						
			}
        }
        
		    // Runs after success and failure alike; with an empty list the POI is left unchanged.
		    // Example: POI "Cafe" with building name "Tower" and no matching entry becomes
		    // "Cafe[Tower]".
		    for(int i=0; i<Finals.notUseStoreNameArray.size(); i++){
			    StoreInfo noStoreInfo = Finals.notUseStoreNameArray.get(i);
			    if(Vars.isStart){         //start
				     // When both the store name and the lot address equal an entry exactly, the
				     // POI is replaced by the lot address; when no entry does, the building name
				     // is added once, after the last entry.
				     if((noStoreInfo.storeName.compareTo(CustDto.tpoi) == 0)
				    		 && (noStoreInfo.strPnuname.compareTo(sPnunameTmp) == 0 )){   		
					     CustDto.tpoi = sPnunameTmp;
					     break;
				     }
				     else if(i == Finals.notUseStoreNameArray.size() - 1 && CustDto.tbuildingname.length() > 0)  CustDto.tpoi = CustDto.tpoi + "[" + CustDto.tbuildingname + "]";		    
			     }
			     else
			     {       // end
				     // Same rule for the end point, matched against epoi and extended with
				     // ebuildingname.
				     if((noStoreInfo.storeName.compareTo(CustDto.epoi) == 0)
				    		 && (noStoreInfo.strPnuname.compareTo(sPnunameTmp) == 0 )){
					     CustDto.epoi = sPnunameTmp;
					     break;
				     }
				     else if(i == Finals.notUseStoreNameArray.size() - 1 && CustDto.ebuildingname.length() > 0)   CustDto.epoi = CustDto.epoi + "[" + CustDto.ebuildingname + "]";
			     }
		   }
        
        Log.d("place", "--CustDto.tsi "+CustDto.tsi);
        Log.d("place", "--CustDto.tgu "+CustDto.tgu);
        Log.d("place", "--CustDto.tdong "+CustDto.tdong);
        Log.d("place", "--CustDto.tdetail "+CustDto.tdetail);
        Log.d("place", "--CustDto.tpoi "+CustDto.tpoi);
        Log.d("place", "--CustDto.tbuildingname "+CustDto.tbuildingname);
        
        Log.d("place", "--CustDto.esi "+CustDto.esi);
        Log.d("place", "--CustDto.egu "+CustDto.egu);
        Log.d("place", "--CustDto.edong "+CustDto.edong);
        Log.d("place", "--CustDto.edetail "+CustDto.edetail);
        Log.d("place", "--CustDto.epoi "+CustDto.epoi);
        Log.d("place", "--CustDto.ebuildingname "+CustDto.ebuildingname);
        
        // 1 only when the reply held "geojson" and every feature parsed; 0 for no reply, a reply
        // without geojson, or any exception.
        if(bisbiaddr_dawul == true){
        	return (byte) 1;
        }
        else {
        	return (byte) 0;
        }
    }

    @Override
    protected void onPostExecute(Byte result) {
        // Runs on the UI thread after doInBackground; the null check covers a listener cast that
        // failed.
        super.onPostExecute(result);
        if (listener != null) {
        	listener.onResult(result);
        }
    }
}
