/*
 * Stand-in for the Windows native library of WindowsUtil, for the Windows hosts these machines
 * lack: it lets the Windows paths of SystemInfo and FileUtil run here under -Dos.name=... and
 * -Dos.version=.... The product type and version come from those two properties, and the file
 * calls are POSIX ones.
 */
#include "jni_posix.h"
#include <stdlib.h>

#define FN(name) Java_com_ixdaria_ani_util_WindowsUtil_##name

/* SystemInfo's WIN_VER_NT_* */
#define WIN_VER_NT_WORKSTATION 1
#define WIN_VER_NT_SERVER 3

/* The system property copied into buf, of PATH_MAX bytes; "" when it is not set */
static char *property(JNIEnv *env, const char *name, char *buf)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
	buf[0] = '\0';
	return value ? c_string(env, value, buf) : buf;
}

JNIEXPORT jint JNICALL FN(getProductType)(JNIEnv *env, jobject self)
{
	char name[PATH_MAX];
	return strstr(property(env, "os.name", name), "Server") ? WIN_VER_NT_SERVER : WIN_VER_NT_WORKSTATION;
}

JNIEXPORT jlong JNICALL FN(getMajorVersion)(JNIEnv *env, jobject self)
{
	char version[PATH_MAX];
	return atol(property(env, "os.version", version));
}

JNIEXPORT jlong JNICALL FN(getMinorVersion)(JNIEnv *env, jobject self)
{
	char version[PATH_MAX];
	char *dot = strchr(property(env, "os.version", version), '.');
	return dot ? atol(dot + 1) : 0;
}

PATH_TEST(exists, S_EXISTS, 0)
PATH_TEST(isDir, S_ISDIR, 1)
PATH_TEST(isLink, S_ISLNK, 0)

JNIEXPORT jstring JNICALL FN(getLinkTarget)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	return link_target(env, c_string(env, jpath, path));
}
