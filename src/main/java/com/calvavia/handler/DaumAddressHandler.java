/*
 * Searches the map service for an address on a background thread. It builds a query URL, downloads
 * the page as text and pulls address entries out by plain substring searches. The first pass takes
 * at most one entry from the address-list block. The second pass, if a general result list is
 * found, replaces it with one entry per list item. The list, possibly empty but never null, goes
 * to the listener in onPostExecute.
 */
package com.calvavia.handler;

import android.os.AsyncTask;
import android.util.Log;

import com.calvavia.dto.AddrDto;
import com.calvavia.util.Finals;
import com.calvavia.util.Funcs;
import com.calvavia.util.ResultListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fetches the map search page and scrapes AddrDto entries from its HTML. The arguments are
 * positional: [0] ResultListener, [1] query String, [2] Double wx, [3] Double wy, [4] Byte sort. A
 * wrong type at [0] throws from doInBackground. Problems at [1]–[4] happen inside the try and end
 * in an empty list, and so does a page whose markup lacks a marker that the parse looks for.
 */
public class DaumAddressHandler extends AsyncTask<Object, Void, List<AddrDto>> {

    /**
     * Set in doInBackground and read in onPostExecute, so it only has a value once the background
     * step has started.
     */
    private ResultListener listener = null;

    @Override
    protected List<AddrDto> doInBackground(Object... objects) {
        listener = (ResultListener)objects[0];

        String res = "";
        List<AddrDto> dtos = new ArrayList<AddrDto>();

        try {
            String addr = URLEncoder.encode(((String)objects[1]), "UTF-8");

            StringBuilder sb;

            // %f writes each coordinate with six decimals, so 127.5 becomes "127.500000".
            String to = String.format(Finals.KAKAO_MAP_SERVER + "/actions/searchView?q=%s&wx=%f&wy=%f&sort=%d&viewmap=false", addr, ((Double)objects[2]).doubleValue(), ((Double)objects[3]).doubleValue(), ((Byte)objects[4]).byteValue());
            Log.e("DAUM", "TPL URL :: " + to);

            URL url = new URL(to);
            HttpURLConnection connectionResult = (HttpURLConnection) url.openConnection();
            if (connectionResult != null) {
                // Connecting and reading are each limited, to 10 seconds.
                connectionResult.setConnectTimeout(10000);
                connectionResult.setReadTimeout(10000);
                connectionResult.setUseCaches(false);
                // Only a 200 response is read; any other status leaves res empty, which skips both
                // parsing passes.
                if (connectionResult.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    InputStreamReader inputStreamReader = new InputStreamReader(connectionResult.getInputStream(), "UTF-8");

                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    sb = new StringBuilder();

                    String line;

                    // readLine drops line endings, so a "\n" is added back to keep the lines apart
                    // in the searched text.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    bufferedReader.close();

                    res = sb.toString();
                }

                connectionResult.disconnect();
            }
        }catch (Exception e) {
            Log.e("DAUM", Log.getStackTraceString(e));
            res = "";
        }

        try {
        // Parsing runs only for a non-empty page whose no-results text is not found past index 0.
        if(!res.equals("") && res.indexOf("검색결과가 없습니다") <= 0) {
            //첫번째 아이템
            int fn = res.indexOf("list_result list_address");
            // The marker has to sit past index 0 for the first pass to run.
            if (fn > 0) {
                AddrDto dto = new AddrDto();

                String tmp = res.substring(fn);

                String pois = "";

                // 주소 항목과 나머지 응답을 나눈다
                if (tmp.indexOf("no_more_space") >= 0) {
                    // pois gets the address block for this pass, and res keeps the text after the
                    // marker for the second pass. Without the marker, res becomes empty and the
                    // second pass finds nothing.
                    pois = tmp.substring(0, tmp.indexOf("no_more_space"));
                    res = tmp.substring(tmp.indexOf("no_more_space") + 10);
                } else {
                    pois = tmp;
                    res = "";
                }

                // Each value is read by skipping past its attribute prefix and taking up to the
                // next quote. Because every search continues from the last cut, the attributes
                // must appear in this order: wx, wy, title, reladdress, buildingname,
                // reladdressprefix.
                pois = pois.substring(pois.indexOf("data-wx=\"") + 9);
                dto.setWx(Double.parseDouble(pois.substring(0, pois.indexOf("\""))));
                pois = pois.substring(pois.indexOf("data-wy=\"") + 9);
                dto.setWy(Double.parseDouble(pois.substring(0, pois.indexOf("\""))));

                pois = pois.substring(pois.indexOf("data-title=\"") + 12);
                pois.substring(0, pois.indexOf("\"")).trim().replaceAll("  ", " ");

                String reladdressprefix = "";

                pois = pois.substring(pois.indexOf("data-reladdress=\"") + 17);
                String reladdress = pois.substring(0, pois.indexOf("\"")).trim().replaceAll("  ", " ");

                pois = pois.substring(pois.indexOf("data-buildingname=\"") + 19);
                String buildingname = pois.substring(0, pois.indexOf("\"")).trim().replaceAll("  ", " ");
                dto.setPois(buildingname);

                pois = pois.substring(pois.indexOf("data-reladdressprefix=\"") + 23);
                reladdressprefix = pois.substring(0, pois.indexOf("\"")).trim().replaceAll("  ", " ");

                // A "[지번]" prefix makes the building-name text the address source; any other
                // prefix uses reladdress.
                if (reladdressprefix.equals("[지번]")) pois = buildingname.trim();
                else pois = reladdress.trim();

                // Splits on single spaces; the first token passes through Funcs.getShortSi to
                // become si.
                String[] tmps = pois.split("[ ]");
                if (tmps.length > 0) {
                    dto.setSi(Funcs.getShortSi(tmps[0]));
                }

                // Three tokens give gu and dong with empty details. With tokens [A, X시, Y구, Z], gu
                // becomes "X시 Y구", dong becomes Z and details are empty. A fifth token becomes
                // details.
                if (tmps.length == 3) {
                    dto.setGu(tmps[1]);
                    dto.setDong(tmps[2]);
                    dto.setDetails("");
                } else if (tmps.length >= 4) {
                    if (tmps[1].endsWith("시")) {
                        if (tmps[2].endsWith("구")) {
                            dto.setGu(tmps[1] + " " + tmps[2]);
                            dto.setDong(tmps[3]);
                            if(tmps.length == 4) {
                                dto.setDetails("");
                            } else  dto.setDetails(tmps[4]);
                        } else {
                            dto.setGu(tmps[1]);
                            dto.setDong(tmps[2]);
                            dto.setDetails(tmps[3]);
                        }
                    } else if (tmps[1].endsWith("군")) {
                        if (tmps[2].endsWith("읍") || tmps[2].endsWith("면")) {
                            dto.setGu(tmps[1]);
                            dto.setDong(tmps[2]);
                            dto.setDetails(tmps[3]);

                            if (tmps.length > 4) {
                                dto.setDetails(tmps[3] + " " + tmps[4]);
                            }
                        }
                    } else {
                        dto.setGu(tmps[1]);
                        dto.setDong(tmps[2]);
                        dto.setDetails(tmps[3]);
                    }
                }

                // The entry is kept only if at least one of its five fields is non-empty.
                if (!dto.getSi().equals("") || !dto.getGu().equals("") || !dto.getDong().equals("") || !dto.getDetails().equals("") || !dto.getPois().equals("")) {
                    dtos.add(dto);
                }
            }

            // Runs on the text left after the first pass, or on the whole page if the address-list
            // marker was not found. A match discards the first-pass entry, so this list takes its
            // place.
            int fn2 = res.indexOf("list_result ");
            if(fn2 > 0) {
                dtos.clear();

                res = res.substring(fn2);

                // Limits the search to the list block. If no "</div>" follows, substring throws,
                // and the catch below returns an empty list.
                res = res.substring(0, res.indexOf("</div>"));

                fn = res.indexOf("data-wx=\"");

                // Each pass reads one item. tmp starts at that item's wx value, and tmp2 keeps the
                // item's markup up to "</li>" for the type_addr check.
                while(fn > 0) {
                    AddrDto dto = new AddrDto();

                    String tmp, tmp2;

                    tmp = res.substring(fn + 9);
                    tmp2 = tmp.substring(0, tmp.indexOf("</li>"));

                    dto.setWx(Double.parseDouble(tmp.substring(0, tmp.indexOf("\""))));

                    tmp = tmp.substring(tmp.indexOf("data-wy=\"") + 9);
                    dto.setWy(Double.parseDouble(tmp.substring(0, tmp.indexOf("\""))));

                    tmp = tmp.substring(tmp.indexOf("data-title=\"") + 12);
                    dto.setPois(tmp.substring(0, tmp.indexOf("\"")));

                    // The category is the text after the txt_ginfo marker, up to the next
                    // "</span>".
                    tmp = tmp.substring(tmp.indexOf("txt_ginfo") + 12);
                    dto.setCate(tmp.substring(0, tmp.indexOf("</span>")));

                    // 다음 항목은 남은 응답에서 찾는다
                    res = tmp.substring(tmp.indexOf("txt_g\"") + 7);
                    // Moving res past this item's address span makes the next data-wx search find
                    // the following item. The loop ends when no further data-wx appears past index
                    // 0.
                    tmp = res.substring(0, res.indexOf("</span>"));

                    tmp = tmp.trim();

                    boolean bContinue = false;

                    // An item that carries a type_addr span later overrides dong, and possibly
                    // details, with that span's text.
                    if (tmp2.indexOf("type_addr") > 0) {
                        tmp2 = tmp2.substring(tmp2.indexOf("type_addr") + 22);
                        tmp2 = tmp2.substring(0, tmp2.indexOf("</span>"));
                        bContinue = true;
                    }

                    // Two passes shrink a run of four spaces to two and then to one before the
                    // split. A run of five or more still leaves empty tokens.
                    tmp = tmp.trim().replaceAll("  ", " ");
                    tmp = tmp.trim().replaceAll("  ", " ");
                    String[] tmps = tmp.split("[ ]");
                    if(tmps.length > 0) {
                        dto.setSi(Funcs.getShortSi(tmps[0]));
                    }

                    if(tmps.length == 3) {
                        dto.setGu(tmps[1]);
                        dto.setDong(tmps[2]);
                        dto.setDetails("");
                    } else if(tmps.length >= 4) {
                        if(tmps[1].endsWith("시")) {
                            if(tmps[2].endsWith("구")) {
                                dto.setGu(tmps[1] + " " + tmps[2]);
                                dto.setDong(tmps[3]);
                                if(tmps.length == 4) {
                                    dto.setDetails("");
                                } else  dto.setDetails(tmps[4]);
                            } else {
                                dto.setGu(tmps[1]);
                                dto.setDong(tmps[2]);
                                dto.setDetails(tmps[3]);
                            }
                        } else if(tmps[1].endsWith("군")) {
                            if(tmps[2].endsWith("읍") || tmps[2].endsWith("면")) {
                                dto.setGu(tmps[1]);
                                dto.setDong(tmps[2]);
                                dto.setDetails(tmps[3]);

                                if(tmps.length > 4) {
                                    dto.setDetails(tmps[3] + " " + tmps[4]);
                                }
                            }
                        } else {
                            dto.setGu(tmps[1]);
                            dto.setDong(tmps[2]);
                            dto.setDetails(tmps[3]);
                        }
                    }

                    // The first token replaces dong. Only when there are exactly two tokens does
                    // the second replace details; with three or more, details keep the value set
                    // above.
                    if(bContinue) {
                        tmp2 = tmp2.trim().replaceAll("  ", " ");
                        tmp2 = tmp2.trim().replaceAll("  ", " ");
                        tmps = tmp2.split("[ ]");
                        if(tmps.length > 0) {
                            dto.setDong(tmps[0].trim());
                        }

                        if(tmps.length == 2) {
                            dto.setDetails(tmps[1].trim());
                        }
                    }

                    Log.e("DAUM","RES 2 DTO :: " + dto.getSi() + " " + dto.getGu() + " " + dto.getDong() + " " + dto.getDetails() + " " + dto.getPois());

                    if (!dto.getSi().equals("") || !dto.getGu().equals("") || !dto.getDong().equals("") || !dto.getDetails().equals("") || !dto.getPois().equals("")) {
                        dtos.add(dto);
                    }

                    fn = res.indexOf("data-wx=\"");
                }
            }
        }
        } catch (Exception e) {
            Log.e("DAUM", Log.getStackTraceString(e));
            // Any parse failure discards every entry gathered so far, including the first-pass
            // entry.
            dtos.clear();
        }

        Timber.e("address dto : " + dtos.toString());
        return dtos;
    }

    @Override
    protected void onPostExecute(List<AddrDto> addrDtos) {
        super.onPostExecute(addrDtos);

        listener.onResult(addrDtos);
    }
}
