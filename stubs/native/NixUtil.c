/*
 * Replacement for the Unix native library that NixUtil loads (libNixUtilLinX64.so on Linux
 * x86_64), which is not part of these sources. It holds every NixUtil native that applies to
 * Linux, done with POSIX calls; the BSD, Solaris and HP-UX ones are left out. SELinux is reached
 * through dlopen, so the library loads where libselinux is missing.
 */
#include "jni_posix.h"
#include <dirent.h>
#include <dlfcn.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/sysinfo.h>
#include <sys/utsname.h>

#define FN(name) Java_com_ixdaria_ani_util_nix_NixUtil_##name

/* NativeFile's type codes */
#define DIR_TYPE 0
#define BROKEN_TYPE 1
#define NORMAL_TYPE 2
#define NIX_SYMBOLIC_LINK_TYPE 33
#define NIX_NAMED_PIPE_TYPE 34

#define NIX_FILE_ARGS "(Ljava/lang/String;ZJJBLjava/lang/String;III)V"

static void throw_io(JNIEnv *env, const char *what, const char *path)
{
	char msg[PATH_MAX + 256];
	snprintf(msg, sizeof msg, "[NixUtil] %s \"%s\": %s", what, path, strerror(errno));
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}

/* The arguments of NixFile's constructor and NixFileList.addFile for the path, from lstat */
static int nix_file_args(JNIEnv *env, const char *path, jvalue *a)
{
	struct stat st;
	if (lstat(path, &st) != 0)
		return 0;
	a[0].l = (*env)->NewStringUTF(env, path);
	a[1].z = S_ISDIR(st.st_mode);
	a[2].j = st.st_size;
	a[3].j = (jlong) st.st_mtim.tv_sec * 1000 + st.st_mtim.tv_nsec / 1000000;
	a[4].b = S_ISDIR(st.st_mode) ? DIR_TYPE : S_ISLNK(st.st_mode) ? NIX_SYMBOLIC_LINK_TYPE
		: S_ISFIFO(st.st_mode) ? NIX_NAMED_PIPE_TYPE : NORMAL_TYPE;
	a[5].l = S_ISLNK(st.st_mode) ? link_target(env, path) : NULL;
	a[6].i = st.st_uid;
	a[7].i = st.st_gid;
	a[8].i = st.st_mode & 07777;
	return 1;
}

JNIEXPORT jobject JNICALL FN(getFileStat)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	jvalue a[9];
	if (!nix_file_args(env, c_string(env, jpath, path), a))
	{
		throw_io(env, "Unable to lstat", path);
		return NULL;
	}
	jclass nixFile = (*env)->FindClass(env, "com/ixdaria/ani/util/nix/NixFileList$NixFile");
	return (*env)->NewObjectA(env, nixFile, (*env)->GetMethodID(env, nixFile, "<init>", NIX_FILE_ARGS), a);
}

JNIEXPORT void JNICALL FN(listFiles)(JNIEnv *env, jobject self, jobject list, jstring jpath)
{
	char dir[PATH_MAX], path[2 * PATH_MAX];
	jvalue a[9];
	jmethodID addFile = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "addFile", NIX_FILE_ARGS);
	DIR *d = opendir(c_string(env, jpath, dir));
	struct dirent *e;
	if (d == NULL)
		return;
	while ((e = readdir(d)) != NULL && !(*env)->ExceptionCheck(env))
	{
		if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)
			continue;
		snprintf(path, sizeof path, "%s%s%s", dir, dir[strlen(dir) - 1] == '/' ? "" : "/", e->d_name);
		if (!nix_file_args(env, path, a))
			continue;
		(*env)->CallVoidMethodA(env, list, addFile, a);
		(*env)->DeleteLocalRef(env, a[0].l);
		(*env)->DeleteLocalRef(env, a[5].l);
	}
	closedir(d);
}

/* stat of the path, following links; throws IOException when it fails */
static int stat_or_throw(JNIEnv *env, jstring jpath, struct stat *st)
{
	char path[PATH_MAX];
	if (stat(c_string(env, jpath, path), st) == 0)
		return 1;
	throw_io(env, "Unable to stat", path);
	return 0;
}

JNIEXPORT jint JNICALL FN(getUID)(JNIEnv *env, jobject self, jstring jpath)
{
	struct stat st;
	return stat_or_throw(env, jpath, &st) ? (jint) st.st_uid : -1;
}

JNIEXPORT jint JNICALL FN(getGUID)(JNIEnv *env, jobject self, jstring jpath)
{
	struct stat st;
	return stat_or_throw(env, jpath, &st) ? (jint) st.st_gid : -1;
}

JNIEXPORT jint JNICALL FN(getMode)(JNIEnv *env, jobject self, jstring jpath)
{
	struct stat st;
	return stat_or_throw(env, jpath, &st) ? (jint) (st.st_mode & 07777) : -1;
}

JNIEXPORT void JNICALL FN(setFileModePermission)(JNIEnv *env, jobject self, jstring jpath, jint uid, jint gid, jint mode)
{
	char path[PATH_MAX];
	if (chown(c_string(env, jpath, path), uid, gid) != 0)
		throw_io(env, "Unable to chown", path);
	else if (chmod(path, mode) != 0)
		throw_io(env, "Unable to chmod", path);
}

JNIEXPORT jlong JNICALL FN(openFileN)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	int fd = open(c_string(env, jpath, path), O_RDONLY);
	if (fd < 0)
		throw_io(env, "Unable to open", path);
	return fd;
}

/* -1 at the end of the file */
JNIEXPORT jint JNICALL FN(read)(JNIEnv *env, jobject self, jlong handle, jbyteArray buffer, jint off, jint len)
{
	if (len <= 0)
		return 0;
	jbyte *b = malloc(len);
	ssize_t n = read((int) handle, b, len);
	if (n < 0)
		throw_io(env, "Unable to read", "handle");
	else if (n > 0)
		(*env)->SetByteArrayRegion(env, buffer, off, n, b);
	free(b);
	return n == 0 ? -1 : (jint) n;
}

/* Moves forward at most to the end of the file, and returns how far it moved */
JNIEXPORT jlong JNICALL FN(skip)(JNIEnv *env, jobject self, jlong handle, jlong n)
{
	struct stat st;
	off_t cur = lseek((int) handle, 0, SEEK_CUR);
	if (cur < 0 || fstat((int) handle, &st) != 0)
	{
		throw_io(env, "Unable to skip", "handle");
		return 0;
	}
	off_t left = st.st_size > cur ? st.st_size - cur : 0;
	off_t move = n < 0 ? 0 : n < left ? n : left;
	lseek((int) handle, cur + move, SEEK_SET);
	return move;
}

JNIEXPORT void JNICALL FN(closeFile)(JNIEnv *env, jobject self, jlong handle)
{
	if (close((int) handle) != 0)
		throw_io(env, "Unable to close", "handle");
}

PATH_TEST(isLink, S_ISLNK, 0)
PATH_TEST(getIsPathLink, S_ISLNK, 0)
PATH_TEST(getIsPathDir, S_ISDIR, 0)
PATH_TEST(isFileADir, S_ISDIR, 0)
PATH_TEST(getIsPathFile, S_ISREG, 0)
PATH_TEST(getIsPathNamedPipe, S_ISFIFO, 0)
PATH_TEST(isFileANamedPipe, S_ISFIFO, 0)

/* A dangling link exists */
PATH_TEST(isFileExist, S_EXISTS, 0)

JNIEXPORT jstring JNICALL FN(getTargetPath)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	return link_target(env, c_string(env, jpath, path));
}

/* The type at the end of the link chain */
JNIEXPORT jbyte JNICALL FN(getFinalTargetType)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	mode_t m = path_mode(c_string(env, jpath, path), 1);
	if (m == 0)
		return BROKEN_TYPE;
	return S_ISDIR(m) ? DIR_TYPE : S_ISFIFO(m) ? NIX_NAMED_PIPE_TYPE : NORMAL_TYPE;
}

JNIEXPORT jboolean JNICALL FN(createSymbolicLink)(JNIEnv *env, jobject self, jstring jlink, jstring jexisting)
{
	char link[PATH_MAX], existing[PATH_MAX];
	return symlink(c_string(env, jexisting, existing), c_string(env, jlink, link)) == 0;
}

JNIEXPORT jboolean JNICALL FN(createNamedPipe)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	return mkfifo(c_string(env, jpath, path), 0666) == 0;
}

JNIEXPORT jboolean JNICALL FN(mkdir)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	return mkdir(c_string(env, jpath, path), 0777) == 0;
}

JNIEXPORT jboolean JNICALL FN(delete)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	return remove(c_string(env, jpath, path)) == 0;
}

JNIEXPORT jstring JNICALL FN(getWorkingDir)(JNIEnv *env, jobject self)
{
	char dir[PATH_MAX];
	return getcwd(dir, sizeof dir) ? (*env)->NewStringUTF(env, dir) : NULL;
}

/* The rest of the file's first line that starts with prefix, without its line end */
static int read_line(const char *file, const char *prefix, char *out, size_t size)
{
	char line[1024];
	int found = 0;
	FILE *f = fopen(file, "r");
	if (f == NULL)
		return 0;
	while (!found && fgets(line, sizeof line, f))
	{
		if (strncmp(line, prefix, strlen(prefix)) == 0)
		{
			line[strcspn(line, "\n")] = '\0';
			snprintf(out, size, "%s", line + strlen(prefix));
			found = 1;
		}
	}
	fclose(f);
	return found;
}

JNIEXPORT jstring JNICALL FN(getLinuxDistroVersion)(JNIEnv *env, jobject self)
{
	char name[1024];
	if (!read_line("/etc/os-release", "PRETTY_NAME=", name, sizeof name))
	{
		throw_io(env, "Unable to read PRETTY_NAME of", "/etc/os-release");
		return NULL;
	}
	char *value = name + strspn(name, "\"'");
	value[strcspn(value, "\"'")] = '\0';
	return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL FN(getLinuxSystemModel)(JNIEnv *env, jobject self)
{
	char model[1024];
	struct utsname u;
	if (read_line("/sys/class/dmi/id/product_name", "", model, sizeof model) && model[0] != '\0')
		return (*env)->NewStringUTF(env, model);
	if (uname(&u) != 0)
	{
		throw_io(env, "Unable to read the system model from", "uname");
		return NULL;
	}
	return (*env)->NewStringUTF(env, u.machine);
}

JNIEXPORT jlong JNICALL FN(getLinuxRam)(JNIEnv *env, jobject self)
{
	struct sysinfo info;
	if (sysinfo(&info) != 0)
	{
		throw_io(env, "Unable to read the RAM from", "sysinfo");
		return 0;
	}
	return (jlong) info.totalram * info.mem_unit;
}

/* A function of libselinux, or NULL when the library or the function cannot be had */
static void *selinux(const char *function)
{
	static void *lib = NULL;
	if (lib == NULL)
		lib = dlopen("libselinux.so.1", RTLD_LAZY);
	return lib ? dlsym(lib, function) : NULL;
}

JNIEXPORT jboolean JNICALL FN(isSELinuxSupportedN)(JNIEnv *env, jobject self)
{
	return selinux("is_selinux_enabled") != NULL;
}

JNIEXPORT jboolean JNICALL FN(isSELinuxEnabledN)(JNIEnv *env, jobject self)
{
	int (*enabled)(void) = selinux("is_selinux_enabled");
	return enabled != NULL && enabled() > 0;
}

JNIEXPORT jstring JNICALL FN(getSecurityContextN)(JNIEnv *env, jobject self, jstring jpath)
{
	char path[PATH_MAX];
	char *ctx;
	int (*get)(const char *, char **) = selinux("lgetfilecon");
	void (*freecon)(char *) = selinux("freecon");
	if (get == NULL || freecon == NULL || get(c_string(env, jpath, path), &ctx) < 0)
		return NULL;
	jstring result = (*env)->NewStringUTF(env, ctx);
	freecon(ctx);
	return result;
}

JNIEXPORT jboolean JNICALL FN(setSecurityContextN)(JNIEnv *env, jobject self, jstring jpath, jstring jctx)
{
	char path[PATH_MAX], ctx[PATH_MAX];
	int (*set)(const char *, const char *) = selinux("lsetfilecon");
	return set != NULL && set(c_string(env, jpath, path), c_string(env, jctx, ctx)) == 0;
}
