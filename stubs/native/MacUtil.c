/*
 * Stand-in for the Mac native library of MacUtil, for the Mac hosts these machines lack: it lets
 * the Mac paths of FileUtil run here under -Dos.name="Mac OS X" -Dos.version=10.x. Only the two
 * natives that the Java code calls are here, done with POSIX calls.
 */
#include "jni_posix.h"
#include <libgen.h>
#include <stdio.h>

#define FN(name) Java_com_ixdaria_ani_util_MacUtil_##name

/* NativeFile's type codes */
#define DIR_TYPE 0
#define BROKEN_TYPE 1
#define NORMAL_TYPE 2
#define MAC_NAME_PIPE_TYPE 49

PATH_TEST(doesExistAtPath, S_EXISTS, 0)

/* The type of the link's target; a relative target is taken against the link's folder */
JNIEXPORT jbyte JNICALL FN(getTypeAtTargetPath_1ofSymlinkFilePath_1)(JNIEnv *env, jobject self, jstring jtarget, jstring jpath)
{
	char target[PATH_MAX], path[PATH_MAX], full[2 * PATH_MAX];
	c_string(env, jtarget, target);
	if (target[0] == '/')
		snprintf(full, sizeof full, "%s", target);
	else
		snprintf(full, sizeof full, "%s/%s", dirname(c_string(env, jpath, path)), target);
	mode_t m = path_mode(full, 1);
	if (m == 0)
		return BROKEN_TYPE;
	return S_ISDIR(m) ? DIR_TYPE : S_ISFIFO(m) ? MAC_NAME_PIPE_TYPE : NORMAL_TYPE;
}
