/*
 * Stand-in for the game's native engine and renderer (libToyGame, not rebuilt here): each native
 * method of ToyGame logs its call and arguments through android.util.Log with the tag "ToyEngine".
 * It draws nothing; it only remembers a confirmed quit, which nativeGetStatus reports until the
 * next nativeOnCreate.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jboolean quit = JNI_FALSE;

static void logCall(JNIEnv *env, const char *fmt, ...)
{
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "ToyEngine");
    jstring msg = (*env)->NewStringUTF(env, buf);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Logs "<name> <text>", with "null" for a null string. */
static void logString(JNIEnv *env, const char *name, jstring text)
{
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    logCall(env, "%s %s", name, s ? s : "null");
    if (s)
        (*env)->ReleaseStringUTFChars(env, text, s);
}

#define JNI(name) JNICALL Java_com_ixvolia_toygame_ToyGame_##name

JNIEXPORT void JNI(nativeGetStatus)(JNIEnv *env, jobject thiz, jobject status)
{
    jfieldID mQuit = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, status), "mQuit", "Z");
    (*env)->SetBooleanField(env, status, mQuit, quit);
    logCall(env, "nativeGetStatus %s", quit ? "true" : "false");
}

JNIEXPORT void JNI(nativeSendEvent)(JNIEnv *env, jobject thiz, jobject event)
{
    jclass c = (*env)->GetObjectClass(env, event);
    logCall(env, "nativeSendEvent mouse %d %g %g key %d %d",
            (*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "nMouseStateL", "I")),
            (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "fMouseX", "F")),
            (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "fMouseY", "F")),
            (*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "nKeyState", "I")),
            (*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "nKeyCode", "I")));
}

JNIEXPORT void JNI(nativeResize)(JNIEnv *env, jobject thiz, jint w, jint h)
{
    logCall(env, "nativeResize %d %d", w, h);
}

JNIEXPORT void JNI(nativeInitGL)(JNIEnv *env, jobject thiz) { logCall(env, "nativeInitGL"); }
JNIEXPORT void JNI(nativeDrawIteration)(JNIEnv *env, jobject thiz) { logCall(env, "nativeDrawIteration"); }
JNIEXPORT void JNI(nativeLoading)(JNIEnv *env, jobject thiz) { logCall(env, "nativeLoading"); }
JNIEXPORT void JNI(nativeOnDestroy)(JNIEnv *env, jobject thiz) { logCall(env, "nativeOnDestroy"); }
JNIEXPORT void JNI(nativeOnResume)(JNIEnv *env, jobject thiz) { logCall(env, "nativeOnResume"); }
JNIEXPORT void JNI(nativeOnPause)(JNIEnv *env, jobject thiz) { logCall(env, "nativeOnPause"); }

JNIEXPORT void JNI(nativeOnCreate)(JNIEnv *env, jobject thiz)
{
    quit = JNI_FALSE;
    logCall(env, "nativeOnCreate");
}

JNIEXPORT void JNI(nativeSetInputText)(JNIEnv *env, jobject thiz, jstring text)
{
    logString(env, "nativeSetInputText", text);
}

JNIEXPORT void JNI(nativeSetProjParam)(JNIEnv *env, jobject thiz, jint w, jint h, jstring resDir,
                                       jstring projName, jstring packageName, jint volume)
{
    jstring strings[3] = { resDir, projName, packageName };
    const char *s[3];
    for (int i = 0; i < 3; i++)
        s[i] = strings[i] ? (*env)->GetStringUTFChars(env, strings[i], NULL) : NULL;
    logCall(env, "nativeSetProjParam %d %d %s %s %s %d", w, h, s[0] ? s[0] : "null",
            s[1] ? s[1] : "null", s[2] ? s[2] : "null", volume);
    for (int i = 0; i < 3; i++)
        if (s[i])
            (*env)->ReleaseStringUTFChars(env, strings[i], s[i]);
}

JNIEXPORT void JNI(notifyAppInfo)(JNIEnv *env, jobject thiz, jstring info)
{
    logString(env, "notifyAppInfo", info);
}

JNIEXPORT void JNI(notifyQueryResult)(JNIEnv *env, jobject thiz, jboolean result)
{
    logCall(env, "notifyQueryResult %s", result ? "true" : "false");
}

JNIEXPORT void JNI(notiyInitIAPResult)(JNIEnv *env, jobject thiz, jboolean result)
{
    logCall(env, "notiyInitIAPResult %s", result ? "true" : "false");
}

JNIEXPORT void JNI(notifyOrderResult)(JNIEnv *env, jobject thiz, jboolean result)
{
    logCall(env, "notifyOrderResult %s", result ? "true" : "false");
}

JNIEXPORT void JNI(notifyQuitResult)(JNIEnv *env, jobject thiz, jboolean result)
{
    if (result)
        quit = JNI_TRUE;
    logCall(env, "notifyQuitResult %s", result ? "true" : "false");
}

JNIEXPORT void JNI(notifyAddDMBResult)(JNIEnv *env, jobject thiz, jint result)
{
    logCall(env, "notifyAddDMBResult %d", result);
}
