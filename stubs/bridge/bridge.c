/* Stand-in for the app's native library "bridge": CreamConnector.encrypt turns the input bytes into
 * a stable 16-byte code that depends on every input byte (FNV-1a, then a xorshift mix). */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jbyteArray JNICALL
Java_com_github_kr328_clash_api_CreamConnector_encrypt(JNIEnv *env, jobject self, jbyteArray input)
{
    jsize n = (*env)->GetArrayLength(env, input);
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    uint64_t h = 1469598103934665603ULL;
    for (jsize i = 0; i < n; i++) {
        h ^= (uint8_t) in[i];
        h *= 1099511628211ULL;
    }
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);

    jbyte out[16];
    for (int i = 0; i < 16; i++) {
        h ^= h << 13;
        h ^= h >> 7;
        h ^= h << 17;
        out[i] = (jbyte) (h >> 56);
    }
    jbyteArray result = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, result, 0, 16, out);
    return result;
}
