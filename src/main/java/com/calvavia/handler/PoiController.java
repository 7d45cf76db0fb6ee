/*
 * Searches places by text near a coordinate through a map server's search page and turns the JSON
 * embedded in the returned HTML into AddrDto rows. findAddress builds the URL, queues an
 * asynchronous OkHttp GET and returns at once. The reply is parsed on an OkHttp worker thread, and
 * the CallBack passed in gets one list per call, empty on a network failure. Three reply shapes
 * are handled: a site list inside a result block, a single addressBean when that block has no site
 * list, and an addressBean with no result block at all.
 */
package com.calvavia.handler;

import com.calvavia.dto.AddrDto;
import com.calvavia.util.Finals;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class PoiController {
    public CallBack callBack;

    public void findAddress(String search, Double dx, Double dy, CallBack callBack) {
        if (Finals.openAddressApi) Timber.d("openAddressApi");
        // The field keeps the latest caller; each response goes to the callback of its own search.
        this.callBack=callBack;
        // A dx or dy of exactly 0.0 replaces both with the city hall coordinates from Finals.
        if (dx==0.0 || dy==0.0){
            dx = Finals.CityHallPx;
            dy = Finals.CityHallPy;
        }

        Request request;
        // search goes into the query as given; the coordinates are written with six decimals and
        // joined by a semicolon, e.g. 127.500000;37.250000.
        String requestCmd = String.format(Finals.NAVER_MAP_SERVER + "/search2/search.nhn?query=%s&siteSort=1&searchCoord=%f;%f&sm=clk",search,dx,dy);

        System.out.println("requestCmd : " + requestCmd);

        // A new client for each search; its executor is shut down right after the call is queued.
        OkHttpClient client = new OkHttpClient();
        request = new Request.Builder()
                .url(requestCmd)
                .get()
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")
                        .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 12; sdk_gphone64_arm64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.114 Mobile Safari/537.36")
                        .addHeader("Accept-Encoding", "deflate")
                        .addHeader("Accept-Language", "en-US,en;q=0.9")
                        .addHeader("Connection", "keep-alive")
                        .build();
                System.out.println(request);
        // Both callbacks run on an OkHttp worker thread, not the Android main thread, so the
        // CallBack has to move any UI work to that thread itself.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("fail: "+request);
                e.printStackTrace();
                ArrayList<AddrDto> addrDtoEmpty=new ArrayList<>();

                        callBack.onPoiArrayList(addrDtoEmpty);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ArrayList<AddrDto> addrDtoArray=new ArrayList<>();
                System.out.println("response in");
                // The body is closed when this block ends; any parse exception is printed, and the
                // rows added before it are still delivered below.
                try (ResponseBody rBody = response.body()) {
                        String strRestApiResult = rBody.string();
                        System.out.println("success: " + strRestApiResult);

                        // Either result marker selects the structured paths; when neither is
                        // found, only an addressBean elsewhere in the page is tried.
                        if (strRestApiResult.indexOf("addressSiteResult")>0||strRestApiResult.indexOf("searchResult")>0){
                            String siteResult;
                            // addressSiteResult wins when both markers appear; its offset skips
                            // the marker and " = ", and the searchResult offset leaves one leading
                            // space, which the JSON parser skips.
                            if (strRestApiResult.indexOf("addressSiteResult")>0)
                                siteResult=strRestApiResult.substring(strRestApiResult.indexOf("addressSiteResult = ")+20);
                            else
                                siteResult=strRestApiResult.substring(strRestApiResult.indexOf("searchResult = ")+14);
                            // Cuts at the first "};" and keeps the brace, e.g. "{...};var x" gives
                            // "{...}".
                            siteResult=siteResult.substring(0,siteResult.indexOf("};")+1);
                            if(siteResult.indexOf("\"site\"")<0){
                                // site 목록이 없으면 addressBean 하나만 사용

                                if(strRestApiResult.indexOf("addressBean")>0) {
                                    // Skips the 11-character key and two more characters, then
                                    // cuts at the first "};" in the same way.
                                    String beanStr = strRestApiResult.substring(strRestApiResult.indexOf("addressBean") + 13);
                                    beanStr=beanStr.substring(0,beanStr.indexOf("};")+1);
                                    JSONObject row= new JSONObject(beanStr);

                                    AddrDto addrDto = new AddrDto();
                                    addrDto.setDx(Double.parseDouble(row.get("x").toString()));
                                    addrDto.setDy(Double.parseDouble(row.get("y").toString()));
                                    // wx and wy are x and y scaled by 3,600,000 with no rounding.
                                    addrDto.setWx(Double.parseDouble(row.get("x").toString())*3600*1000);
                                    addrDto.setWy(Double.parseDouble(row.get("y").toString())*3600*1000);

                                    String address=row.get("fullAddress").toString();
                                    // fullAddress needs at least four space-separated tokens; with
                                    // fewer, the access throws, is caught below, and the list
                                    // stays empty.
                                    String[] addressSplit=address.split(" ");
                                    addrDto.setSi(addressSplit[0]);
                                    addrDto.setGu(addressSplit[1]);
                                    addrDto.setDong(addressSplit[2]);
                                    addrDto.setDetails(addressSplit[3]);
                                    // The category is buildName when it is present and not empty,
                                    // else the fifth address token, else empty; e.g. "A B C D E"
                                    // with no buildName gives E. The POI copies the category.
                                    if (!row.isNull("buildName") && !row.get("buildName").equals("")) addrDto.setCate(row.get("buildName").toString());
                                    else if (addressSplit.length==4) addrDto.setCate("");
                                    else addrDto.setCate(addressSplit[4]);
                                    addrDto.setPois(addrDto.getCate());
                                    addrDtoArray.add(addrDto);
                                }
                            }
                            else {
                                //site를 key 값으로 가진 배열이 존재 함
                                JSONObject jsonObjectBase = new JSONObject(siteResult);
                                JSONObject jsonObject = (JSONObject) jsonObjectBase.get("site");
                                // site.list holds one object per hit, and each becomes one row in
                                // the same order.
                                JSONArray jArray = (JSONArray) jsonObject.get("list");

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject row;
                                    row = (JSONObject) jArray.get(i);

                                    AddrDto addrDto = new AddrDto();
                                    addrDto.setDx(Double.parseDouble(row.get("x").toString()));
                                    addrDto.setDy(Double.parseDouble(row.get("y").toString()));
                                    addrDto.setWx(Double.parseDouble(row.get("x").toString()) * 3600 * 1000);
                                    addrDto.setWy(Double.parseDouble(row.get("y").toString()) * 3600 * 1000);

                                    String address = row.get("address").toString();
                                    String[] roadSplit=row.get("roadAddress").toString().split(" ");
                                    String buildName="";
                                    // Collects trailing road-address tokens that contain no digit
                                    // and stops at the first one that does: "Main-ro 12 Tower B"
                                    // gives "Tower B " with a trailing space.
                                    for(int k=roadSplit.length-1; k>=0; k--){
                                        if(!roadSplit[k].matches(".*[0-9].*")){
                                            buildName=roadSplit[k]+ " "+buildName;
                                        }else break;
                                    }
                                    String[] addressSplit = null;
                                    // A null or empty address leaves si, gu, dong and details
                                    // unset on this row.
                                    if (address!=null&&!address.equals("")){
                                        addressSplit = address.split(" ");
                                    }
                                    if(addressSplit!=null){
                                        addrDto.setSi(addressSplit[0]);
                                        // A second token ending in 구 gives gu and dong from tokens
                                        // two and three, with details from token four or empty
                                        // with three tokens. Otherwise gu joins tokens two and
                                        // three, dong is token four and details token five, or
                                        // empty with four tokens. Too few tokens throw, and the
                                        // remaining hits are skipped.
                                        if (addressSplit[1].endsWith("\uad6c")){	//구인 경우
                                            addrDto.setGu(addressSplit[1]);
                                            addrDto.setDong(addressSplit[2]);
                                            if(addressSplit.length == 3){
                                                addrDto.setDetails("");
                                            }
                                            else
                                                addrDto.setDetails(addressSplit[3]);
                                        }else{	//시때문에
                                            addrDto.setGu(addressSplit[1]+" "+addressSplit[2]);
                                            addrDto.setDong(addressSplit[3]);
                                            if(addressSplit.length == 4){
                                                addrDto.setDetails("");
                                            }
                                            else
                                                addrDto.setDetails(addressSplit[4]);

                                        }
                                    }

                                    addrDto.setCate(row.get("name").toString());
                                    // With the flag on and a building name found, the POI gets it
                                    // as a prefix, e.g. "(Tower B )Cafe"; the category always
                                    // stays the plain name.
                                    if(Finals.USE_ADD_BUILDINGNAME){
                                        if(buildName.length()>0) addrDto.setPois("("+buildName+")"+row.get("name").toString());
                                        else addrDto.setPois(row.get("name").toString());
                                    }else{
                                        addrDto.setPois(row.get("name").toString());
                                    }
                                    addrDtoArray.add(addrDto);
                                }}
                        }
                        else if(strRestApiResult.indexOf("addressBean")>0) {
                            String beanStr = strRestApiResult.substring(strRestApiResult.indexOf("addressBean") + 13);
                            beanStr=beanStr.substring(0,beanStr.indexOf("};")+1);
                            JSONObject row= new JSONObject(beanStr);

                            AddrDto addrDto = new AddrDto();
                            addrDto.setDx(Double.parseDouble(row.get("x").toString()));
                            addrDto.setDy(Double.parseDouble(row.get("y").toString()));
                            addrDto.setWx(Double.parseDouble(row.get("x").toString())*3600*1000);
                            addrDto.setWy(Double.parseDouble(row.get("y").toString())*3600*1000);

                            String address=row.get("fullAddress").toString();
                            String[] addressSplit=address.split(" ");
                            addrDto.setSi(addressSplit[0]);
                            addrDto.setGu(addressSplit[1]);
                            addrDto.setDong(addressSplit[2]);
                            addrDto.setDetails(addressSplit[3]);
                            if (row.isNull("buildName")) addrDto.setCate("");
                            else addrDto.setCate(row.get("buildName").toString()
                            );
                            addrDto.setPois(addrDto.getCate());
                            addrDtoArray.add(addrDto);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called once per response, after the try, with every row parsed up to
                        // that point.
                        callBack.onPoiArrayList(addrDtoArray);
                    }
                });
        // shutdown only refuses new tasks, so the call already queued still runs; this client
        // cannot start another call afterwards.
        client.dispatcher().executorService().shutdown();
    }

    /**
     * Receives the rows of one search, on an OkHttp worker thread.
     */
    public interface CallBack {
        void onPoiArrayList(ArrayList<AddrDto> addrDto);
    }

}
