package com.kakao.sdk.newtoneapi;

import com.priveno.speech.tts.TextToSpeech;

class TextToSpeechClient$1 implements TextToSpeech.Listener {
  TextToSpeechClient client;

  public void onError(int errorCode, String errorMessage)
  {
      // Locks this listener, not the client.
      synchronized (this) {
          client.ttsClient = null;
      }

      // 99 is reported for any error code not listed below.
      int value = 99;
      if (client.listener != null) {
          // Known error codes are passed through, anything else becomes 99
          switch (errorCode) {
              case 2:
              case 3:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
              case 11:
              case 13:
              case 14:
                  value = errorCode;
                  break;
          }
          TextToSpeechListener listener = client.listener;
          listener.onError(value, errorMessage);
      }
  }

  public void onInactive()
  {
      synchronized (this) {
          if (client.ttsClient != null) {
              // Sizes must be read before ttsClient is cleared, because nothing else holds the
              // engine.
              client.receivedSize = client.ttsClient.getRecvDataSizeSession();
              client.sentSize = client.ttsClient.getSentDataSizeSession();
          }

          client.ttsClient = null;
      }
      if (client.listener != null)
          client.listener.onFinished();
  }
}
