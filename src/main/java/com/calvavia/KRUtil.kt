/*
 * Keeps call history newest first. Each new CallDto goes to the front of the in-memory
 * Vars.callHistoryList and, when the test flag allows, also to the front of a stored copy. That
 * copy is a Gson JSON list kept as a string under CALL_HISTORY through JUtil and
 * JApp.mainActivity.
 */
package com.calvavia

import com.calvavia.dto.CallDto
import com.calvavia.util.Finals
import com.calvavia.util.Vars
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obletra.appassist.Util.JApp
import com.obletra.appassist.Util.JUtil

object KRUtil {


    /**
     * Key for the JSON string that saveList writes and loadList reads.
     */
    private const val CALL_HISTORY_KEY = "CALL_HISTORY"


    /**
     * 콜 정보 추가하기
     */
    fun addCallHistory(dto: CallDto,removeOrigin: Boolean) {
        Vars.callHistoryList.add(0, dto)
        // The stored copy is updated only when the flag is on and removeOrigin is false, so
        // otherwise the in-memory list and the stored list can differ.
        if(Finals.TEST_CALL_HISTORY_KOTLIN && !removeOrigin) {
            // Read, prepend, write: the whole stored list is rewritten on every add.
            var pre = loadList()
            pre.add(0,dto)
            saveList(pre)
        }
    }

    /**
     * 저장
     */
    fun saveList(list: MutableList<CallDto>) {
        val json = Gson().toJson(list)
        JUtil.setString(JApp.mainActivity, CALL_HISTORY_KEY, json)
    }

    /**
     * 불러오기
     */
    fun loadList(): MutableList<CallDto> {
        val json = JUtil.getString(JApp.mainActivity, CALL_HISTORY_KEY)
        // TypeToken keeps the generic element type so Gson builds CallDto objects rather than
        // maps.
        val type = object : TypeToken<MutableList<CallDto>>() {}.type
        // If Gson gives null, an empty list is returned instead.
        return Gson().fromJson(json, type) ?: mutableListOf()
    }



}
