#!/usr/bin/python3
# Writes the model files the replacement server serves under /models/<id>/ (this folder), and the
# catalog the app reads (src/main/assets/asr-models.json) with each file's sha256 and size.
# The speech files are stand-ins: the sherpa-onnx replacement (stubs/com/k2fsa/sherpa/onnx) only
# checks that they exist and that tokens.txt is not empty. The encoder is served gzipped, to
# exercise the gunzip path (downloadPath, downloadSha256, downloadBytes).
import gzip
import hashlib
import json
import os

HERE = os.path.dirname(os.path.abspath(__file__))
CATALOG = os.path.join(HERE, "..", "..", "..", "main", "assets", "asr-models.json")

TOKENS = ["<blk> 0", "<sos/eos> 1", "<unk> 2"] + [
    "%s %d" % (c, i + 3) for i, c in enumerate("的一是不了在人有我他这个们中来上大为和国地到以说时要就出会可也你对生能而子那得于着下自之年过发后作里用道行所然家种")]
PUNCT = b"stand-in punctuation model for the sherpa-onnx replacement\n"


def sha(data):
    return hashlib.sha256(data).hexdigest()


def write(model_id, name, data):
    folder = os.path.join(HERE, model_id)
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name), "wb") as f:
        f.write(data)


def main():
    tokens = ("\n".join(TOKENS) + "\n").encode("utf-8")
    encoder = b"stand-in streaming encoder for the sherpa-onnx replacement\n" * 64
    decoder = b"stand-in streaming decoder for the sherpa-onnx replacement\n"
    joiner = b"stand-in streaming joiner for the sherpa-onnx replacement\n"
    encoder_gz = gzip.compress(encoder, mtime=0)
    asr = "zipformer-zh-en-stream"
    write(asr, "encoder.int8.onnx.gz", encoder_gz)
    write(asr, "decoder.onnx", decoder)
    write(asr, "joiner.int8.onnx", joiner)
    write(asr, "tokens.txt", tokens)
    punc = "ct-punc-zh-en"
    write(punc, "model.int8.onnx", PUNCT)
    catalog = {"models": [
        {"id": asr, "title": "流式语音识别（中英）", "role": "asr-streaming", "version": "1", "urls": [],
         "files": [
             {"path": "asr-model/encoder.int8.onnx", "sha256": sha(encoder), "bytes": len(encoder),
              "downloadPath": "encoder.int8.onnx.gz", "gunzip": True,
              "downloadSha256": sha(encoder_gz), "downloadBytes": len(encoder_gz)},
             {"path": "asr-model/decoder.onnx", "sha256": sha(decoder), "bytes": len(decoder), "downloadPath": "decoder.onnx"},
             {"path": "asr-model/joiner.int8.onnx", "sha256": sha(joiner), "bytes": len(joiner), "downloadPath": "joiner.int8.onnx"},
             {"path": "asr-model/tokens.txt", "sha256": sha(tokens), "bytes": len(tokens), "downloadPath": "tokens.txt"}]},
        {"id": punc, "title": "标点恢复（中英）", "role": "punctuation", "version": "1", "urls": [],
         "files": [{"path": "punctuation/model.int8.onnx", "sha256": sha(PUNCT), "bytes": len(PUNCT),
                    "downloadPath": "model.int8.onnx"}]}]}
    with open(CATALOG, "w", encoding="utf-8") as f:
        json.dump(catalog, f, ensure_ascii=False, indent=1)
        f.write("\n")


if __name__ == "__main__":
    main()
