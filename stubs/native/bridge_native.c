/*
 * Stand-in for the native game engine's side of com.game.bridge.BridgeNative, which can't be had
 * here: it implements BridgeNative's five native methods and prints each result it receives
 * ("<delegate> <tag> <map>") to standard output, or appends it to the file named by the Java
 * system property "bridge.native.log" when that is set.
 */
#include <jni.h>
#include <stdio.h>

static JavaVM *engine_vm;

static void receive(JNIEnv *env, jclass cls, const char *name, jint tag, jobject datas)
{
    jclass object = (*env)->FindClass(env, "java/lang/Object");
    jmethodID to_string = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
    jstring text = datas ? (jstring)(*env)->CallObjectMethod(env, datas, to_string) : NULL;
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                       "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "bridge.native.log");
    jstring path = (jstring)(*env)->CallStaticObjectMethod(env, system, get_property, key);
    if (path) {
        const char *file_name = (*env)->GetStringUTFChars(env, path, NULL);
        FILE *log = fopen(file_name, "a");
        if (log) {
            fprintf(log, "%s %d %s\n", name, (int)tag, chars);
            fclose(log);
        }
        (*env)->ReleaseStringUTFChars(env, path, file_name);
    } else {
        printf("%s %d %s\n", name, (int)tag, chars);
        fflush(stdout);
    }
    if (text) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
}

JNIEXPORT void JNICALL Java_com_game_bridge_BridgeNative_payDelegate(JNIEnv *env, jclass cls, jint tag, jobject datas)
{
    receive(env, cls, "payDelegate", tag, datas);
}

JNIEXPORT void JNICALL Java_com_game_bridge_BridgeNative_loginDelegate(JNIEnv *env, jclass cls, jint tag, jobject datas)
{
    receive(env, cls, "loginDelegate", tag, datas);
}

JNIEXPORT void JNICALL Java_com_game_bridge_BridgeNative_logoutDelegate(JNIEnv *env, jclass cls, jint tag, jobject datas)
{
    receive(env, cls, "logoutDelegate", tag, datas);
}

JNIEXPORT void JNICALL Java_com_game_bridge_BridgeNative_initDelegate(JNIEnv *env, jclass cls, jint tag, jobject datas)
{
    receive(env, cls, "initDelegate", tag, datas);
}

/* keeps the VM, as an engine does to call back into Java from its own threads */
JNIEXPORT void JNICALL Java_com_game_bridge_BridgeNative_setJavaVM(JNIEnv *env, jclass cls)
{
    (*env)->GetJavaVM(env, &engine_vm);
}
