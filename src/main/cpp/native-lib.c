#include <jni.h>
#include <stdlib.h>

/* The market service host, e.g. "http://127.0.0.1:8080"; read from the environment variable
 * MARKET_HOST ("" when it is not set). */
JNIEXPORT jstring JNICALL
Java_com_jalvetec_aktuelmarketindirimleri_Start_hsrs(JNIEnv *env, jclass cls) {
    const char *host = getenv("MARKET_HOST");
    return (*env)->NewStringUTF(env, host ? host : "");
}
