/*
 * Stand-in for the speech SDK's native recognition engine, libspeechengine (a device-side
 * library that no registry serves). It recognizes nothing: it keeps one session's state, returns
 * the level of the audio it is given and counts its bytes. Stopping reports the end point and
 * then inactive through SpeechRecognizer's own private handlers.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libspeechengine.so speechengine.c
 * and put the directory holding libspeechengine.so on java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

#define ENGINE_VERSION "stand-in 1.0.0"

/* Session state, shared by the caller's thread and the reader thread that calls addSpeech. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int running = 0;     /* a session is open */
static int stopping = 0;    /* stopListeningJNI is reporting its events */
static int session_id = 0;  /* counts sessions; 0 before the first */
static int sent_size = 0;   /* bytes of audio given this session */
static int recv_size = 0;   /* bytes received this session: always 0, nothing is received */

static void end_session(void) {
    pthread_mutex_lock(&lock);
    running = 0;
    stopping = 0;
    pthread_mutex_unlock(&lock);
}

/* Integer square root, so the library needs no libm. */
static unsigned long isqrt(unsigned long n) {
    unsigned long x = n, y = (x + 1) / 2;
    while (y < x) {
        x = y;
        y = (x + n / x) / 2;
    }
    return x;
}

/* Calls one of the object's own void handlers. Returns 0 if it threw or was not found. */
static int call_handler(JNIEnv *env, jobject thiz, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid = (*env)->GetMethodID(env, cls, name, "()V");
    (*env)->DeleteLocalRef(env, cls);
    if (mid == NULL) return 0;
    (*env)->CallVoidMethod(env, thiz, mid);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT jstring JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, ENGINE_VERSION);
}

/* The id of the current or last session, "0" before the first. */
JNIEXPORT jstring JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_getSessionID(JNIEnv *env, jclass cls) {
    char buf[16];
    pthread_mutex_lock(&lock);
    snprintf(buf, sizeof buf, "%d", session_id);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buf);
}

/* Returns the RMS level mapped to 0..100. Bytes are counted only while a session is open. */
JNIEXPORT jint JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_addSpeech(JNIEnv *env, jobject thiz, jshortArray data) {
    if (data == NULL) return 0;
    jsize len = (*env)->GetArrayLength(env, data);
    if (len <= 0) return 0;
    jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
    if (samples == NULL) return 0;
    unsigned long long sum = 0;
    for (jsize i = 0; i < len; i++) sum += (long long) samples[i] * samples[i];
    (*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);

    pthread_mutex_lock(&lock);
    if (running) sent_size += len * (jint) sizeof(jshort);
    pthread_mutex_unlock(&lock);

    unsigned long rms = isqrt((unsigned long) (sum / (unsigned long long) len));
    jint level = (jint) (rms * 100 / 32767);
    return level > 100 ? 100 : level;
}

/* Opens a session and resets its counters; false if one is open. */
JNIEXPORT jboolean JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_startListeningJNI(JNIEnv *env, jobject thiz, jobject info) {
    jboolean started = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (!running) {
        running = 1;
        stopping = 0;
        session_id++;
        sent_size = 0;
        recv_size = 0;
        started = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    return started;
}

/*
 * Reports the end point, ends the session, then reports inactive, so isRunning is already false
 * in onInactive. False if no session is open or one is already stopping. The lock is not held
 * while Java runs, since the handlers may call back into this library.
 */
JNIEXPORT jboolean JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_stopListeningJNI(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (!running || stopping) {
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    stopping = 1;
    pthread_mutex_unlock(&lock);

    int ok = call_handler(env, thiz, "handleOnEndPointDetect");
    end_session();
    /* A pending exception is thrown in Java when this returns. */
    if (ok) call_handler(env, thiz, "handleOnInactive");
    return JNI_TRUE;
}

/* Ends the session without events; false if none is open. */
JNIEXPORT jboolean JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_cancelJNI(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jboolean was_running = running ? JNI_TRUE : JNI_FALSE;
    running = 0;
    stopping = 0;
    pthread_mutex_unlock(&lock);
    return was_running;
}

/* Nothing is logged or sent. */
JNIEXPORT void JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_sendSpeechLoggingJNI(JNIEnv *env, jobject thiz) {
}

/* There is no engine thread to wait for: the session just ends. */
JNIEXPORT void JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_joinJNI(JNIEnv *env, jobject thiz) {
    end_session();
}

JNIEXPORT jboolean JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_isRunningJNI(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jboolean result = running ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_getSentDataSizeSessionJNI(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jint result = sent_size;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_priveno_speech_recognition_SpeechRecognizer_getRecvDataSizeSessionJNI(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jint result = recv_size;
    pthread_mutex_unlock(&lock);
    return result;
}
