// Stand-in for the Kakao Link SDK class com.kakao.kakaolink.v2.KakaoLinkResponse (no registry serves that SDK).
package com.kakao.kakaolink.v2;

/**
 * Success result of KakaoLinkService.sendDefault. The share goes through an Intent, so there is
 * nothing to report.
 */
public class KakaoLinkResponse {
}
