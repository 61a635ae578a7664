/*
 * Stand-in for the native game engine (libgame.so): it holds every native method of the project
 * (GameView's, DCActivity's and DominiClub Helper's) and prints one line per call naming it and
 * its arguments. The frame step counts the frames drawn.
 */
#include <jni.h>
#include <stdio.h>

#define LOG(...) do { printf("engine: " __VA_ARGS__); printf("\n"); fflush(stdout); } while (0)
#define GAME_VIEW(name) JNIEXPORT void JNICALL Java_com_quanevo_bfg_placeholder_GameView_##name
#define DC_ACTIVITY(name) JNIEXPORT void JNICALL Java_com_quanevo_dominiclub_DCActivity_##name
/* Helper's companion object "staticFields": instance methods of class Helper$staticFields */
#define HELPER(name) JNIEXPORT void JNICALL \
	Java_com_quanevo_dominiclub_Helper_00024staticFields_##name(JNIEnv *env, jobject self) { LOG(#name); }

static long s_nFrames = 0;

GAME_VIEW(nativeInit)(JNIEnv *env, jclass cls) { LOG("init"); }
GAME_VIEW(nativeResize)(JNIEnv *env, jclass cls, jint w, jint h) { LOG("resize %d x %d", w, h); }
GAME_VIEW(nativeStep)(JNIEnv *env, jclass cls) { LOG("step, frame %ld", ++s_nFrames); }
GAME_VIEW(nativeFocusChanged)(JNIEnv *env, jclass cls, jboolean b) { LOG("focus changed %s", b ? "true" : "false"); }
GAME_VIEW(nativeResume)(JNIEnv *env, jclass cls) { LOG("resume"); }
GAME_VIEW(nativePause)(JNIEnv *env, jclass cls) { LOG("pause"); }
GAME_VIEW(nativeObbResourceReady)(JNIEnv *env, jclass cls) { LOG("obb resource ready"); }
GAME_VIEW(nativeViewPermissionReady)(JNIEnv *env, jclass cls) { LOG("view permission ready"); }
GAME_VIEW(nativeKeyDown)(JNIEnv *env, jclass cls, jint key) { LOG("key down %d", key); }
GAME_VIEW(nativeKeyUp)(JNIEnv *env, jclass cls, jint key) { LOG("key up %d", key); }

GAME_VIEW(nativeMessage)(JNIEnv *env, jclass cls, jint id, jobjectArray params)
{
	jsize n = params ? (*env)->GetArrayLength(env, params) : 0;
	printf("engine: message %d", id);
	for (jsize i = 0; i < n; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, params, i);
		const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
		printf(" \"%s\"", c ? c : "(null)");
		if (c)
			(*env)->ReleaseStringUTFChars(env, s, c);
		(*env)->DeleteLocalRef(env, s);
	}
	printf("\n");
	fflush(stdout);
}

DC_ACTIVITY(onDominiClubClosedCallback)(JNIEnv *env, jobject self) { LOG("onDominiClubClosedCallback"); }
DC_ACTIVITY(onLoginCallback)(JNIEnv *env, jobject self) { LOG("onLoginCallback"); }
DC_ACTIVITY(onRegistrationCallback)(JNIEnv *env, jobject self, jint signInType, jboolean hasEmailConsent)
{
	LOG("onRegistrationCallback signInType %d, hasEmailConsent %s", signInType, hasEmailConsent ? "true" : "false");
}

HELPER(onInitDCClub)
HELPER(sendLocalBallanceCallback)
HELPER(onDominiClubInfoUpdatedInternal)
HELPER(addResCallback)
HELPER(subResCallback)
