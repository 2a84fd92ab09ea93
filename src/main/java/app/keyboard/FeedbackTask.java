/*
 * Performs one of four feedback actions, keyed by mode. Mode 0 vibrates when key haptics are on
 * and plays a key sound whose source depends on the sound style. "keypress" uses a system sound
 * effect, "custom" plays a user file through a SoundPool cached on the service, and any other
 * style, or any custom failure, uses the JsBridge tone. Mode 1 reposts the task as mode 2 on the
 * main thread, where a share of the selected text starts on the service executor. The remaining
 * mode vibrates once for each new voice-ready revision.
 */
package app.keyboard;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;

import java.io.File;

import app.result.ResultUtils;

/** 按键反馈（震动、按键音）、分享选中文字与语音就绪震动。 */
public final class FeedbackTask implements l0.a_2 {
    public final int mode;
    public final QuickReplyService service;
    public final JsBridge helper;

    public FeedbackTask(int mode, JsBridge helper, QuickReplyService service) {
        this.mode = mode;
        this.service = service;
        this.helper = helper;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                QuickReplyService self = service;
                if (KeyboardPrefs.isKeyHapticOn(self)) {
                    JsBridge jsBridge = helper;
                    jsBridge.vibrateKey();
                }
                if (KeyboardPrefs.isKeySoundOn(self)) {
                    JsBridge jsBridge2 = helper;
                    QuickReplyService target = jsBridge2.service;
                    String kind = KeyboardPrefs.getKeySoundStyle(target);
                    // The volume preference is scaled from 0..100 to 0.0..1.0, so 60 becomes 0.6;
                    // errors from the audio service are swallowed with no fallback tone.
                    if (kind.equals("keypress")) {
                        try {
                            Object audioObj = target.getSystemService("audio");
                            AudioManager audio = audioObj instanceof AudioManager ? (AudioManager) audioObj : null;
                            if (audio != null) {
                                float vol = KeyboardPrefs.getKeySoundVolume(target) / 100.0f;
                                audio.playSoundEffect(5, vol);
                            }
                        } catch (Throwable exception) {
                            // 系统音效不可用时忽略
                        }
                    } else if (kind.equals("custom")) {
                        File file = KeyboardPrefs.getCustomKeySoundFile(target);
                        // A missing custom file falls back to the built-in tone.
                        if (!file.isFile()) {
                            jsBridge2.playKeyTone();
                        } else {
                            // The file's modification time is the cache key, so replacing the file
                            // changes mtime and forces the pool to be rebuilt.
                            long mtime = file.lastModified();
                            SoundPool pool = target.keySoundPool;
                            // 首次使用或文件已更换时重新加载音效
                            if (pool == null || target.keySoundModified != mtime) {
                                if (pool != null) {
                                    // The old pool is released before a new one replaces it.
                                    pool.release();
                                }
                                Object builder;
                                try {
                                    AudioAttributes attrs = new AudioAttributes.Builder()
                                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                            .build();
                                    // The pool allows a single stream; a build failure is captured
                                    // as a Failure and becomes a fallback tone.
                                    builder = new SoundPool.Builder()
                                            .setMaxStreams(1)
                                            .setAudioAttributes(attrs)
                                            .build();
                                } catch (Throwable t) {
                                    builder = new app.result.Failure(t);
                                }
                                SoundPool freephase = (SoundPool) (!(builder instanceof app.result.Failure) ? builder : null);
                                if (freephase == null) {
                                    jsBridge2.playKeyTone();
                                    return app.result.Unit.INSTANCE;
                                }
                                int sound;
                                try {
                                    // A load id of 0, whether returned or set after an exception,
                                    // marks the new pool unusable, so it is released and the tone
                                    // plays instead.
                                    sound = freephase.load(file.getPath(), 1);
                                } catch (Throwable t) {
                                    sound = 0;
                                }
                                if (sound == 0) {
                                    freephase.release();
                                    jsBridge2.playKeyTone();
                                    return app.result.Unit.INSTANCE;
                                }
                                target.keySoundPool = freephase;
                                target.keySoundId = sound;
                                target.keySoundModified = mtime;
                                // The loaded flag starts false and is raised only from outside
                                // this method, so in this same call the branch below plays the
                                // fallback tone unless the listener has already set it.
                                target.keySoundLoaded = false;
                                freephase.setOnLoadCompleteListener(new SoundLoadListener(target));
                            }
                            SoundPool player = target.keySoundPool;
                            if (player == null) {
                                jsBridge2.playKeyTone();
                            } else if (!target.keySoundLoaded) {
                                jsBridge2.playKeyTone();
                            } else {
                                float volume = KeyboardPrefs.getKeySoundVolume(target) / 100.0f;
                                Object play;
                                try {
                                    // Plays on both channels at the same volume, priority 1, no
                                    // loop and normal rate; only a thrown exception triggers the
                                    // fallback tone.
                                    play = player.play(target.keySoundId, volume, volume, 1, 0, 1.0f);
                                } catch (Throwable t) {
                                    play = new app.result.Failure(t);
                                }
                                if (ResultUtils.exceptionOrNull(play) != null) {
                                    jsBridge2.playKeyTone();
                                }
                            }
                        }
                    } else {
                        jsBridge2.playKeyTone();
                    }
                }
                return app.result.Unit.INSTANCE;
            case 1:
                QuickReplyService partial = service;
                // Mode 1 does no work itself and reruns the share step as mode 2 on the main
                // thread.
                FeedbackTask sub = new FeedbackTask(2, helper, partial);
                partial.runOnMainThread(sub);
                return app.result.Unit.INSTANCE;
            case 2:
                JsBridge link = helper;
                QuickReplyService svc = service;
                // Blocked sharing and a missing input connection each show a bilingual toast;
                // neither starts a fetch.
                if (QuickReplyService.isShareBlocked(svc)) {
                    JsBridge.showToast(svc, "此输入框不支持分享", "Sharing is unavailable in this field");
                } else {
                    InputConnection connection = svc.getCurrentInputConnection();
                    if (connection == null) {
                        JsBridge.showToast(svc, "请先选中要分享的文字", "Select some text to share first");
                    } else if (!svc.shareInProgress) {
                        // The flag is set before the task is queued, so a second request while it
                        // is set does nothing; the task receives both generation tokens.
                        svc.shareInProgress = true;
                        TextFetchTask task = new TextFetchTask(link, connection, svc, svc.inputGeneration, svc.hwKeyGeneration);
                        svc.executor.execute(task);
                    }
                }
                return app.result.Unit.INSTANCE;
            default:
                QuickReplyService topService = service;
                JsBridge topHelper = helper;
                if (KeyboardPrefs.isVoiceReadyHaptic(topService)) {
                    RecordingSession engine = topService.engine;
                    long revision = engine.readyRevision;
                    // Only a positive revision different from the last vibrated one counts;
                    // storing it first gives one vibration per revision, so revisions 3, 3, 4
                    // vibrate twice.
                    if (revision > 0 && revision != topService.voiceReadyRevision.get()) {
                        topService.voiceReadyRevision.set(revision);
                        topHelper.vibrateKey();
                    }
                }
                return app.result.Unit.INSTANCE;
        }
    }
}
