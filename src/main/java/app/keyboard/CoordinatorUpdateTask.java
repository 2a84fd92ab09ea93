/*
 * Applies one of two updates to the service. Mode 0 forwards a single code point from a hardware
 * key to the engine's sendKey, after checking the hardware-key generation and recording one key
 * press. During that send it swaps the engine's stampSeq to the key's timestamp. Mode 1 copies
 * download progress into the service when the given NetworkModelClient is still the active
 * download, derives a clamped percentage and publishes status 7.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import app.dict2.QuickReplyEngine;

/** mode 0：把硬件键盘字符交给协调器；mode 1：更新模型下载进度。 */
public final class CoordinatorUpdateTask implements l0.a_2 {
    public final int mode;
    public final QuickReplyService service;
    public final Object payload;
    public final long gen;
    public final long timestamp;

    public CoordinatorUpdateTask(String payload, QuickReplyService service, long gen, long timestamp) {
        this.mode = 0;
        this.payload = payload;
        this.service = service;
        this.gen = gen;
        this.timestamp = timestamp;
    }

    /**
     * In mode 1 the gen field holds bytes downloaded and timestamp holds total bytes.
     */
    public CoordinatorUpdateTask(QuickReplyService service, NetworkModelClient payload, long gen, long timestamp) {
        this.mode = 1;
        this.service = service;
        this.payload = payload;
        this.gen = gen;
        this.timestamp = timestamp;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                String character = (String) payload;
                QuickReplyService target = service;
                // Only a string of exactly one code point passes: "a" or a surrogate pair such as
                // an emoji is accepted, while "ab" or "" is rejected.
                if (character.length() > 4096 || character.codePointCount(0, character.length()) != 1) {
                    return app.result.Unit.INSTANCE;
                }
                long token = gen;
                if (token != target.hwKeyGeneration) {
                    DebugLog.log("hwkey", "staleGen bridge=hwKeyChar gen=" + token);
                    return app.result.Unit.INSTANCE;
                }
                AppPrefs.INSTANCE.recordKeyPresses(target.getApplicationContext(), 1);
                QuickReplyEngine coordinator = target.coordinator;
                long stamp = timestamp;
                long previous = coordinator.stampSeq;
                // stampCounter only moves forward: it is raised to the key's timestamp when that
                // is larger and otherwise left as is.
                if (stamp > coordinator.stampCounter) {
                    coordinator.stampCounter = stamp;
                }
                // 发送期间临时使用本次按键的时间戳
                coordinator.stampSeq = stamp;
                try {
                    QuickReplyEngine engine = target.coordinator;
                    engine.sendKey(character.codePointAt(0), true);
                    return app.result.Unit.INSTANCE;
                } finally {
                    // The previous stampSeq is restored even if sendKey throws, so the override
                    // covers only this key.
                    coordinator.stampSeq = previous;
                }
            default:
                QuickReplyService svc = service;
                // Reference comparison: progress from a download that has since been replaced is
                // ignored.
                if (svc.activeDownload == (NetworkModelClient) payload) {
                    long done = gen;
                    svc.downloadedBytes = done;
                    long total = timestamp;
                    svc.totalBytes = total;
                    // A total of zero or less means the size is unknown, reported as percent -1.
                    if (total <= 0) {
                        svc.downloadPercent = -1;
                    } else {
                        // Example: done 2500 and total 10000 give 25; a negative done counts as 0,
                        // and the result is clamped to 0..100, so done beyond total gives 100.
                        long safe = done < 0 ? 0 : done;
                        long percent = (safe * 100L) / total;
                        svc.downloadPercent = (int) (percent < 0 ? 0 : (percent > 100 ? 100 : percent));
                    }
                    QuickReplyService.publishStatus(7, svc, null, null, null);
                }
                return app.result.Unit.INSTANCE;
        }
    }
}
