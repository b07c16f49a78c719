/*
 * Helpers shared by the native stand-ins of this folder: Java strings as C strings, the file type
 * by lstat or stat, and readlink.
 */
#include <jni.h>
#include <limits.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* Copies the Java string into buf, of PATH_MAX bytes; a longer string gives "" */
static inline char *c_string(JNIEnv *env, jstring s, char *buf)
{
	jsize n = (*env)->GetStringUTFLength(env, s);
	if (n >= PATH_MAX)
		n = 0;
	else
		(*env)->GetStringUTFRegion(env, s, 0, (*env)->GetStringLength(env, s), buf);
	buf[n] = '\0';
	return buf;
}

/* st_mode of the path by lstat, or by stat when follow is set; 0 when the call fails */
static inline mode_t path_mode(const char *path, int follow)
{
	struct stat st;
	if ((follow ? stat(path, &st) : lstat(path, &st)) != 0)
		return 0;
	return st.st_mode;
}

/* The link's target as readlink gives it, or NULL when the path is not a link */
static inline jstring link_target(JNIEnv *env, const char *path)
{
	char target[PATH_MAX];
	ssize_t n = readlink(path, target, sizeof target - 1);
	if (n < 0)
		return NULL;
	target[n] = '\0';
	return (*env)->NewStringUTF(env, target);
}

/* Whether a path_mode answer is of a path that exists */
#define S_EXISTS(m) ((m) != 0)

/* A boolean native of the file that uses it (FN names it there) that tests the path's type by
   lstat, or by stat when follow is set */
#define PATH_TEST(name, test, follow) \
JNIEXPORT jboolean JNICALL FN(name)(JNIEnv *env, jobject self, jstring jpath) \
{ \
	char path[PATH_MAX]; \
	return test(path_mode(c_string(env, jpath, path), follow)); \
}
