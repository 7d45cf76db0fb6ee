package com.priveno.speech.recognition;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.priveno.speech.util.DLog;
import com.priveno.speech.util.LibraryLoader;
import com.priveno.speech.util.SpeechComponent;
import com.priveno.speech.util.SpeechReader;

import java.io.File;

/**
 * Single shared instance over the native engine. Energy, partial and final results reach the
 * listener through SpeechEventHandler; other events are delivered directly on the calling thread.
 */
public class SpeechRecognizer extends SpeechComponent {
    private static final String TAG = "SpeechRecognizer";
	private SpeechReaderManager mSpeechReaderManager = null;
	private SpeechReader mSpeechReader = null;
    private Listener mListener = null;
    private int mRecordSpeechInterval = 20;
    private int mSendSpeechInterval = 100;
    private int mRecognitionInterval = 20;
    private String mUserDict = "";
	private String mPingpongDictPath = "";
	private String mPingpongConfPath = "";
	private int mPingpongConfFlag = 0;
	private int mRecordingFlag = 0;
	private String mRecordingPath = "";
    private String mNBest = "nbest";
    private int mNBestConfCut = 0;

    private SpeechEventHandler mSpeechEventHandler;

    private static SpeechRecognizer mSavedSpeechRecognizer;
    /**
     * Audio state saved by checkBluetoothAndInit; releaseBluetooth restores only the speakerphone
     * setting. Before any save, it defaults to false.
     */
    static boolean isSpeakerPhoneOn;
    static int oldAudioMode, oldRingerMode;

    private static boolean isLibraryLoaded = false;
    /**
     * Must hold a non-null Context before startListening, checkBluetoothAndInit or
     * releaseBluetooth, or they throw NullPointerException.
     */
    private static Context mContextGet;

    
    public interface Listener {
        /**
         * Called when the recognizer becomes inactive
         */
        void onInactive();

        /**
         * Called when the recognizer becomes active.
         */
        void onReady();

        /**
         * Called when the beginning of voice stream is detected.
         */
        void onBeginPointDetect();

        /**
         * Called when the ending of voice stream is detected.
         */
        void onEndPointDetect();

        /**
         * Called when level of the input sound changes.
         *
         * @param level Level of the speech.
         */
        void onEnergyChanged(int level);

        /**
         * Called for partial recognition results.
         *
         * @param partialResult Partial recognition results.
         */
        void onPartialResult(String partialResult);

        /**
         * Called for final recognition results.
         *
         * @param texts Final recognition results of K best.
         */
        void onFinalResult(String[] texts);

        /**
         * Called for final recognition results with confidence.
         *
         * @param texts   Final recognition results of K best.
         * @param confidences Confidence of each result.
         */
        void onFinalResultConf(String[] texts, int[] confidences);

        /**
         * Called when error occurs.
         *
         * @param err_code     Error code of the speech recognition engine.
         * @param diagnostics  The message that describes the reason of error.
         */
        void onError(int err_code, String diagnostics);
    }

    /**
     * Initializes the library. This is highly recommended to call this method
     * before any other APIs are called.
     *
     * @param context Application context is heavily needed to pass this method.
     * @return False if it fails to initialize the library.
     */
    public static boolean initializeLibrary(Context context) {
		// if context != null, we can use setup Library
		if (context != null)
			mContextGet = context;

    	// A null context keeps the earlier one. The load succeeds at most once; a failed load is
    	// tried again on the next call.
    	if (isLibraryLoaded)
    		return true;

        if (LibraryLoader.initializeLibrary()) {
        	isLibraryLoaded = true;
        	return true;
		}

        return false;
	}
    
	/**
     * Finalizes the library. Stops the recognition thread.
     */
    public static void finalizeLibrary() {
    	// Cancels before joining so the wait does not depend on the recognition ending by itself.
    	// The instance is dropped only when it was running.
    	if (mSavedSpeechRecognizer != null && mSavedSpeechRecognizer.isRunning()) {
    		// cancel running thread
    		mSavedSpeechRecognizer.cancel();
    		mSavedSpeechRecognizer.join();
    		mSavedSpeechRecognizer = null;
    	}
    }

    /**
     * Instantiates SpeechRecognizer instance with specified initial settings.
     *
     * @return Instance of the SpeechRecognizer.
     */
    public static SpeechRecognizer getInstance() {
        if (mSavedSpeechRecognizer == null) {
            mSavedSpeechRecognizer = new SpeechRecognizer();
            // Only the first creation chooses the reader. Later calls return the same instance,
            // whichever overload is used.
            mSavedSpeechRecognizer.mSpeechReader = new AndroidSpeechReader();
			mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(mSavedSpeechRecognizer.mSpeechReader);
        }
        return mSavedSpeechRecognizer;
    }

    public static SpeechRecognizer getInstance(SpeechReader speechReader) {
		if (mSavedSpeechRecognizer == null) {
			mSavedSpeechRecognizer = new SpeechRecognizer();
			// Ignored when an instance already exists; the first caller's reader stays in use.
			mSavedSpeechRecognizer.mSpeechReader = speechReader;
			mSavedSpeechRecognizer.mSpeechReaderManager.setAudioReader(speechReader);
		}
		return mSavedSpeechRecognizer;
	}

    private SpeechRecognizer() {
        mService = "DICTATION";
        mReserve10 = "false";
        // Default 16000 Hz is set only on this field; setSampleRate also passes the rate to the
        // reader manager.
        mSampleRate = 16000;
		mSpeechReaderManager = new SpeechReaderManager();
		mSpeechReaderManager.setListener(new SpeechReaderManager.Listener() {
			@Override
			public void onStart() {
				if (mListener != null) {
					mListener.onReady();
				}
			}
			@Override
			public void onStop() {
			}
			@Override
			public void onRecord(short[] data) {
				// Each recorded buffer goes to the native engine. The level it returns is posted
				// to the listener through the handler.
				int energyLevel = addSpeech(data);
				handleOnEnergyChanged(energyLevel);
			}
			@Override
			public void onError(int code) {
				handleOnError(code, "failed AudioRecorder");
			}
		});

        // The no-argument Handler binds to the Looper of the constructing thread. The first
        // getInstance call must therefore run on a thread with a Looper, and queued events are
        // delivered there.
        mSpeechEventHandler = new SpeechEventHandler();
    }

    @SuppressWarnings("FieldCanBeLocal")
	private class Event {
        private final static int EVENT_ENERGY = 0;
        private final static int EVENT_PARTIAL = 1;
        private final static int EVENT_FINAL = 2;
    }
    
    /**
     * Sets the listener that receives recognition events.
     *
     * @param listener Instance of the listener.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Sets the recognition service.
     *
     * @param service The service to be used. "DICTATION" is default.
     */
    public void setService(String service) {
    	// A null service throws NullPointerException; any unknown name falls back to DICTATION.
    	switch (service) {
			case "WEB":
				mService = "WEB";
				break;
			case "LOCAL":
				mService = "LOCAL";
				break;
			case "WORD":
				mService = "WORD";
				break;
			case "DICTATION":
				mService = "DICTATION";
				break;
			default:
				mService = "DICTATION"; //default
				break;
		}
    }

	/**
	 * Sets user dictionary.
	 *
	 * @param dict User dictionary.
	 */
	public void setUserDict(String dict) {
		mUserDict = dict;
	}

	/**
	 * Sets dictionary set for pingpong recognition
	 *
	 * @param filepath Path of dictionary set.
	 */
	public void setPingpongDictPath(String filepath) {
		mPingpongDictPath = filepath;
	}

	/**
	 * Sets a configuration file path used for pingpong recognition
	 *
	 * @param path Path of configuration.
	 */
	public void setPingpongConfPath(String path) {
		mPingpongConfPath = path;
	}

	/**
	 * Sets a value which indicates whether pingpong option is used
	 *
	 * @param flag Use pingpong or not.
	 */
	public void setPingpongConfFlag(int flag) {
		mPingpongConfFlag = flag;
	}

	/**
	 * Sets a file path to record pcm data
	 *
	 * @param path Path of pcm data
	 */
	public void setRecordingPath(String path) {
		DLog.d(TAG, "setRecordingPath() - recordingPath : " + path);
		File recordingPathDir = new File(path);
		// A failed mkdirs is only logged; the path is stored either way.
		if(!recordingPathDir.exists() && !recordingPathDir.mkdirs())
		{
			DLog.d(TAG, "setRecordingPath() - create directory failed");
		}
		mRecordingPath = path;
	}

	/**
	 * Sets a value whether pcm data is recorded or not
	 *
	 * @param flag Use pcm recording or not
	 */
	public void setRecordingFlag(int flag) {
		mRecordingFlag = flag;
	}

	/**
	 *  Sets final result options
	 *
	 * @param isNbest Final result option.
	 */
	public void setNBest(String isNbest) { mNBest = isNbest; }

    /**
     * Sets the sample rate of the source audio data.
     *
     * @param sampleRate Sample rate of the source audio data.
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
		mSpeechReaderManager.setSamplingRate(sampleRate);
    }

    /**
     * Sets the cutting confidence for final N-best results.
     *
     * @param confCut Cutting confidence for final N-best results.
     */
    public void setNBestConfCut(int confCut) {
        mNBestConfCut = confCut;
    }

    /**
     * Sets interval for copying recorded speech.
     *
     * @param interval Interval for copying recorded speech.
     */
    public void setRecordSpeechInterval(int interval) {
        mRecordSpeechInterval = interval;
    }

    /**
     * Sets interval for sending recorded speech.
     *
     * @param interval Interval for sending recorded speech.
     */
    public void setSendSpeechInterval(int interval) {
        mSendSpeechInterval = interval;
    }

    /**
     * Sets interval to check on if speech reaches end point.
     *
     * @param interval Interval for setting length of endpoint.
     */
    public void setRecognitionInterval(int interval) {
        mRecognitionInterval = interval;
    }

	public void checkBluetoothAndInit() {
		BluetoothAdapter bluetoothAdapterGet = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapterGet == null) {
			DLog.d(TAG, "no bluetooth supported");
		} else {
			if (bluetoothAdapterGet.isEnabled()) {
				// Saves mode, ringer mode and speakerphone before routing audio to Bluetooth SCO.
				AudioManager audioManager = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
				oldAudioMode = audioManager.getMode();
				oldRingerMode = audioManager.getRingerMode();
				isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
				audioManager.setSpeakerphoneOn(false);
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
			} else  {
				// With the adapter off, forces normal mode and turns SCO off.
				AudioManager audioManager = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
			}
		}
	}

	public void releaseBluetooth() {
		BluetoothAdapter bluetoothAdapterGet = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapterGet == null) {
			DLog.d(TAG, "no bluetooth supported");
		} else {
			if (bluetoothAdapterGet.isEnabled()) {
				AudioManager audioManager = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
				// Restores the speakerphone state saved by checkBluetoothAndInit; false if that
				// never saved one.
				audioManager.setSpeakerphoneOn(isSpeakerPhoneOn);
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			} else  {
				AudioManager audioManager = (AudioManager) mContextGet.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
			}
		}
	}

    /**
     * Starts the speech recognition engine and the recording thread.
     *
     * @return False if it fails to start the engine.
     */
    public boolean startListening() {
		DLog.d(TAG, "startListening()");
		try {
			DLog.d(TAG, "startListening()" + mContextGet.getPackageName());
			if (mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0) != null)
			{
				DLog.d(TAG, "startListening() - mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName()) ");
			}
			// 음성인식 시작
			if(startListeningJNI(mContextGet.getPackageManager().getPackageInfo(mContextGet.getPackageName(), 0))) {
				mSpeechReaderManager.start();
				return true;
			} else {
				DLog.d(TAG, "startListening() - startListeningJNI: false");
			}
		} catch (PackageManager.NameNotFoundException e) {
			DLog.d(TAG, "startListening() - NameNotFoundException");
		}
		return false;
    }
    
    /**
     * Stops the speech recognition engine.
     *
     * @return False if it fails to stop the engine.
     */
    public boolean stopListening() {
        return stopListeningJNI();
    }

    /**
     * Cancels the speech recognition engine.
     *
     * @return False if it fails to cancel the engine.
     */
    public boolean cancel() {
        return cancelJNI();
    }

    /**
     * Blocks the current thread to wait.
     */
    public void join() {
        joinJNI();
    }

    /**
     * Check whether the thread is running or not.
     */
    public boolean isRunning() {
        return isRunningJNI();
    }
    
    /**
     * Gets the data size sent from the client.
     *
     * @return The data size sent from the client.
     */
    public int getSentDataSizeSession() {
        return getSentDataSizeSessionJNI();
    }

    /**
     * Gets the data size received in the client.
     *
     * @return The data size received in the client.
     */
    public int getRecvDataSizeSession() {
        return getRecvDataSizeSessionJNI();
    }

    /**
     * Handler for EVENT_INACTIVE event.
     */
    private void handleOnInactive() {
		if (mSpeechReaderManager != null) {
			mSpeechReaderManager.stop();
		}
        DLog.d(TAG, "handleOnInactive");
        try {
            // Blocks the calling thread for 10 ms after stopping the reader and before onInactive.
            // An interrupt is ignored.
            Thread.sleep(10);
        } catch (Exception e) {

        }
        if (mListener != null) {
            mListener.onInactive();
        }
    }

    /**
     * Handler for EVENT_READY event.
     */
    private void handleOnReady() {
        DLog.d(TAG, "handleOnReady");
    }

    /**
     * Handler for EVENT_BEGIN_POINT_DETECT event.
     */
    private void handleOnBeginPointDetect() {
        DLog.d(TAG, "handleOnBeginPointDetect");
        if (mListener != null) {
            mListener.onBeginPointDetect();
        }
    }

    /**
     * Handler for EVENT_ENERGY_CHANGED event.
     */
    private void handleOnEnergyChanged(int level) {
        if (mListener != null) {
        	// mListener is checked only when posting; handleEventEnergy, handleEventPartial and
        	// handleEventFinal dereference it again at delivery. It must stay non-null until
        	// queued messages are handled.
        	mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(Event.EVENT_ENERGY, Integer.valueOf(level)));
        }
    }

    /**
     * Handler for EVENT_PARTIAL_RESULT event.
     */
    private void handleOnPartialResult(String text) {
        if (mListener != null) {
        	mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(Event.EVENT_PARTIAL, text));
        }
    }

    /**
     * Handler for EVENT_END_POINT_DETECT event.
     */
    private void handleOnEndPointDetect() {
        DLog.d(TAG, "handleOnEndPointDetect");

		if (mSpeechReaderManager != null) {
			mSpeechReaderManager.stop();
		}

        if (mListener != null) {
            mListener.onEndPointDetect();
        }
    }

    /**
     * Handler for EVENT_FINAL_RESULT event.
     */
    private void handleOnFinalResult(String[] texts) {
        DLog.d(TAG, "handleOnFinalResult");
        if (mListener != null) {
            mListener.onFinalResult(texts);
        }
    }

    /**
     * Handler for EVENT_FINAL_RESULT_CONF event.
     */
    private void handleOnFinalResultConf(String[] texts, int[] intAryConf) {
        DLog.d(TAG, "handleOnFinalResultConf");
        FinalResultConf finalResultConf = new FinalResultConf();
        finalResultConf.texts = texts;
        finalResultConf.intAryConf = intAryConf;
        if (mListener != null) {
        	// texts must have at least as many entries as intAryConf, or the loop throws
        	// ArrayIndexOutOfBoundsException.
        	for (int i = 0; i < intAryConf.length; i++) {
                DLog.d(TAG, "Final Result - texts: " + texts[i] + ", confidences: " + intAryConf[i]);
            }
            mSpeechEventHandler.sendMessage(mSpeechEventHandler.obtainMessage(Event.EVENT_FINAL, finalResultConf));
        }
    }

    /**
     * Handler for EVENT_ERROR event.
     */
    private void handleOnError(int code, String message) {
        DLog.d(TAG, "handleOnError - [" + code + "] " + message);
		if (mSpeechReaderManager != null) {
			// An error cancels the reader, where end-point and inactive events stop it.
			mSpeechReaderManager.cancel();
		}
        if (mListener != null) {
            mListener.onError(code, message);
        }
    }

    public void sendSpeechLogging() {
        DLog.d(TAG, "sending wakeup log");
        sendSpeechLoggingJNI();
    }

    /**
     * SDK 버전 얻기
     */
    public static native String getVersion();
    /**
     * 세션 아이디 얻기
     */
    public static native String getSessionID();
    // Native APIs
	private native int addSpeech(short[] rawData);
    private native boolean startListeningJNI(PackageInfo info);
    private native boolean stopListeningJNI();
    private native boolean cancelJNI();
	private native void sendSpeechLoggingJNI();
    private native void joinJNI();
    private native boolean isRunningJNI();
    private native int getSentDataSizeSessionJNI();
    private native int getRecvDataSizeSessionJNI();

    /**
     * Final recognition results with confidence.
     */
    final class FinalResultConf {
        /**
         * Final recognition result for an utterance, consisting of K-best texts.
         */
        String[] texts;

        /**
         * The confidence value for each sentence.
         */
        int[] intAryConf;
    }

    final class SpeechEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	// Unknown codes are dropped without notifying the listener.
        	switch(msg.what) {
			case Event.EVENT_ENERGY:
				handleEventEnergy((Integer) msg.obj);
				break;
			case Event.EVENT_PARTIAL:
				handleEventPartial((String) msg.obj);
				break;
			case Event.EVENT_FINAL:
				handleEventFinal((FinalResultConf) msg.obj);
				break;
			default:
				break;
			}
        }
    }

    private void handleEventEnergy(int level) {
        mListener.onEnergyChanged(level);
    }

    private void handleEventPartial(String text) {
        mListener.onPartialResult(text);
    }

    private void handleEventFinal(FinalResultConf finalResultConf) {
        String[] texts = finalResultConf.texts;
        int[] intAryConf = finalResultConf.intAryConf;

        mListener.onFinalResultConf(texts, intAryConf);
    }
}
