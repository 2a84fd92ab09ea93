#!/usr/bin/python3
# Builds the tiny handwriting model and its vocabulary (model.int8.onnx, vocab.json) into
# src/main/assets/ochwpro/. Run with Debian's python3-onnx: /usr/bin/python3 scripts/make_ink_model.py
#
# Inputs as InkRecognizer.kt feeds them: points float[1,T,5] (x, y, dx, dy, pen per point) and
# mask bool[1,T]. Output: float[1,V] logits. The model takes the masked mean of the five features
# and of their squares (ten numbers) and applies a fixed linear layer, so the same strokes always
# give the same scores and different strokes give different top candidates.
import json
import os

import onnx
from onnx import TensorProto, helper

CHARS = list("一二三四五六七八九十人大小口中日月山水火木土上下左右天王文不了是我你他的在有个来到说们出")
FEATURES = 10


def weights(rows, cols, seed=20261244):
    # A fixed linear congruential sequence, mapped to [-2, 2).
    state = seed
    out = []
    for _ in range(rows * cols):
        state = (state * 1103515245 + 12345) % (1 << 31)
        out.append((state / float(1 << 31)) * 4.0 - 2.0)
    return out


def build():
    v = len(CHARS)
    nodes = [
        helper.make_node("Cast", ["mask"], ["m"], to=TensorProto.FLOAT),
        helper.make_node("Unsqueeze", ["m", "axis2"], ["m3"]),
        helper.make_node("Mul", ["points", "m3"], ["pm"]),
        helper.make_node("Mul", ["pm", "points"], ["pm2"]),
        helper.make_node("Concat", ["pm", "pm2"], ["feat"], axis=2),
        helper.make_node("ReduceSum", ["feat", "axis1"], ["sum"], keepdims=0),
        helper.make_node("ReduceSum", ["m", "axis1"], ["count"], keepdims=1),
        helper.make_node("Max", ["count", "one"], ["count1"]),
        helper.make_node("Div", ["sum", "count1"], ["mean"]),
        helper.make_node("Gemm", ["mean", "W", "B"], ["logits"]),
    ]
    inits = [
        helper.make_tensor("axis1", TensorProto.INT64, [1], [1]),
        helper.make_tensor("axis2", TensorProto.INT64, [1], [2]),
        helper.make_tensor("one", TensorProto.FLOAT, [1], [1.0]),
        helper.make_tensor("W", TensorProto.FLOAT, [FEATURES, v], weights(FEATURES, v)),
        helper.make_tensor("B", TensorProto.FLOAT, [v], weights(1, v, seed=7)),
    ]
    graph = helper.make_graph(
        nodes, "ochwpro-tiny",
        [helper.make_tensor_value_info("points", TensorProto.FLOAT, [1, "T", 5]),
         helper.make_tensor_value_info("mask", TensorProto.BOOL, [1, "T"])],
        [helper.make_tensor_value_info("logits", TensorProto.FLOAT, [1, v])],
        inits)
    model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 13)], producer_name="make_model.py")
    model.ir_version = 7
    onnx.checker.check_model(model)
    return model


if __name__ == "__main__":
    here = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "ochwpro")
    onnx.save(build(), os.path.join(here, "model.int8.onnx"))
    with open(os.path.join(here, "vocab.json"), "w", encoding="utf-8") as f:
        json.dump({"chars": CHARS}, f, ensure_ascii=False)
        f.write("\n")
