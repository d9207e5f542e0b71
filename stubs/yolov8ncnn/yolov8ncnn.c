/*
 * Stand-in for libyolov8ncnn, the app's on-device YOLOv8 model, which cannot be had. It has no
 * model: nativeDetect finds one box per connected region of strongly coloured pixels on a light
 * background, and names its class by the region's dominant channel (red 19 cow, green 18 sheep,
 * blue 17 horse). The pixels are read through the Bitmap's own methods. Output layout, as
 * Yolov8Detector.detect reads it: [count, then left, top, right, bottom, score, class per box].
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

#define MIN_REGION 16

static char last_error[256] = "";

static void set_error(const char *msg) {
    strncpy(last_error, msg, sizeof(last_error) - 1);
    last_error[sizeof(last_error) - 1] = '\0';
}

/* A target pixel is strongly coloured: its channels differ by more than 80. */
static int is_target(jint argb) {
    int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
    int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
    int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
    return ((argb >> 24) & 0xff) > 128 && max - min > 80;
}

JNIEXPORT jboolean JNICALL
Java_com_jalvetra_app_ml_Yolov8Detector_nativeInit(JNIEnv *env, jobject thiz, jobject assets) {
    set_error("");
    return JNI_TRUE;
}

JNIEXPORT jintArray JNICALL
Java_com_jalvetra_app_ml_Yolov8Detector_nativeDetect(JNIEnv *env, jobject thiz, jobject bitmap) {
    if (bitmap == NULL) { set_error("bitmap is null"); return NULL; }
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if (w <= 0 || h <= 0) { set_error("empty bitmap"); return NULL; }
    jintArray jpixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           jpixels, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) { set_error("getPixels failed"); return NULL; }
    jint *px = (*env)->GetIntArrayElements(env, jpixels, NULL);

    unsigned char *seen = calloc((size_t) w * h, 1);
    int *stack = malloc(sizeof(int) * (size_t) w * h);
    int cap = 16, count = 0;
    jint *out = malloc(sizeof(jint) * (1 + cap * 6));
    for (int start = 0; start < w * h; start++) {
        if (seen[start] || !is_target(px[start])) continue;
        /* Flood fill the 4-connected region that starts here. */
        int top = 0, size = 0, l = w, t = h, r = -1, b = -1;
        long sum[3] = {0, 0, 0};
        stack[top++] = start;
        seen[start] = 1;
        while (top > 0) {
            int i = stack[--top], x = i % w, y = i / w;
            size++;
            sum[0] += (px[i] >> 16) & 0xff; sum[1] += (px[i] >> 8) & 0xff; sum[2] += px[i] & 0xff;
            if (x < l) l = x;
            if (x > r) r = x;
            if (y < t) t = y;
            if (y > b) b = y;
            int next[4] = { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1 };
            for (int k = 0; k < 4; k++) {
                int n = next[k];
                if (n >= 0 && !seen[n] && is_target(px[n])) { seen[n] = 1; stack[top++] = n; }
            }
        }
        if (size < MIN_REGION) continue;
        if (count == cap) { cap *= 2; out = realloc(out, sizeof(jint) * (1 + cap * 6)); }
        jint *box = out + 1 + count * 6;
        box[0] = l; box[1] = t; box[2] = r + 1; box[3] = b + 1;
        /* The score is how much of its box the region fills, in percent. */
        box[4] = (jint) (100L * size / ((long) (r - l + 1) * (b - t + 1)));
        box[5] = sum[0] >= sum[1] && sum[0] >= sum[2] ? 19 : (sum[1] >= sum[2] ? 18 : 17);
        count++;
    }
    out[0] = count;
    jintArray result = (*env)->NewIntArray(env, 1 + count * 6);
    (*env)->SetIntArrayRegion(env, result, 0, 1 + count * 6, out);
    (*env)->ReleaseIntArrayElements(env, jpixels, px, JNI_ABORT);
    free(out); free(stack); free(seen);
    set_error("");
    return result;
}

JNIEXPORT void JNICALL
Java_com_jalvetra_app_ml_Yolov8Detector_nativeRelease(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jstring JNICALL
Java_com_jalvetra_app_ml_Yolov8Detector_nativeGetLastError(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, last_error);
}
