/*
 * Checks a remote update list and, if this app is behind, shows a dialog that sends the user to
 * its store page. marketVersionCheck makes a dialog builder on JApp.mainActivity and starts the
 * versionCheck task. Its background step returns "updateForce", "updateOption" or null, and
 * onPostExecute turns that into a dialog. JApp.mainActivity must be set before marketVersionCheck
 * is called, because the builder, the store URL and the local version lookup all read it.
 */
package com.obletra.appassist.Util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.calvavia.util.Finals;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 스토어 버전 체크 및 업데이트
 */
public class JUpdate {
    /**
     * Shared between threads of work: created in marketVersionCheck and filled and shown later in
     * onPostExecute.
     */
    private AlertDialog.Builder mDialog;

    public void marketVersionCheck() { //버전확인 및 스토어로 보냄
        // Each call replaces the builder, so it has to exist before execute; onPostExecute reads
        // it without a null check.
        mDialog = new AlertDialog.Builder(JApp.mainActivity);
        versionCheck mVersionCheck = new versionCheck(); //지역변수
        mVersionCheck.execute();
    }

    // 버전 체크용
    private class versionCheck extends AsyncTask<Void, Void, String> {

        /**
         * Field initializer runs when versionCheck is constructed inside marketVersionCheck, so a
         * null JApp.mainActivity throws there and not inside the task.
         */
        private final String STORE_URL = "https://play.google.com/store/apps/details?id=" + JApp.mainActivity.getPackageName();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... voids) {
            String mRemote = "";
            String mReturnUpdate = null;
            try {
                // Network fetch on the background thread; any failure here or in parsing below is
                // caught and leaves the result null, so no dialog appears.
                Document mDoc = Jsoup.connect(Finals.UPDATE_SERVER + "/link/updateCheck.jsp").get();
                mRemote = mDoc.body().toString();
                // The local version code comes back as text; a non-numeric value throws
                // NumberFormatException, which is caught and gives null.
                int mLocalVerCode = Integer.parseInt(JUtil.getAppVerCode(JApp.mainActivity));
                int mStart = mRemote.indexOf("{{{{");
                int mEnd = mRemote.indexOf("}}}}");

                // The +4 skips the four opening braces, so the slice holds only the text between
                // the markers; a missing "}}}}" makes substring throw, which is caught.
                mRemote = mRemote.substring(mStart+4, mEnd);
                // The pipe is escaped because split takes a regex; "a.b,120|c.d,5" gives the
                // entries "a.b,120" and "c.d,5".
                String [] mSplit = mRemote.split("\\|");
                String mLocalPackage = JUtil.getPackageName(JApp.mainActivity);
                for (int i=0;i<mSplit.length;i++) {
                    String [] mPackage = mSplit[i].split(",");
                    String mRemotePackage;
                    int mRemoteVerCode;
                    // Entries without exactly one comma are skipped; a non-numeric version code in
                    // a kept entry throws and ends the whole check with null.
                    if (mPackage.length == 2) {
                        mRemotePackage = mPackage[0];
                        mRemoteVerCode = Integer.parseInt(mPackage[1]);
                        // Package names match case-insensitively, and only a strictly newer remote
                        // code counts.
                        if (mLocalPackage.compareToIgnoreCase(mRemotePackage) == 0 && mLocalVerCode < mRemoteVerCode) {
                            // Example with local code 105: remote 210 gives a gap of 105, so
                            // "updateForce"; remote 200 gives 95, so "updateOption"; a gap of
                            // exactly 100 stays optional.
                            if (mRemoteVerCode - mLocalVerCode > 100) {
                                mReturnUpdate = "updateForce";
                            }
                            else {
                                mReturnUpdate = "updateOption";
                            }
                            // The first matching entry wins; later entries for the same package
                            // are ignored.
                            break;
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return mReturnUpdate;
        }

        @Override
        protected void onPostExecute(String update) {
            try {
                // Null means no newer version or a failed check, and nothing is shown.
                if (update != null) {
                    if (update.compareTo("updateForce") == 0) { //강제 업데이트
                        // Not cancelable and with only a positive button, so this dialog can't be
                        // dismissed without going to the store.
                        mDialog.setMessage("최신 버전이 출시되었습니다. 업데이트 후 사용 가능합니다.").setCancelable(false)
                                .setPositiveButton("업데이트 바로가기",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //해당 어플의 구글스토어 이동
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                // Opens the store page for this package, then
                                                // finishes the main activity.
                                                i.setData(Uri.parse(STORE_URL));
                                                JApp.mainActivity.startActivity(i);
                                                //현재 어플 종료
                                                JApp.mainActivity.finish();
                                            }
                                        });
                        AlertDialog alert = mDialog.create();
                        alert.setTitle("업데이트 알림");
                        alert.show();
                    }
                    else {
                        // Optional update: same store button, plus a cancel button whose empty
                        // handler just lets the dialog close.
                        mDialog.setMessage("최신 버전이 출시되었습니다.").setCancelable(false)
                                .setPositiveButton("업데이트 바로가기",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                //해당 어플의 구글스토어 이동
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(STORE_URL));
                                                JApp.mainActivity.startActivity(i);
                                                //현재 어플 종료
                                                JApp.mainActivity.finish();
                                            }
                                        })
                                .setNegativeButton("취소",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                        AlertDialog alert = mDialog.create();
                        alert.setTitle("업데이트 알림");
                        alert.show();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(update);
        }

    }
}
