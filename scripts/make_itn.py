#!/usr/bin/python3
# Writes the number-normalization (ITN) data that QuickReplyPostProcessor.formatAsr loads through
# NumberLexicon: itn-model.bin and itn-lexicon.bin, into src/main/assets/itn/.
#   itn-model.bin:   big-endian "ITN1", 262144 slots, n, bias (float), n x (slot int, weight float).
#                    A slot is the FNV-1a hash of a feature string (UTF-16 units) mod 262144; the
#                    score of a numeral is bias plus the weights of its features, and it is written
#                    as digits when the logistic of the score is at least 0.5.
#   itn-lexicon.bin: big-endian "ITL1", n, n x (u16 length, UTF-8 word, int frequency): words in
#                    which a numeral is part of the word (feature "D:f<digits of frequency+1, minus 1>").
import os
import struct

BIAS = -0.5
WEIGHTS = {
    # the character after the numeral
    "R1:号": 3.0, "R1:月": 3.0, "R1:年": 3.0, "R1:日": 2.5, "R1:点": 2.0, "R1:分": 2.0,
    "R1:秒": 2.0, "R1:元": 3.0, "R1:块": 2.5, "R1:岁": 3.0, "R1:个": 1.5, "R1:次": 1.5,
    "R1:些": -3.0, "R1:样": -3.0, "R1:起": -3.0, "R1:直": -3.0, "R1:定": -3.0, "R1:般": -3.0,
    # the character before it
    "L1:第": 2.5, "L1:统": -3.0, "L1:唯": -3.0, "L1:万": -2.0,
    # the numeral itself
    "S:scale": 1.0, "S:len1": -1.5, "S:len2": 0.5, "S:len3": 1.0, "S:puredigits": 0.5,
    # found in the lexicon: the more frequent the word, the stronger the pull to keep it
    "D:f2": -1.5, "D:f3": -2.5, "D:f4": -3.5, "D:f5": -4.5,
}
LEXICON = {
    "一起": 5000, "一样": 8000, "一些": 9000, "一直": 7000, "一定": 6000, "一般": 6500,
    "统一": 3000, "唯一": 2000, "万一": 1500, "十分": 4000, "一心一意": 200, "三心二意": 100,
    "五颜六色": 150, "乱七八糟": 300, "一会儿": 2500, "第一": 100,
}


def fnv1a(text):
    h = 0x811C9DC5
    raw = text.encode("utf-16-be")
    for i in range(0, len(raw), 2):
        h = ((h ^ (raw[i] << 8 | raw[i + 1])) * 16777619) & 0xFFFFFFFF
    return h % 262144


def main():
    here = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "itn")
    slots = {}
    for feature, weight in WEIGHTS.items():
        slot = fnv1a(feature)
        slots[slot] = slots.get(slot, 0.0) + weight
    with open(os.path.join(here, "itn-model.bin"), "wb") as f:
        f.write(struct.pack(">Iiif", 0x49544E31, 262144, len(slots), BIAS))
        for slot in sorted(slots):
            f.write(struct.pack(">if", slot, slots[slot]))
    with open(os.path.join(here, "itn-lexicon.bin"), "wb") as f:
        f.write(struct.pack(">Ii", 0x49544C31, len(LEXICON)))
        for word in sorted(LEXICON):
            raw = word.encode("utf-8")
            f.write(struct.pack(">H", len(raw)) + raw + struct.pack(">i", LEXICON[word]))


if __name__ == "__main__":
    main()
