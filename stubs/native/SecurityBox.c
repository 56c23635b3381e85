/*
 * Stand-in for the native library libSecurityBox behind com.vallavan.openaccount.sdk.SecurityBox:
 * getServerAddress(model) answers the server address set for the model in a settings file of
 * "model=address" lines (the file named by TDX_SECURITYBOX_CONF, else stubs/data/securitybox.conf),
 * or "" for a model it does not know.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_vallavan_openaccount_sdk_SecurityBox_getServerAddress(JNIEnv *env, jclass cls, jstring jmodel)
{
    const char *conf = getenv("TDX_SECURITYBOX_CONF");
    const char *model = (*env)->GetStringUTFChars(env, jmodel, NULL);
    char line[1024];
    char address[1024] = "";
    size_t len = strlen(model);
    FILE *f = fopen(conf ? conf : "stubs/data/securitybox.conf", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, model, len) == 0 && line[len] == '=') {
            strncpy(address, line + len + 1, sizeof address - 1);
            address[strcspn(address, "\r\n")] = 0;
            break;
        }
    }
    if (f)
        fclose(f);
    (*env)->ReleaseStringUTFChars(env, jmodel, model);
    return (*env)->NewStringUTF(env, address);
}
