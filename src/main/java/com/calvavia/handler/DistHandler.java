/*
 * Fetches a car route between two points from a map server in the background and scrapes distance,
 * time and taxi fare from the reply text, plus the route's points when asked. doInBackground reads
 * a ResultListener, a Byte code and four Double coordinates (start x, start y, end x, end y) from
 * args. It always returns a two-item list: a String[3] of distance, time and fare, then a
 * List<MapPoint>. onPostExecute passes that list to the listener.
 */
package com.calvavia.handler;

import android.os.AsyncTask;
import android.util.Log;

import com.calvavia.util.Finals;
import com.calvavia.util.ResultListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.daum.mf.map.api.MapPoint;

public class DistHandler extends AsyncTask<Object, Void, List<Object>> {
    /**
     * 1 asks for the route points; any other value returns an empty point list.
     */
    private byte code = 0;

    private ResultListener listener = null;

    @Override
    protected List<Object> doInBackground(Object... args) {
        listener = (ResultListener) args[0];
        // args[1] must be a Byte, which this cast unboxes.
        code = (byte) args[1];

        String url = "";
        String res = "";
        String []ResInfo = new String[3];
        List<Object> list = new ArrayList<Object>();
        try{
            // %f writes each coordinate with six decimals, e.g. 127.5 becomes 127.500000.
            url = String.format(Finals.KAKAO_MAP_SERVER + "/actions/carRoute?sx=%f&sy=%f&ex=%f&ey=%f",(double)args[2],(double)args[3],(double)args[4],(double)args[5]);
            Log.e("DAUM", "TPL URL :: " + url);
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection)u.openConnection();

            if (c != null){
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setUseCaches(false);
                    
                // Any other status leaves res empty, as does any exception below, and both fall
                // through to the zero values.
                if (c.getResponseCode() == HttpURLConnection.HTTP_OK){
                    BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                    StringBuilder sBuffer = new StringBuilder();
                    
                    while(true){
                        String line = rd.readLine();
                        if (line == null) break;
                        sBuffer.append(line + "\n");
                    }
                    rd.close();
                    res = sBuffer.toString();
                    
                }
                c.disconnect();
            }
        }
        catch(Exception e){
            Log.e("DAUM", Log.getStackTraceString(e));
            res = "";
        }

            
        List<MapPoint> points = new ArrayList<>();
			                	
		if(res.indexOf("var info = {") > 0){
			res = res.substring(res.indexOf("var info = {"));
			// The offsets skip each key plus four characters, matching a layout such as distance :
			// '3.2km', and each value runs to the next single quote. All three keys are read from
			// the text before the first closing brace.
			String tempStr = res.substring(res.indexOf("distance") + 12, res.indexOf("}"));
	    		ResInfo[0] = tempStr.substring(0, tempStr.indexOf("'"));	//distance
	    		tempStr = tempStr.substring(tempStr.indexOf("time") + 8);
	    		ResInfo[1] = tempStr.substring(0, tempStr.indexOf("'"));	//time								        		
	    		
	    		tempStr = tempStr.substring(tempStr.indexOf("taxiFare") + 12);
	    		ResInfo[2] = tempStr.substring(0, tempStr.indexOf("'"));	//taxi fare
	    		
	    		if(code==1){//경로 출력이 필요한 경우
	    				// Keeps only the text between the "idx : '1'" block and the empty idx
	    				// block, which is where the point lists are read.
	    				res = res.substring(res.indexOf("idx : '1'") + 10, res.indexOf("idx : ''"));
				                		
		                		// Each pass finds the next "points :", skips ten characters and
		                		// reads up to "',"; a list such as 1.5,2.5|3.0,4.0 becomes two
		                		// MapPoints in WCONG coordinates. The loop stops when no marker
		                		// remains or a list is blank.
		                		while(true){
		                			if(res.indexOf("points :") > 0){
		                				res = res.substring(res.indexOf("points :") + 10);
		                				String SubStr = res.substring(0, res.indexOf("',"));	// x,y|x,y|x,y
		                				if(SubStr.trim().equals("")) break;
		                				
		                				Log.e("DIST", "RES2 :: " + SubStr);
		                				String pointTmp[] = SubStr.split("[|]");
				                		for(int i=0;i<pointTmp.length;i++){
				                			String points2[] = pointTmp[i].split(",");
				                			points.add(MapPoint.mapPointWithWCONGCoord(Double.parseDouble(points2[0]), Double.parseDouble(points2[1])));
				                		}
				                		
				                		try{
	                	            		Thread.sleep(1);
	                	            	}
	                	            	catch(Exception ex){}
				                		
		                			}
		                			else break;

		                		}

	    		}
				                		
		}
		else{
			// No route text found: fixed zero values, and the point list stays empty.
			ResInfo[0] = "0km";
    		ResInfo[1] = "0분";
    		
    		ResInfo[2] = "0";
		}
        
        list.add(ResInfo);
        list.add(points);
        
        return list;
    }

    @Override
	protected void onPostExecute(List<Object> list) {
		super.onPostExecute(list);
		// No null check here: listener is the first value doInBackground reads from args.
		listener.onResult(list);
	}
}
