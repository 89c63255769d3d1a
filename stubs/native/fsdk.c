/*
 * Stand-in for the SDK's native library libfsdk (System.loadLibrary("fsdk") in
 * com.evvonor.net.FastProxy), which can't be had. It implements the one native
 * method FastProxy declares, makeauthkey(String): the auth key sent in the
 * proxy request header "code". The key is derived here from the argument's
 * UTF-8 bytes: four 32-bit FNV-1a passes with different seeds, printed as 32
 * lowercase hex characters. Same input, same key.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

static uint32_t fnv1a(const unsigned char *s, size_t n, uint32_t seed)
{
	uint32_t h = 2166136261u ^ seed;
	size_t i;
	for (i = 0; i < n; i++) {
		h ^= s[i];
		h *= 16777619u;
	}
	return h;
}

JNIEXPORT jstring JNICALL
Java_com_evvonor_net_FastProxy_makeauthkey(JNIEnv *env, jobject thiz, jstring appToken)
{
	static const uint32_t seeds[4] = { 0x00000000u, 0x5bd1e995u, 0x9e3779b9u, 0x85ebca6bu };
	const char *in = "";
	size_t n = 0;
	char out[33];
	int i;

	(void) thiz;
	if (appToken != NULL) {
		in = (*env)->GetStringUTFChars(env, appToken, NULL);
		if (in == NULL)
			return NULL; /* OutOfMemoryError pending */
		n = strlen(in);
	}
	for (i = 0; i < 4; i++)
		snprintf(out + i * 8, 9, "%08x", fnv1a((const unsigned char *) in, n, seeds[i]));
	if (appToken != NULL)
		(*env)->ReleaseStringUTFChars(env, appToken, in);
	return (*env)->NewStringUTF(env, out);
}
