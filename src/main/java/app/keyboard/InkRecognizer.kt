/*
 * Turns a JSON ink request into ranked character guesses by parsing and checking strokes, thinning
 * them to about 48 points, building per-point features, running a bundled ONNX model on the CPU
 * and converting the logits into up to eight candidates. recognize drives the whole path. On first
 * use, loadSession and loadVocab fill the shared session, environment and vocab fields, and later
 * calls reuse them. decodeScores then applies softmax and maps each output index to a vocab entry.
 */
package app.keyboard

import ai.onnxruntime.OnnxJavaType
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.quickreply.ime.QuickReplyService
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * ochwpro 手写识别后端：解析→预处理→推理→softmax top-8→vocab，纯 CPU。
 * 解析失败返回 error=failed，模型或 vocab 不可用返回 error=unavailable；预处理与推理中的异常照常外抛。
 *
 * 资产在 [assets/ochwpro]：
 *  - model.int8.onnx —— 量化模型
 *  - vocab.json —— id→char 表
 */
class InkRecognizer(
  val context: Context,
  @JvmField val service: QuickReplyService,
) {
  // 懒建。
  @Volatile
  @JvmField var session: OrtSession? = null
  /**
   * loadSession sets this before it assigns session, so a non-null session implies a non-null
   * environment.
   */
  var environment: OrtEnvironment? = null
  /**
   * An empty list means not yet loaded, because loadVocab stores only a non-empty table.
   */
  var vocab: List<String> = emptyList()
  @Volatile
  @JvmField var sessionFailed = false
  /**
   * Taken once per instance from the shared counter and used only as the e= tag in debug logs.
   */
  @JvmField val requestId = requestCounter.incrementAndGet()

  @JvmField val worker = InkExecutor(NamedThreadFactory(0, this))

  // 同步识别一条请求，返回结果（不在此处投递）。
  fun recognize(inkRequestId: Int, strokesJson: String): OchwproResult {
    // A parse failure reports "failed", which is kept distinct from "unavailable" for a missing
    // model or vocab.
    val request: InkRequest? = parseRequest(strokesJson)
    if (request == null) {
      DebugLog.log("inkSkip", "reason=parse e=$requestId ochwpro req=$inkRequestId")
      return OchwproResult(inkRequestId, "failed", emptyList())
    }
    val sess = session ?: loadSession() ?: run {
      return OchwproResult(inkRequestId, "unavailable", emptyList())
    }
    // loadVocab runs only while vocab is still empty, and it returns null when the table is
    // unreadable or empty.
    val voc = vocab.ifEmpty { loadVocab() } ?: run {
      return OchwproResult(inkRequestId, "unavailable", emptyList())
    }
    // 预处理：有 originalStrokeSizes 时只校验已抽稀的笔画点数；否则总点数 >48 时按比例均匀抽到约 48 点。
    @Suppress("UNCHECKED_CAST") var local: List<List<InkPoint>> = request.strokes as List<List<InkPoint>>
    @Suppress("UNCHECKED_CAST") val osizes = request.originalStrokeSizes as List<Int>?
    if (osizes != null) {
      // This rechecks what parseRequest already enforces, and a mismatch throws
      // IllegalArgumentException.
      require(osizes.size == local.size)
      val nOriginal = osizes.sum()
      val ratio = 48f / nOriginal
      osizes.indices.forEach { idx ->
        val os = osizes[idx]
        // Example: originals [100, 20] give nOriginal 120 and ratio 0.4, so the received strokes
        // must hold exactly 40 and 8 points. When nOriginal is 48 or less, each stroke must arrive
        // unthinned.
        if (os <= 0 || local[idx].size != (if (nOriginal <= 48) os else (os * ratio).roundToInt().coerceIn(1, os))) {
          throw IllegalArgumentException("invalid pre-decimated stroke sizes")
        }
      }
    } else {
      val total = local.sumOf { it.size }
      // Example: a total of 96 gives ratio 0.5, and a 10-point stroke gets target 5 and span 4. It
      // keeps indices 0, 2, 4, 6 and 9, so both endpoints survive.
      if (total > 48) {
        val ratio = 48f / total
        local = local.map { stroke ->
          val targetNew = (stroke.size * ratio).roundToInt().coerceIn(1, stroke.size)
          if (targetNew >= stroke.size) {
            stroke
          } else {
            // span is at least 1, so a target of 1 divides safely and keeps only index 0.
            val span = max(1, targetNew - 1)
            (0 until targetNew).map { i -> stroke[((stroke.size - 1).toLong() * i / span).toInt()] }
          }
        }
      }
    }
    // strokes 扁平化为 xs/ys/pen（每笔末点 pen=0 表抬笔）。
    val fx = ArrayList<Float>(); val fy = ArrayList<Float>(); val fp = ArrayList<Float>()
    for (chunk in local) {
      for ((i, p) in chunk.withIndex()) {
        fx += p.x; fy += p.y; fp += if (i == chunk.lastIndex) 0f else 1f
      }
    }
    val n = fx.size
    // 每点 5 维特征：包围盒归一坐标、相对前一点的位移、pen；无点时保留一帧全零。
    val feat = FloatArray(5 * max(n, 1))
    if (n != 0) {
      val minX = fx.min(); val maxX = fx.max()
      val minY = fy.min(); val maxY = fy.max()
      // A floor of 1 prevents division by zero for a single point or a straight line. Each axis is
      // scaled on its own, so the aspect ratio is not kept.
      val boxX = max(maxX - minX, 1f); val boxY = max(maxY - minY, 1f)
      // Starting from the first point makes the first point's deltas zero.
      var prevX = fx[0]; var prevY = fy[0]
      for (i in 0 until n) {
        val base = 5 * i
        feat[base] = (fx[i] - minX) / boxX
        feat[base + 1] = (fy[i] - minY) / boxY
        feat[base + 2] = (fx[i] - prevX) / boxX
        feat[base + 3] = (fy[i] - prevY) / boxY
        feat[base + 4] = fp[i]
        prevX = fx[i]; prevY = fy[i]
      }
    }
    val T = feat.size / 5
    // 推理：points[1, T, 5]，mask[1, T] 全真；取第 0 批输出的 logits 做 top-8。
    val env = checkNotNull(environment)
    val inferenceT0 = SystemClock.elapsedRealtime()
    // The nested use blocks close the output, the mask and the points tensor even when run throws.
    return OnnxTensor.createTensor(env, FloatBuffer.wrap(feat), longArrayOf(1, T.toLong(), 5)).use { points ->
      OnnxTensor.createTensor(env, ByteBuffer.wrap(ByteArray(T) { 1 }), longArrayOf(1, T.toLong()), OnnxJavaType.BOOL)
        .use { maskT ->
          sess.run(mapOf("points" to points, "mask" to maskT)).use { out ->
            @Suppress("UNCHECKED_CAST") val scores = (out[0].value as Array<FloatArray>)[0]
            DebugLog.log("inkInfer", "e=$requestId ochwpro req=$inkRequestId T=$T ms=${SystemClock.elapsedRealtime() - inferenceT0}")
            OchwproResult(inkRequestId, null, decodeScores(scores, voc))
          }
        }
    }
  }

  /** 防守解析：非法数据一律 null，不抛；笔画数 1..64，每笔点数 1..512。 */
  private fun parseRequest(json: String): InkRequest? = runCatching {
    val o = JSONObject(json)
    // optDouble 缺失或非数时返回 NaN，须滤掉非有限值。
    val w = o.optDouble("w").takeIf { it.isFinite() }?.toFloat() ?: return@runCatching null
    val h = o.optDouble("h").takeIf { it.isFinite() }?.toFloat() ?: return@runCatching null
    if (w <= 0 || h <= 0) return@runCatching null
    val sa = o.optJSONArray("strokes") ?: return@runCatching null
    val strokeCount = sa.length()
    // Out-of-range counts return null rather than throwing.
    if (strokeCount < 1 || strokeCount > 64) return@runCatching null
    val strokes = ArrayList<List<InkPoint>>(strokeCount)
    for (i in 0 until strokeCount) {
      val pa = sa.optJSONArray(i) ?: return@runCatching null
      val pointCount = pa.length()
      if (pointCount < 1 || pointCount > 512) return@runCatching null
      val pts = ArrayList<InkPoint>(pointCount)
      for (j in 0 until pointCount) {
        val pt = pa.optJSONArray(j)
        if (pt == null || pt.length() != 2) return@runCatching null
        val x = pt.optDouble(0).toFloat()
        val y = pt.optDouble(1).toFloat()
        if (!x.isFinite() || !y.isFinite()) return@runCatching null
        pts += InkPoint(x, y)
      }
      strokes += pts
    }
    val osa = o.optJSONArray("originalStrokeSizes")
    val osizes: List<Int>?
    if (osa != null) {
      if (osa.length() != strokes.size) return@runCatching null
      osizes = (0 until osa.length()).map { idx ->
        val os = osa.optInt(idx)
        // optInt yields 0 for a missing or non-numeric entry, and this check rejects it because
        // every stroke has at least one point.
        if (os < strokes[idx].size || os >= 1_000_001) return@runCatching null
        os
      }
    } else {
      osizes = null
    }
    InkRequest(w, h, strokes, osizes?.let { ArrayList(it) })
  }.getOrNull()

  // model.int8.onnx：读出→建会话（intraOpNumThreads=2）；任何一步失败返回 null。
  private fun loadSession(): OrtSession? {
    if (sessionFailed) return null
    val bytes = runCatching {
      context.assets.open("$ASSET_DIR/$MODEL_ASSET").use { it.readBytes() }
    }.getOrNull() ?: return null
    // The environment is created once and kept even if session creation then fails.
    val env = environment ?: OrtEnvironment.getEnvironment().also { environment = it }
    return runCatching {
      // The options are closed once createSession returns, and a session is stored only on
      // success.
      OrtSession.SessionOptions().use { it.setIntraOpNumThreads(2); env.createSession(bytes, it) }
    }.onSuccess { session = it }.onFailure {
      Log.w("QuickReplyInkOchwpro", "ochwpro session create failed", it)
    }.getOrNull()
  }

  // vocab.json：{"chars":[...]}；读失败记日志，空表按不可用处理。
  private fun loadVocab(): List<String>? = runCatching {
    // A missing "chars" key or a non-string entry throws inside runCatching and results in null.
    val text = context.assets.open("$ASSET_DIR/$VOCAB_ASSET").use { it.readBytes() }.toString(Charsets.UTF_8)
    val chars = JSONObject(text).getJSONArray("chars")
    (0 until chars.length()).map { chars.getString(it) }
  }.onFailure {
    Log.w("QuickReplyInkOchwpro", "ochwpro vocab unreadable", it)
  }.getOrNull()?.takeIf { it.isNotEmpty() }?.also { vocab = it }

  companion object {
    /**
     * Shared by all instances, so each new recognizer gets the next number.
     */
    val requestCounter = AtomicInteger()

    private const val ASSET_DIR = "ochwpro"
    private const val MODEL_ASSET = "model.int8.onnx"
    private const val VOCAB_ASSET = "vocab.json"

    /**
     * softmax 后按 logit 取 top-8；下标超出 vocab 的记为 "?"。
     */
    @JvmStatic
    fun decodeScores(scores: FloatArray, voc: List<String>): ArrayList<InkCandidate> {
      // Subtracting the largest logit keeps exp from overflowing. Example: scores [2, 1, 0] give
      // exps [1, 0.368, 0.135] with a sum of about 1.503, so the probabilities are about 0.665,
      // 0.245 and 0.090.
      val maxLogit = scores.fold(Float.NEGATIVE_INFINITY) { acc, s -> maxOf(acc, s) }
      val exps = FloatArray(scores.size)
      var sum = 0f
      for ((i, s) in scores.withIndex()) { exps[i] = exp(s - maxLogit); sum += exps[i] }
      // The sort is stable, so equal logits keep the lower index first. Fewer than eight scores
      // yield every score.
      return scores.withIndex()
        .sortedByDescending { it.value }.take(8)
        .map { InkCandidate(if (it.index in voc.indices) voc[it.index] else "?", exps[it.index] / sum) }
        .let { ArrayList(it) }
    }
  }
}
