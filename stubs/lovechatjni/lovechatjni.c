/*
 * Stand-in for the native engine liblovechatjni, whose C++ core is not part of this source: a plain C library
 * with the JNI methods of JNILoveChat and CameraManage. It keeps, as global references, the buffer, surface and
 * context it is handed, copies each capture frame into the shared buffer, and answers each javaCallCpp(cmd, arg)
 * with arg. A null cmd throws NullPointerException; "init" before the context, asset manager and buffer
 * are handed over throws IllegalStateException.
 */
#include <jni.h>
#include <string.h>

static jobject g_context, g_asset_manager, g_direct_buffer, g_surface;
static jint g_buffer_size;

static void keep(JNIEnv *env, jobject *ref, jobject obj)
{
	if (*ref)
		(*env)->DeleteGlobalRef(env, *ref);
	*ref = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_solsafen_mobile_client_JNILoveChat_javaCallCpp(JNIEnv *env, jclass cls,
		jstring cmd, jstring arg)
{
	if (!cmd) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "javaCallCpp: no cmd");
		return NULL;
	}
	const char *name = (*env)->GetStringUTFChars(env, cmd, NULL);
	int starts_without_host = !strcmp(name, "init") && (!g_context || !g_asset_manager || !g_direct_buffer);
	(*env)->ReleaseStringUTFChars(env, cmd, name);
	if (starts_without_host) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
				"init: the context, asset manager and buffer come first");
		return NULL;
	}
	return arg;
}

JNIEXPORT void JNICALL Java_com_solsafen_mobile_client_JNILoveChat_nativeSetContext(JNIEnv *env, jclass cls,
		jobject context, jobject asset_manager)
{
	keep(env, &g_context, context);
	keep(env, &g_asset_manager, asset_manager);
}

JNIEXPORT void JNICALL Java_com_solsafen_mobile_client_JNILoveChat_setDirectBuffer(JNIEnv *env, jclass cls,
		jobject buffer, jint size)
{
	keep(env, &g_direct_buffer, buffer);
	g_buffer_size = size;
}

JNIEXPORT void JNICALL Java_com_solsafen_mobile_client_JNILoveChat_setSurface(JNIEnv *env, jclass cls,
		jobject surface)
{
	keep(env, &g_surface, surface);
}

JNIEXPORT void JNICALL Java_com_solsafen_mobile_client_CameraManage_OnRecvCaptureData(JNIEnv *env, jclass cls,
		jbyteArray data, jint size)
{
	jbyte *dst = g_direct_buffer ? (*env)->GetDirectBufferAddress(env, g_direct_buffer) : NULL;
	if (dst)
		(*env)->GetByteArrayRegion(env, data, 0, size < g_buffer_size ? size : g_buffer_size, dst);
}
