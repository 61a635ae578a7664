/*
 * Stand-in for the native game engine (libgame.so): it holds every native method of the project
 * (GameView's, DCActivity's and DominiClub Helper's) and prints one line per call naming it and
 * its arguments, and keeps the lines until engine.EngineLog.take() reads them. The frame step
 * counts the frames drawn.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

static pthread_mutex_t s_Lock = PTHREAD_MUTEX_INITIALIZER;
static char s_Calls[65536];
static size_t s_nCalls = 0;

static void keep(const char *line)
{
	size_t n = strlen(line);
	printf("engine: %s\n", line);
	fflush(stdout);
	pthread_mutex_lock(&s_Lock);
	if (s_nCalls + n + 1 < sizeof s_Calls) {
		memcpy(s_Calls + s_nCalls, line, n);
		s_nCalls += n;
		s_Calls[s_nCalls++] = '\n';
		s_Calls[s_nCalls] = 0;
	}
	pthread_mutex_unlock(&s_Lock);
}

#define LOG(...) do { char line[512]; snprintf(line, sizeof line, __VA_ARGS__); keep(line); } while (0)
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
	char line[512];
	size_t used = snprintf(line, sizeof line, "message %d", id);
	jsize n = params ? (*env)->GetArrayLength(env, params) : 0;
	for (jsize i = 0; i < n && used < sizeof line; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, params, i);
		const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
		used += snprintf(line + used, sizeof line - used, " \"%s\"", c ? c : "(null)");
		if (c)
			(*env)->ReleaseStringUTFChars(env, s, c);
		(*env)->DeleteLocalRef(env, s);
	}
	keep(line);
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

/* The calls made since the last take, one line each */
JNIEXPORT jstring JNICALL Java_engine_EngineLog_take(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&s_Lock);
	jstring calls = (*env)->NewStringUTF(env, s_Calls);
	s_nCalls = 0;
	s_Calls[0] = 0;
	pthread_mutex_unlock(&s_Lock);
	return calls;
}
