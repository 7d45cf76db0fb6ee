/*
 * Declares a class whose body and companion object have no members.
 */
package com.calvavia

class KakaoApiRequest {



    companion object{
    }
}
