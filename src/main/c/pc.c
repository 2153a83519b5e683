/*
 * pc.c - the photo cleaner's native library "pc" (JNI side of jni/PCTools.java).
 *
 * Image analysis for the photo cleaner, in plain C99 with libc/libm only:
 *   computeDescriptors / _BRIEF  Harris keypoints + 256-bit binary descriptors (ORB: oriented,
 *                                BRIEF: upright) on a 128 px grey working image; returns a handle
 *                                to a malloc'd Desc, freed by releaseDescriptors.
 *   computeDissimilarity         0..100, lower = more alike (same scene < 12, near < 25).
 *   colorFeature                 2x2 regions x block^3 soft colour histogram (short[]) after
 *                                exposure normalisation; releaseFeature has nothing to free.
 *   computeFeatureCosineSimiliarity  cosine similarity of two such features.
 *   phashDigest2                 DCT pHash (32x32 grey, 8x8 low frequencies vs median).
 *   computeHashHammmingDistanceScore  1 - hamming/64.
 *   rateBlockWeightedBlur        sharpness 0..100 (below 59 = blurry).
 *   rateCanny                    100 - percentage of cells with Canny edges (100 = no edges).
 *   rateEnsemble                 quality 1..100 from sharpness, contrast and exposure.
 *   calTranslationScore          {NCC, matching-pixel share} at the best shift (64x64 grey).
 * Pixels are read through Bitmap.getWidth/getHeight/getPixels (no NDK bitmap API), in strips,
 * and area-averaged straight into small working images, so big photos cost little memory.
 * A null or unreadable bitmap gives a neutral result (0, null, or {0,0}); nothing throws.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SIDE 32768           /* larger bitmaps are refused */
#define STRIP_PIXELS (1 << 20)   /* pixels fetched per getPixels call */
#define WORK_SIDE 256            /* longer side of the working image for blur, canny, ensemble */
#ifndef CANNY_LO
#define CANNY_LO 10.f
#define CANNY_HI 20.f
#endif
#define CANNY_CELL 8
#define CANNY_SIDE(s) ((s) < 512 ? (s) : 512)
#define DESC_SIDE 128            /* longer side of the descriptor working image */
#define NKP 300                  /* max keypoints per image */
#define PAT_R 12                 /* descriptor pattern radius */
#define MARGIN 5                 /* keypoints stay this far from the border */
#define HARRIS_MIN 0.05f         /* weakest corner response kept */
#define CLAMP(v, n) ((v) < 0 ? 0 : ((v) >= (n) ? (n) - 1 : (v)))
#define DESC_MAGIC 0x50434453u

/* ------------------------------------------------------------------ pixel access */

static int bitmap_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
    if (bmp == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID gw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID gh = gw ? (*env)->GetMethodID(env, cls, "getHeight", "()I") : NULL;
    if (gh == NULL) { (*env)->ExceptionClear(env); (*env)->DeleteLocalRef(env, cls); return 0; }
    *w = (*env)->CallIntMethod(env, bmp, gw);
    if (!(*env)->ExceptionCheck(env)) *h = (*env)->CallIntMethod(env, bmp, gh);
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    return *w > 0 && *h > 0 && *w <= MAX_SIDE && *h <= MAX_SIDE;
}

/* Bilinear enlargement of one plane from sw x sh to dw x dh (dw >= sw, dh >= sh). */
static void enlarge(const float *src, int sw, int sh, float *dst, int dw, int dh)
{
    double fx = (double)sw / dw, fy = (double)sh / dh;
    for (int oy = 0; oy < dh; oy++) {
        double y = fmin(fmax((oy + 0.5) * fy - 0.5, 0), sh - 1);
        int y0 = (int)y, y1 = y0 + 1 < sh ? y0 + 1 : y0;
        double ty = y - y0;
        for (int ox = 0; ox < dw; ox++) {
            double x = fmin(fmax((ox + 0.5) * fx - 0.5, 0), sw - 1);
            int x0 = (int)x, x1 = x0 + 1 < sw ? x0 + 1 : x0;
            double tx = x - x0;
            dst[oy * dw + ox] = (float)((1 - ty) * ((1 - tx) * src[y0 * sw + x0] + tx * src[y0 * sw + x1])
                                        + ty * ((1 - tx) * src[y1 * sw + x0] + tx * src[y1 * sw + x1]));
        }
    }
}

/*
 * Reads the bitmap into nplanes (1 = grey, 3 = R,G,B) float planes of exactly dw x dh, values
 * 0..255. Returns a malloc'd buffer of nplanes*dw*dh floats (plane after plane) or NULL.
 */
static float *load_planes(JNIEnv *env, jobject bmp, int dw, int dh, int nplanes)
{
    int sw, sh;
    if (dw <= 0 || dh <= 0 || !bitmap_size(env, bmp, &sw, &sh)) return NULL;
    int lw = dw < sw ? dw : sw, lh = dh < sh ? dh : sh; /* area-averaged size, enlarged after */
    size_t n = (size_t)lw * lh;
    int rows = STRIP_PIXELS / sw;
    if (rows < 1) rows = 1;
    if (rows > sh) rows = sh;
    double *acc = calloc(n * nplanes, sizeof(double));
    int *xmap = malloc(sizeof(int) * sw), *cntx = calloc(lw, sizeof(int)), *cnty = calloc(lh, sizeof(int));
    jint *buf = malloc(sizeof(jint) * (size_t)sw * rows);
    float *out = malloc(sizeof(float) * (size_t)dw * dh * nplanes);
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID gp = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jintArray arr = gp ? (*env)->NewIntArray(env, sw * rows) : NULL;
    int ok = acc && xmap && cntx && cnty && buf && out && arr;
    if (ok) {
        for (int x = 0; x < sw; x++) { xmap[x] = (int)((int64_t)x * lw / sw); cntx[xmap[x]]++; }
        for (int y0 = 0; ok && y0 < sh; y0 += rows) {
            int r = sh - y0 < rows ? sh - y0 : rows;
            (*env)->CallVoidMethod(env, bmp, gp, arr, 0, sw, 0, y0, sw, r);
            if ((*env)->ExceptionCheck(env)) { ok = 0; break; }
            (*env)->GetIntArrayRegion(env, arr, 0, sw * r, buf);
            for (int yy = 0; yy < r; yy++) {
                int oy = (int)((int64_t)(y0 + yy) * lh / sh);
                double *row = acc + (size_t)oy * lw;
                const jint *px = buf + (size_t)yy * sw;
                cnty[oy]++;
                for (int x = 0; x < sw; x++) {
                    uint32_t c = (uint32_t)px[x];
                    double R = (c >> 16) & 255, G = (c >> 8) & 255, B = c & 255;
                    if (nplanes == 1) row[xmap[x]] += 0.299 * R + 0.587 * G + 0.114 * B;
                    else { row[xmap[x]] += R; row[n + xmap[x]] += G; row[2 * n + xmap[x]] += B; }
                }
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); ok = 0; }
    if (ok) {
        float *tmp = (lw == dw && lh == dh) ? out : malloc(sizeof(float) * n * nplanes);
        if (tmp) {
            for (int p = 0; p < nplanes; p++)
                for (int y = 0; y < lh; y++)
                    for (int x = 0; x < lw; x++) {
                        size_t i = (size_t)p * n + (size_t)y * lw + x;
                        tmp[i] = (float)(acc[i] / ((double)cntx[x] * cnty[y]));
                    }
            if (tmp != out) {
                for (int p = 0; p < nplanes; p++)
                    enlarge(tmp + p * n, lw, lh, out + (size_t)p * dw * dh, dw, dh);
                free(tmp);
            }
        } else ok = 0;
    }
    if (arr) (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
    free(acc); free(xmap); free(cntx); free(cnty); free(buf);
    if (!ok) { free(out); return NULL; }
    return out;
}

/* Working size with the longer side = side, keeping the aspect ratio. */
static int load_work_grey(JNIEnv *env, jobject bmp, int side, float **g, int *w, int *h)
{
    int sw, sh;
    *g = NULL;
    if (!bitmap_size(env, bmp, &sw, &sh)) return 0;
    if (sw >= sh) { *w = side; *h = (int)((double)side * sh / sw + 0.5); }
    else { *h = side; *w = (int)((double)side * sw / sh + 0.5); }
    if (*w < 1) *w = 1;
    if (*h < 1) *h = 1;
    *g = load_planes(env, bmp, *w, *h, 1);
    return *g != NULL;
}

/* ------------------------------------------------------------------ filters */

/* Separable Gaussian blur with clamped borders; dst may equal src. */
static int gauss(const float *src, float *dst, int w, int h, float sigma)
{
    int r = (int)ceilf(sigma * 3), k = 2 * r + 1;
    float *ker = malloc(sizeof(float) * k), *tmp = malloc(sizeof(float) * (size_t)w * h);
    if (!ker || !tmp) { free(ker); free(tmp); return 0; }
    float s = 0;
    for (int i = 0; i < k; i++) { ker[i] = expf(-(float)((i - r) * (i - r)) / (2 * sigma * sigma)); s += ker[i]; }
    for (int i = 0; i < k; i++) ker[i] /= s;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            float a = 0;
            for (int i = -r; i <= r; i++) {
                int xx = x + i < 0 ? 0 : (x + i >= w ? w - 1 : x + i);
                a += ker[i + r] * src[y * w + xx];
            }
            tmp[y * w + x] = a;
        }
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            float a = 0;
            for (int i = -r; i <= r; i++) {
                int yy = y + i < 0 ? 0 : (y + i >= h ? h - 1 : y + i);
                a += ker[i + r] * tmp[yy * w + x];
            }
            dst[y * w + x] = a;
        }
    free(ker); free(tmp);
    return 1;
}

/* ------------------------------------------------------------------ descriptors */

typedef struct {
    uint64_t d[4];           /* 256-bit descriptor */
    float x, y, ang;         /* position in working pixels, orientation (radians) */
} Kp;

typedef struct {             /* what a descriptor handle points to: one malloc'd block */
    uint32_t magic;
    int n, w, h;             /* keypoint count, working image size */
    Kp kp[];
} Desc;

static signed char pattern[256][4];   /* x1,y1,x2,y2 */
static int pattern_ready;

/* Fixed pseudo-random sampling pattern (xorshift, integers only: same on every platform). */
static void init_pattern(void)
{
    if (pattern_ready) return;
    uint32_t s = 0x9E3779B9u;
    for (int i = 0; i < 256; i++) {
        int c[4];
        do {
            for (int j = 0; j < 4; j++) {
                int v;
                do {   /* sum of 4 uniform ints in [-6,6]: approx. Gaussian, sd 7.5 */
                    v = 0;
                    for (int t = 0; t < 4; t++) {
                        s ^= s << 13; s ^= s >> 17; s ^= s << 5;
                        v += (int)(s % 13) - 6;
                    }
                } while (v < -PAT_R || v > PAT_R);
                c[j] = v;
            }
        } while (c[0] * c[0] + c[1] * c[1] > PAT_R * PAT_R || c[2] * c[2] + c[3] * c[3] > PAT_R * PAT_R
                 || (c[0] == c[2] && c[1] == c[3]));
        for (int j = 0; j < 4; j++) pattern[i][j] = (signed char)c[j];
    }
    pattern_ready = 1;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm; (void)reserved;
    init_pattern();
    return JNI_VERSION_1_6;
}

typedef struct { float r; int x, y; } Cand;

static int cmp_cand(const void *a, const void *b)
{
    float ra = ((const Cand *)a)->r, rb = ((const Cand *)b)->r;
    return ra < rb ? 1 : (ra > rb ? -1 : 0);
}

static jlong compute_desc(JNIEnv *env, jobject bmp, int oriented)
{
    float *g;
    int w, h;
    init_pattern();
    if (!load_work_grey(env, bmp, DESC_SIDE, &g, &w, &h)) return 0;
    size_t n = (size_t)w * h;
    float *s = malloc(sizeof(float) * n), *a = malloc(sizeof(float) * n),
          *b = malloc(sizeof(float) * n), *c = malloc(sizeof(float) * n), *ds = malloc(sizeof(float) * n);
    Cand *cand = NULL;
    Desc *D = NULL;
    if (!s || !a || !b || !c || !ds || !gauss(g, s, w, h, 1.5f) || !gauss(g, ds, w, h, 2.0f)) goto done;
    /* Harris response */
    memset(a, 0, sizeof(float) * n); memset(b, 0, sizeof(float) * n); memset(c, 0, sizeof(float) * n);
    for (int y = 1; y < h - 1; y++)
        for (int x = 1; x < w - 1; x++) {
            size_t i = (size_t)y * w + x;
            float ix = 0.5f * (s[i + 1] - s[i - 1]), iy = 0.5f * (s[i + w] - s[i - w]);
            a[i] = ix * ix; b[i] = iy * iy; c[i] = ix * iy;
        }
    if (!gauss(a, a, w, h, 2.0f) || !gauss(b, b, w, h, 2.0f) || !gauss(c, c, w, h, 2.0f)) goto done;
    float rmax = 0;
    for (size_t i = 0; i < n; i++) {
        float tr = a[i] + b[i];
        s[i] = a[i] * b[i] - c[i] * c[i] - 0.04f * tr * tr;
        if (s[i] > rmax) rmax = s[i];
    }
    int nc = 0, cap = 1024;
    cand = malloc(sizeof(Cand) * cap);
    if (!cand) goto done;
    for (int y = MARGIN; y < h - MARGIN; y++)
        for (int x = MARGIN; x < w - MARGIN; x++) {
            float r = s[y * w + x];
            if (r <= HARRIS_MIN || r < 1e-4f * rmax) continue;
            int mx = 1;
            for (int dy = -3; dy <= 3 && mx; dy++)
                for (int dx = -3; dx <= 3; dx++) {
                    float q = s[(y + dy) * w + x + dx];
                    if (q > r || (q == r && (dy < 0 || (dy == 0 && dx < 0)))) { mx = 0; break; }
                }
            if (!mx) continue;
            if (nc == cap) {
                Cand *t = realloc(cand, sizeof(Cand) * cap * 2);
                if (!t) goto done;
                cand = t; cap *= 2;
            }
            cand[nc].r = r; cand[nc].x = x; cand[nc].y = y; nc++;
        }
    qsort(cand, nc, sizeof(Cand), cmp_cand);
    if (nc > NKP) nc = NKP;
    D = malloc(sizeof(Desc) + sizeof(Kp) * nc);
    if (!D) goto done;
    D->magic = DESC_MAGIC; D->n = nc; D->w = w; D->h = h;
    for (int k = 0; k < nc; k++) {
        int x = cand[k].x, y = cand[k].y;
        Kp *K = &D->kp[k];
        float cs = 1, sn = 0;
        memset(K, 0, sizeof(Kp));
        K->x = (float)x; K->y = (float)y;
        if (oriented) {   /* intensity centroid orientation */
            double m10 = 0, m01 = 0;
            for (int dy = -PAT_R; dy <= PAT_R; dy++)
                for (int dx = -PAT_R; dx <= PAT_R; dx++)
                    if (dx * dx + dy * dy <= PAT_R * PAT_R) {
                        float v = ds[CLAMP(y + dy, h) * w + CLAMP(x + dx, w)];
                        m10 += dx * v; m01 += dy * v;
                    }
            double ang = atan2(m01, m10);
            cs = (float)cos(ang); sn = (float)sin(ang);
            K->ang = (float)ang;
        }
        for (int i = 0; i < 256; i++) {
            const signed char *p = pattern[i];
            int x1 = x + (int)lrintf(p[0] * cs - p[1] * sn), y1 = y + (int)lrintf(p[0] * sn + p[1] * cs);
            int x2 = x + (int)lrintf(p[2] * cs - p[3] * sn), y2 = y + (int)lrintf(p[2] * sn + p[3] * cs);
            if (ds[CLAMP(y1, h) * w + CLAMP(x1, w)] < ds[CLAMP(y2, h) * w + CLAMP(x2, w)]) K->d[i >> 6] |= (uint64_t)1 << (i & 63);
        }
    }
done:
    free(g); free(s); free(a); free(b); free(c); free(ds); free(cand);
    return (jlong)(intptr_t)D;
}

static int popc64(uint64_t v)
{
    v = v - ((v >> 1) & 0x5555555555555555ULL);
    v = (v & 0x3333333333333333ULL) + ((v >> 2) & 0x3333333333333333ULL);
    v = (v + (v >> 4)) & 0x0F0F0F0F0F0F0F0FULL;
    return (int)((v * 0x0101010101010101ULL) >> 56);
}

static int ham(const uint64_t *a, const uint64_t *b)
{
    return popc64(a[0] ^ b[0]) + popc64(a[1] ^ b[1]) + popc64(a[2] ^ b[2]) + popc64(a[3] ^ b[3]);
}

static const Desc *as_desc(jlong hnd)
{
    const Desc *d = (const Desc *)(intptr_t)hnd;
    return (d && d->magic == DESC_MAGIC) ? d : NULL;
}

JNIEXPORT jlong JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_computeDescriptors(
    JNIEnv *env, jclass cls, jobject bmp)
{
    (void)cls;
    return compute_desc(env, bmp, 1);
}

JNIEXPORT jlong JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_computeDescriptors_1BRIEF(
    JNIEnv *env, jclass cls, jobject bmp)
{
    (void)cls;
    return compute_desc(env, bmp, 0);
}

JNIEXPORT void JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_releaseDescriptors(
    JNIEnv *env, jclass cls, jlong hnd)
{
    (void)env; (void)cls;
    Desc *d = (Desc *)(intptr_t)as_desc(hnd);
    if (!d) return;
    d->magic = 0;
    free(d);
}

/* Keypoints of D that still lie inside the other image after shifting by (sx, sy). */
static int count_inside(const Desc *D, float sx, float sy)
{
    int c = 0;
    for (int i = 0; i < D->n; i++) {
        float x = D->kp[i].x + sx, y = D->kp[i].y + sy;
        c += x >= 0 && y >= 0 && x < D->w && y < D->h;
    }
    return c;
}

/*
 * Dissimilarity 0..100. Mutual nearest-neighbour matches (Hamming) vote for one common shift,
 * since photos of one scene differ mainly by a small translation. r = matches agreeing with it
 * / keypoints inside the overlap; the score is 100 * (1 - r)^3 plus the matches' mean Hamming
 * distance / 4 (2 bits for near-identical photos, around 12 for a shifted scene).
 */
JNIEXPORT jdouble JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_computeDissimilarity(
    JNIEnv *env, jclass cls, jlong h1, jlong h2)
{
    (void)env; (void)cls;
    const Desc *A = as_desc(h1), *B = as_desc(h2);
    if (!A || !B) return 100.0;
    if (A->n == 0 || B->n == 0) return (A->n == 0 && B->n == 0) ? 50.0 : 100.0;
    int *bestA = malloc(sizeof(int) * A->n), *distA = malloc(sizeof(int) * A->n);
    int *bestB = malloc(sizeof(int) * B->n), *distB = malloc(sizeof(int) * B->n), *md = malloc(sizeof(int) * A->n);
    float *mx = malloc(sizeof(float) * A->n), *my = malloc(sizeof(float) * A->n);
    double res = 100.0;
    if (!bestA || !distA || !bestB || !distB || !mx || !my || !md) goto done;
    for (int j = 0; j < B->n; j++) { distB[j] = 257; bestB[j] = -1; }
    for (int i = 0; i < A->n; i++) {
        distA[i] = 257; bestA[i] = -1;
        for (int j = 0; j < B->n; j++) {
            /* the scene is only shifted, so oriented keypoints must keep their angle (+-45 deg) */
            float da = fabsf(A->kp[i].ang - B->kp[j].ang);
            if (da > 0.785f && da < 5.498f) continue;
            int d = ham(A->kp[i].d, B->kp[j].d);
            if (d < distA[i]) { distA[i] = d; bestA[i] = j; }
            if (d < distB[j]) { distB[j] = d; bestB[j] = i; }
        }
    }
    /* mutual matches and their shift in A's pixels; shifts over 30% of the size are ignored */
    float kx = (float)A->w / B->w, ky = (float)A->h / B->h;
    int m = 0;
    for (int i = 0; i < A->n; i++) {
        int j = bestA[i];
        if (j < 0 || bestB[j] != i || distA[i] > 80) continue;
        mx[m] = B->kp[j].x * kx - A->kp[i].x;
        my[m] = B->kp[j].y * ky - A->kp[i].y;
        md[m] = distA[i];
        if (fabsf(mx[m]) <= 0.3f * A->w && fabsf(my[m]) <= 0.3f * A->h) m++;
    }
    const float tol2 = 3.0f * 3.0f;
    int bestc = 0;
    float sx = 0, sy = 0;
    for (int i = 0; i < m; i++) {   /* the shift most matches agree with */
        int cnt = 0;
        float ax = 0, ay = 0;
        for (int k = 0; k < m; k++) {
            float dx = mx[k] - mx[i], dy = my[k] - my[i];
            if (dx * dx + dy * dy <= tol2) { cnt++; ax += mx[k]; ay += my[k]; }
        }
        if (cnt > bestc) { bestc = cnt; sx = ax / cnt; sy = ay / cnt; }
    }
    double hsum = 0;
    int in = 0;
    for (int k = 0; k < m; k++) {
        float dx = mx[k] - sx, dy = my[k] - sy;
        if (dx * dx + dy * dy <= tol2) { hsum += md[k]; in++; }
    }
    /* keypoints that can have a partner: those inside the overlap of the two views */
    int na = count_inside(A, sx, sy), nb = 0;
    for (int j = 0; j < B->n; j++) {
        float x = B->kp[j].x * kx - sx, y = B->kp[j].y * ky - sy;
        nb += x >= 0 && y >= 0 && x < A->w && y < A->h;
    }
    /* fewer than 10 keypoints prove little: count at least min(10, larger set) */
    int nmin = na < nb ? na : nb, nmax = A->n > B->n ? A->n : B->n, floor_n = nmax < 10 ? nmax : 10;
    double r = (double)in / (nmin > floor_n ? nmin : floor_n), mham = in ? hsum / in : 64.0;
    if (r > 1) r = 1;
    res = 100.0 * pow(1 - r, 3) + mham / 4;
    if (res > 100) res = 100;
done:
    free(bestA); free(distA); free(bestB); free(distB); free(md); free(mx); free(my);
    return res;
}

/* ------------------------------------------------------------------ colour feature */

#define CF_SIDE 128

JNIEXPORT jshortArray JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_colorFeature(
    JNIEnv *env, jclass cls, jobject bmp, jint block)
{
    (void)cls;
    int L = block < 2 ? 2 : (block > 16 ? 16 : block), bins = L * L * L, n = CF_SIDE * CF_SIDE;
    float *p = load_planes(env, bmp, CF_SIDE, CF_SIDE, 3);
    if (!p) return NULL;
    double *hist = calloc((size_t)4 * bins, sizeof(double));
    jshort *out = malloc(sizeof(jshort) * 4 * bins);
    jshortArray res = NULL;
    if (hist && out) {
        /* exposure normalisation: map the grey mean to 128 and the grey deviation to 56 */
        double mean = 0, sq = 0;
        for (int i = 0; i < n; i++) {
            double v = 0.299 * p[i] + 0.587 * p[n + i] + 0.114 * p[2 * n + i];
            mean += v; sq += v * v;
        }
        mean /= n;
        double sd = sqrt(fmax(sq / n - mean * mean, 0));
        float gain = (float)(56 / fmax(28, fmin(112, sd))), step = 256.0f / L;
        for (int y = 0; y < CF_SIDE; y++)
            for (int x = 0; x < CF_SIDE; x++) {
                int reg = (y >= CF_SIDE / 2) * 2 + (x >= CF_SIDE / 2), i = y * CF_SIDE + x;
                int lo[3];
                float fr[3];
                for (int c = 0; c < 3; c++) {  /* soft binning between bin centres */
                    float v = (float)((p[c * n + i] - mean) * gain + 128) / step - 0.5f;
                    if (v < 0) v = 0;
                    if (v > L - 1) v = (float)(L - 1);
                    lo[c] = (int)v;
                    if (lo[c] > L - 2) lo[c] = L - 2;
                    fr[c] = v - lo[c];
                }
                for (int k = 0; k < 8; k++) {
                    double wgt = 1;
                    int idx = 0;
                    for (int c = 0; c < 3; c++) {
                        int hi = (k >> c) & 1;
                        wgt *= hi ? fr[c] : 1 - fr[c];
                        idx = idx * L + lo[c] + hi;
                    }
                    hist[reg * bins + idx] += wgt;
                }
            }
        /* smooth each region's histogram with [1 2 1]/4 along each colour axis, so that small
           colour shifts (exposure, white balance) move little weight */
        for (int r = 0; r < 4; r++)
            for (int ax = 0, st = L * L; ax < 3; ax++, st /= L) {
                double *hh = hist + r * bins, line[16];
                for (int i = 0; i < bins; i++) {
                    if ((i / st) % L) continue;   /* start of a line along this axis */
                    for (int k = 0; k < L; k++) line[k] = hh[i + k * st];
                    for (int k = 0; k < L; k++)
                        hh[i + k * st] = 0.5 * line[k] + 0.25 * (line[k > 0 ? k - 1 : k] + line[k < L - 1 ? k + 1 : k]);
                }
            }
        /* each region sums to 8192 */
        double scale = 8192.0 / (n / 4);
        for (int i = 0; i < 4 * bins; i++) out[i] = (jshort)lrint(hist[i] * scale);
        res = (*env)->NewShortArray(env, 4 * bins);
        if (res) (*env)->SetShortArrayRegion(env, res, 0, 4 * bins, out);
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); res = NULL; }
    }
    free(p); free(hist); free(out);
    return res;
}

JNIEXPORT jdouble JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_computeFeatureCosineSimiliarity(
    JNIEnv *env, jclass cls, jshortArray f1, jshortArray f2)
{
    (void)cls;
    if (!f1 || !f2) return 0.0;
    jsize n = (*env)->GetArrayLength(env, f1);
    if (n <= 0 || n != (*env)->GetArrayLength(env, f2)) return 0.0;
    jshort *a = malloc(sizeof(jshort) * n), *b = malloc(sizeof(jshort) * n);
    double ab = 0, aa = 0, bb = 0;
    if (a && b) {
        (*env)->GetShortArrayRegion(env, f1, 0, n, a);
        (*env)->GetShortArrayRegion(env, f2, 0, n, b);
        for (jsize i = 0; i < n; i++) {
            ab += (double)a[i] * b[i]; aa += (double)a[i] * a[i]; bb += (double)b[i] * b[i];
        }
    }
    free(a); free(b);
    return (aa > 0 && bb > 0) ? ab / sqrt(aa * bb) : 0.0;
}

JNIEXPORT void JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_releaseFeature(
    JNIEnv *env, jclass cls, jlong feat)
{
    /* Colour features are Java arrays; this library hands out no feature handles. */
    (void)env; (void)cls; (void)feat;
}

/* ------------------------------------------------------------------ perceptual hash */

static int cmp_double(const void *a, const void *b)
{
    double x = *(const double *)a, y = *(const double *)b;
    return x < y ? -1 : (x > y);
}

JNIEXPORT jlong JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_phashDigest2(
    JNIEnv *env, jclass cls, jobject bmp)
{
    (void)cls;
    float *g = load_planes(env, bmp, 32, 32, 1);
    if (!g) return 0;
    double cosv[9][32], tmp[9][32], coef[64], sorted[64];
    for (int u = 0; u < 9; u++)
        for (int x = 0; x < 32; x++) cosv[u][x] = cos(3.14159265358979323846 * (2 * x + 1) * u / 64.0);
    for (int u = 0; u < 9; u++)          /* DCT along x, first 9 frequencies */
        for (int y = 0; y < 32; y++) {
            double a = 0;
            for (int x = 0; x < 32; x++) a += g[y * 32 + x] * cosv[u][x];
            tmp[u][y] = a;
        }
    for (int v = 1; v < 9; v++)          /* along y; skip the DC row/column */
        for (int u = 1; u < 9; u++) {
            double a = 0;
            for (int y = 0; y < 32; y++) a += tmp[u][y] * cosv[v][y];
            coef[(v - 1) * 8 + u - 1] = a;
        }
    free(g);
    memcpy(sorted, coef, sizeof(coef));
    qsort(sorted, 64, sizeof(double), cmp_double);
    double med = 0.5 * (sorted[31] + sorted[32]);
    uint64_t hsh = 0;
    for (int i = 0; i < 64; i++)
        if (coef[i] > med) hsh |= (uint64_t)1 << i;
    if (hsh == 0) hsh = 1;   /* 0 means "no hash yet" to the callers */
    return (jlong)hsh;
}

JNIEXPORT jdouble JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_computeHashHammmingDistanceScore(
    JNIEnv *env, jclass cls, jlong h1, jlong h2)
{
    (void)env; (void)cls;
    return 1.0 - popc64((uint64_t)h1 ^ (uint64_t)h2) / 64.0;
}

/* ------------------------------------------------------------------ quality ratings */

/*
 * Block-weighted sharpness on the working grey image: in each 16x16 block with enough contrast,
 * the steepest step between neighbouring pixels relative to the block's range (about 1/(2.5*sigma)
 * for an edge blurred with sigma). Blocks are weighted by their range; 0..100.
 */
static float blur_score(const float *g, int w, int h)
{
    const int B = 16;
    double num = 0, den = 0;
    for (int by = 0; by + B <= h; by += B)
        for (int bx = 0; bx + B <= w; bx += B) {
            float mn = 1e9f, mxv = -1e9f, gm = 0;
            for (int y = by; y < by + B; y++)
                for (int x = bx; x < bx + B; x++) {
                    float v = g[y * w + x];
                    if (v < mn) mn = v;
                    if (v > mxv) mxv = v;
                    if (x + 1 < w) { float d = fabsf(g[y * w + x + 1] - v); if (d > gm) gm = d; }
                    if (y + 1 < h) { float d = fabsf(g[(y + 1) * w + x] - v); if (d > gm) gm = d; }
                }
            if (mxv - mn < 24) continue;   /* too flat to judge */
            num += gm; den += mxv - mn;    /* sum of ratios gm/range weighted by range */
        }
    if (den <= 0) return 0.f;
    double ratio = num / den;
    double sc = 100.0 * ratio / 0.5;
    return (float)(sc > 100 ? 100 : sc);
}

JNIEXPORT jfloat JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_rateBlockWeightedBlur(
    JNIEnv *env, jclass cls, jobject bmp)
{
    (void)cls;
    float *g;
    int w, h;
    if (!load_work_grey(env, bmp, WORK_SIDE, &g, &w, &h)) return 0.f;
    float s = blur_score(g, w, h);
    free(g);
    return s;
}

/*
 * Canny edge detector (sigma 1.4, hysteresis 10/20 grey levels per pixel) on a grey copy of at
 * most 512 px, so that a photo blurred by about 1% of its width keeps no edge at all. Returns
 * 100 - the percentage of 8x8 cells that hold an edge pixel.
 */
JNIEXPORT jfloat JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_rateCanny(
    JNIEnv *env, jclass cls, jobject bmp)
{
    (void)cls;
    float *g;
    int w, h, sw, sh;
    if (!bitmap_size(env, bmp, &sw, &sh)) return 0.f;
    if (!load_work_grey(env, bmp, CANNY_SIDE(sw > sh ? sw : sh), &g, &w, &h)) return 0.f;
    size_t n = (size_t)w * h;
    float *mag = calloc(n, sizeof(float));
    unsigned char *dir = calloc(n, 1), *edge = calloc(n, 1);
    int *stack = malloc(sizeof(int) * n);
    float res = 0.f;
    if (mag && dir && edge && stack && gauss(g, g, w, h, 1.4f)) {
        for (int y = 1; y < h - 1; y++)
            for (int x = 1; x < w - 1; x++) {
                const float *p = g + y * w + x;
                float gx = (p[-w + 1] + 2 * p[1] + p[w + 1] - p[-w - 1] - 2 * p[-1] - p[w - 1]) / 8;
                float gy = (p[w - 1] + 2 * p[w] + p[w + 1] - p[-w - 1] - 2 * p[-w] - p[-w + 1]) / 8;
                mag[y * w + x] = hypotf(gx, gy);
                float ax = fabsf(gx), ay = fabsf(gy);   /* 0: horiz, 1: vert, 2: diag, 3: anti */
                dir[y * w + x] = ay <= 0.4142f * ax ? 0 : (ax <= 0.4142f * ay ? 1 : (gx * gy > 0 ? 2 : 3));
            }
        const float lo = CANNY_LO, hi = CANNY_HI;
        int sp = 0, cnt = 0;
        static const int off[4][2] = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int y = 1; y < h - 1; y++)   /* non-maximum suppression: 1 = weak, 2 = strong */
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x, d = dir[i], o = off[d][1] * w + off[d][0];
                float m = mag[i];
                if (m < lo || m < mag[i + o] || m <= mag[i - o]) continue;
                edge[i] = m >= hi ? 2 : 1;
                if (edge[i] == 2) stack[sp++] = i;
            }
        while (sp > 0) {                  /* hysteresis: grow strong edges through weak ones */
            int i = stack[--sp];
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    int j = i + dy * w + dx;
                    if (edge[j] == 1) { edge[j] = 2; stack[sp++] = j; }
                }
        }
        int cw = (w + CANNY_CELL - 1) / CANNY_CELL, ch = (h + CANNY_CELL - 1) / CANNY_CELL;
        memset(dir, 0, (size_t)cw * ch);  /* reused: 1 = the cell holds an edge pixel */
        for (size_t i = 0; i < n; i++)
            if (edge[i] == 2) dir[(i / w) / CANNY_CELL * cw + (i % w) / CANNY_CELL] = 1;
        for (int i = 0; i < cw * ch; i++) cnt += dir[i];
        res = (float)(100.0 - 100.0 * cnt / (cw * ch));
    }
    free(g); free(mag); free(dir); free(edge); free(stack);
    return res;
}

/* Overall quality: 60% sharpness, 25% contrast, 15% exposure; always in [1, 100]. */
JNIEXPORT jfloat JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_rateEnsemble(
    JNIEnv *env, jclass cls, jobject bmp)
{
    (void)cls;
    float *g;
    int w, h;
    if (!load_work_grey(env, bmp, WORK_SIDE, &g, &w, &h)) return 0.f;
    size_t n = (size_t)w * h;
    double sum = 0, sq = 0;
    for (size_t i = 0; i < n; i++) { sum += g[i]; sq += (double)g[i] * g[i]; }
    double mean = sum / n, sd = sqrt(fmax(0, sq / n - mean * mean));
    double sharp = blur_score(g, w, h), contrast = fmin(100, sd / 64 * 100);
    double expo = 100 - fabs(mean - 128) / 128 * 100;
    free(g);
    double s = 0.6 * sharp + 0.25 * contrast + 0.15 * expo;
    return (float)(s < 1 ? 1 : (s > 100 ? 100 : s));
}

/* ------------------------------------------------------------------ translation */

#define TS 64

/*
 * NCC of a against b sampled bilinearly at p + (dx, dy), over the overlap (at least half the
 * image). With match != NULL, also the share of overlap pixels that agree within 0.25 standard
 * deviations once mean and contrast are matched.
 */
static double ncc_at(const float *a, const float *b, float dx, float dy, double *match)
{
    double sa = 0, sb = 0, saa = 0, sbb = 0, sab = 0, ma = 0, mb = 0, ka = 0, kb = 0, r = 0;
    int cnt = 0, good = 0;
    if (match) *match = 0;
    for (int pass = 0; pass < (match ? 2 : 1); pass++) {
        for (int y = 0; y < TS; y++) {
            float by = y + dy;
            if (by < 0 || by > TS - 1) continue;
            int y0 = by >= TS - 1 ? TS - 2 : (int)by;
            float fy = by - y0;
            for (int x = 0; x < TS; x++) {
                float bx = x + dx;
                if (bx < 0 || bx > TS - 1) continue;
                int x0 = bx >= TS - 1 ? TS - 2 : (int)bx;
                float fx = bx - x0;
                const float *q = b + y0 * TS + x0;
                double v = (1 - fy) * ((1 - fx) * q[0] + fx * q[1]) + fy * ((1 - fx) * q[TS] + fx * q[TS + 1]);
                double u = a[y * TS + x];
                if (pass) { good += fabs((u - ma) * ka - (v - mb) * kb) < 0.25; continue; }
                cnt++; sa += u; sb += v; saa += u * u; sbb += v * v; sab += u * v;
            }
        }
        if (pass) break;
        if (cnt < TS * TS / 2) return 0;
        ma = sa / cnt; mb = sb / cnt;
        double va = saa / cnt - ma * ma, vb = sbb / cnt - mb * mb, cv = sab / cnt - ma * mb;
        if (va < 1e-4 || vb < 1e-4) {   /* a flat image: alike only if both are flat and equal */
            r = (va < 1e-4 && vb < 1e-4 && fabs(ma - mb) < 8) ? 1 : 0;
            if (match) *match = r;
            return r;
        }
        r = cv / sqrt(va * vb);
        ka = 1 / sqrt(va); kb = 1 / sqrt(vb);
    }
    if (match) *match = (double)good / cnt;
    return r;
}

/*
 * Scores how well the two photos match when one is shifted against the other. x and y give the
 * largest shift searched as a fraction of width and height (0 or less: 10%, at most 30%).
 * Returns {correlation at the best shift, share of matching pixels there}, each clamped to 0..1.
 */
JNIEXPORT jfloatArray JNICALL Java_com_tencent_aladdin_phominator_jni_PCTools_calTranslationScore(
    JNIEnv *env, jclass cls, jobject b1, jobject b2, jfloat x, jfloat y)
{
    (void)cls;
    jfloat out[2] = {0, 0};
    float *a = load_planes(env, b1, TS, TS, 1), *b = a ? load_planes(env, b2, TS, TS, 1) : NULL;
    if (a && b && gauss(a, a, TS, TS, 1.0f) && gauss(b, b, TS, TS, 1.0f)) {
        float fx = (x > 0 && x == x) ? (x > 0.3f ? 0.3f : x) : 0.1f;
        float fy = (y > 0 && y == y) ? (y > 0.3f ? 0.3f : y) : 0.1f;
        int rx = (int)ceilf(fx * TS), ry = (int)ceilf(fy * TS);
        double best = -2;
        int bx = 0, by = 0;
        for (int dy = -ry; dy <= ry; dy++)
            for (int dx = -rx; dx <= rx; dx++) {
                double r = ncc_at(a, b, (float)dx, (float)dy, NULL);
                if (r > best) { best = r; bx = dx; by = dy; }
            }
        /* sub-pixel refinement */
        float sx = (float)bx, sy = (float)by, step = 0.5f;
        for (int it = 0; it < 3; it++, step *= 0.5f) {
            float cx = sx, cy = sy;
            for (int k = 0; k < 4; k++) {
                float tx = cx + (k == 0 ? step : k == 1 ? -step : 0), ty = cy + (k == 2 ? step : k == 3 ? -step : 0);
                double r = ncc_at(a, b, tx, ty, NULL);
                if (r > best) { best = r; sx = tx; sy = ty; }
            }
        }
        double match;
        best = ncc_at(a, b, sx, sy, &match);
        out[0] = (float)(best < 0 ? 0 : (best > 1 ? 1 : best));
        out[1] = (float)match;
    }
    free(a); free(b);
    jfloatArray res = (*env)->NewFloatArray(env, 2);
    if (res) (*env)->SetFloatArrayRegion(env, res, 0, 2, out);
    return res;
}
