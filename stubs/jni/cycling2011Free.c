/* Stand-in for the native game (libcycling2011Free.so, not rebuilt here). It answers only the JNI
   calls that the Java side makes, and turns taps into the game's answer: a tap (the up at x, y,
   y from the bottom) chooses slot x * 14 / width and digit 1 in the lower half, 2 in the upper
   half; the next nativeRender() returns digit * 3^slot once, then 0. */
#include <jni.h>

static int width = 1, height = 1;
static volatile int answer = 0;

JNIEXPORT void JNICALL Java_com_lorvoTor_Cycling2011Free_MyRenderer_nativeInit(JNIEnv *env, jclass cls,
		jint w, jint h, jint language) {
	width = w;
	height = h;
}

JNIEXPORT jint JNICALL Java_com_lorvoTor_Cycling2011Free_MyRenderer_nativeRender(JNIEnv *env, jclass cls) {
	int result = answer;
	answer = 0;
	return result;
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Cycling2011Free_MyGLSurfaceView_nativeOnDown(JNIEnv *env, jclass cls,
		jint x, jint y) {
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Cycling2011Free_MyGLSurfaceView_nativeOnMove(JNIEnv *env, jclass cls,
		jint x, jint y) {
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Cycling2011Free_MyGLSurfaceView_nativeOnUp(JNIEnv *env, jclass cls,
		jint x, jint y) {
	int slot = x * 14 / width, value = y < height / 2 ? 1 : 2;
	if (slot < 0 || slot > 13)
		return;
	while (slot-- > 0)
		value *= 3;
	answer = value;
}
