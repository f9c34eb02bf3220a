/*
 * Stand-in for the native engine "digalo", which this project cannot have. It implements the five
 * native methods of br.voz.digalo.Motor and hands the speech on to Debian's espeak-ng (Brazilian
 * Portuguese; Pedro is espeak-ng's male voice, Joana a female variant). It is not the engine itself.
 */
#include <jni.h>
#include <stdatomic.h>
#include <string.h>
#include <time.h>
#include <espeak-ng/speak_lib.h>

typedef struct {
    JNIEnv *env;
    jobject callback;
    jmethodID audioAvailable;
    int maxBytes;
} Fala;

static int taxa;                /* espeak-ng's own sample rate, once iniciar succeeded */
static Fala *atual;             /* the synthesis in progress, on the motor thread */
static atomic_int parar;        /* pararFala asks the synthesis in progress to stop */
static atomic_int falando;      /* a synthesis is in progress */
static atomic_llong progresso;  /* when it last handed on audio, in ms */

static long long agoraMs(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static int abrirVoz(int voz) {
    return espeak_SetVoiceByName(voz == 1 ? "pt-br+f3" : "pt-br");
}

/* espeak-ng's callback: hands the 16-bit PCM on in pieces of at most getMaxBufferSize() bytes. */
static int entregar(short *wav, int amostras, espeak_EVENT *eventos) {
    JNIEnv *env = atual->env;
    int bytes = wav ? amostras * 2 : 0;
    for (int inicio = 0; inicio < bytes && !parar; inicio += atual->maxBytes) {
        int n = bytes - inicio < atual->maxBytes ? bytes - inicio : atual->maxBytes;
        jbyteArray pedaco = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, pedaco, 0, n, (jbyte *) wav + inicio);
        (*env)->CallIntMethod(env, atual->callback, atual->audioAvailable, pedaco, 0, n);
        (*env)->DeleteLocalRef(env, pedaco);
        if ((*env)->ExceptionCheck(env)) {
            return 1;
        }
        progresso = agoraMs();
    }
    return parar ? 1 : 0;
}

JNIEXPORT jboolean JNICALL Java_br_voz_digalo_Motor_iniciar(JNIEnv *env, jobject motor, jobject assets) {
    taxa = espeak_Initialize(AUDIO_OUTPUT_SYNCHRONOUS, 100, NULL, espeakINITIALIZE_DONT_EXIT);
    if (taxa <= 0) {
        return JNI_FALSE;
    }
    espeak_SetSynthCallback(entregar);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_br_voz_digalo_Motor_amostragem(JNIEnv *env, jobject motor, jint voz) {
    return taxa > 0 && abrirVoz(voz) == EE_OK ? taxa : -1;
}

/* Android's speech rate and pitch, 100 = normal, scale espeak-ng's own defaults. */
JNIEXPORT jint JNICALL Java_br_voz_digalo_Motor_sintetizar(JNIEnv *env, jobject motor, jstring texto,
                                                           jint voz, jint velocidade, jint tom, jobject callback) {
    jclass tipo = (*env)->GetObjectClass(env, callback);
    Fala fala = {env, callback, (*env)->GetMethodID(env, tipo, "audioAvailable", "([BII)I"),
                 (*env)->CallIntMethod(env, callback, (*env)->GetMethodID(env, tipo, "getMaxBufferSize", "()I"))};
    if (abrirVoz(voz) != EE_OK) {
        return -1;
    }
    espeak_SetParameter(espeakRATE, espeak_GetParameter(espeakRATE, 0) * velocidade / 100, 0);
    int agudo = espeak_GetParameter(espeakPITCH, 0) * tom / 100;
    espeak_SetParameter(espeakPITCH, agudo > 100 ? 100 : agudo, 0);

    const char *utf = (*env)->GetStringUTFChars(env, texto, NULL);
    atual = &fala;
    parar = 0;
    progresso = agoraMs();
    falando = 1;
    espeak_ERROR erro = espeak_Synth(utf, strlen(utf) + 1, 0, POS_CHARACTER, 0, espeakCHARS_UTF8, NULL, NULL);
    falando = 0;
    (*env)->ReleaseStringUTFChars(env, texto, utf);
    return erro == EE_OK ? 0 : -1;
}

JNIEXPORT void JNICALL Java_br_voz_digalo_Motor_pararFala(JNIEnv *env, jobject motor) {
    parar = 1;
}

/* True while a synthesis has handed on no audio for longer than timeoutMs. */
JNIEXPORT jboolean JNICALL Java_br_voz_digalo_Motor_travado(JNIEnv *env, jobject motor, jint timeoutMs) {
    return falando && agoraMs() - progresso > timeoutMs;
}
