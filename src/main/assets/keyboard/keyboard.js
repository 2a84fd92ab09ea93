// The keyboard page: keys and a candidate bar calling the QuickReplyNative bridge with its token.
(function () {
  var native = window.QuickReplyNative, token = '';
  var version = document.body.getAttribute('data-version');
  var keys = document.getElementById('keys'), bar = document.getElementById('candidates');
  var controls = document.getElementById('controls'), composing = document.getElementById('composing');
  var epoch = 0;  // the engine revision the page shows, which paging and choosing name
  // One control per job, in the row under the keys.
  function control(label, onTap) {
    var b = document.createElement('button');
    b.textContent = label;
    b.addEventListener('click', onTap);
    controls.appendChild(b);
    return b;
  }
  function key(label, onTap, cls) {
    var b = document.createElement('button');
    b.textContent = label;
    if (cls) b.className = cls;
    b.addEventListener('click', onTap);
    keys.appendChild(b);
  }
  'qwertyuiopasdfghjklzxcvbnm'.split('').forEach(function (c) {
    key(c, function () { native.key(c, token); });
  });
  key('⌫', function () { native.backspace(token); });
  key('space', function () { native.space(token); }, 'wide');
  key('⏎', function () { native.enter(token); });
  // Candidates: tap chooses, long press deletes from the user dictionary; the arrows page.
  bar.addEventListener('click', function (e) {
    var c = e.target.closest('[data-id]');
    if (c) native.chooseCandidate(epoch, c.getAttribute('data-id'), token);
    else if (e.target.hasAttribute('data-assoc')) native.commitAssoc(e.target.textContent, token);
  });
  bar.addEventListener('contextmenu', function (e) {
    var c = e.target.closest('[data-id]');
    if (c) { e.preventDefault(); native.deleteCandidate(epoch, c.getAttribute('data-id'), token); }
  });
  control('‹', function () { native.pagePrevious(epoch, token); });
  control('›', function () { native.pageNext(epoch, token); });
  control('✕', function () { native.deleteHighlightedCandidate(token); });
  // Modes, and the T9 digits whose reading the page keeps.
  var modes = document.createElement('select'), t9 = '';
  'direct pinyin double-pinyin t9 stroke flypy japanese french russian handwriting'.split(' ').forEach(function (m) {
    var o = document.createElement('option');
    o.value = o.textContent = m;
    modes.appendChild(o);
  });
  modes.addEventListener('change', function () { t9 = ''; native.selectMode(modes.value, token); });
  controls.appendChild(modes);
  '23456789'.split('').forEach(function (d) {
    control(d, function () { t9 += d; native.setComposition(t9, token); });
  });
  // Deleting: holding ⌫⌫ deletes one character each 80 ms until released; ↶ brings one back.
  var repeat = 0, held = control('⌫⌫', function () {});
  held.addEventListener('pointerdown', function () {
    native.backspaceGestureBegin(token);
    repeat = setInterval(function () { native.backspaceN(1, token); }, 80);
  });
  held.addEventListener('pointerup', function () { clearInterval(repeat); native.backspaceGestureEnd(token); });
  control('↶', function () { native.backspaceRestoreOne(token); });
  control('⇤', function () { native.deleteBeforeCursor(token); });
  control('undo', function () { native.undoDeleteBeforeCursor(token); });
  // The cursor: arrows, a one-step move, scrubbing by dragging along the composition line.
  ['left', 'right', 'up', 'down'].forEach(function (d) {
    control(d, function () { native.editorCursor(d, token); });
  });
  control('→1', function () { native.moveCursor(1, token); });
  var scrubId = '', scrubX = 0;
  composing.addEventListener('pointerdown', function (e) { scrubId = String(Date.now()); scrubX = e.clientX; });
  composing.addEventListener('pointermove', function (e) {
    var dx = Math.round((e.clientX - scrubX) / 12);
    if (scrubId && dx) { scrubX = e.clientX; native.scrubCursor(scrubId, dx, token); }
  });
  composing.addEventListener('pointerup', function () { if (scrubId) native.scrubCursorEnd(scrubId, token); scrubId = ''; });
  ['paste', 'cut', 'copy', 'selectAll'].forEach(function (a) {
    control(a, function () { native.editorAction(a, token); });
  });
  control('。', function () { native.commitText('。', token); });
  control('state', function () { native.requestState(); });
  control('reload', function () { native.reloadKeyboard(token); });
  key('AI', function () { native.aiGenerate('', token); });
  window.QuickReply = {
    setToken: function (t) { token = t; native.keyboardReady(version, 1, '[]', token); },
    // The engine's state: the composition, and the candidates (tap chooses, long press deletes).
    onEngineState: function (state) {
      epoch = state.revision;
      composing.textContent = state.composing;
      bar.innerHTML = '';
      state.candidates.forEach(function (c) {
        var s = document.createElement('span');
        s.textContent = c.text;
        s.setAttribute('data-id', c.id);
        bar.appendChild(s);
      });
      bar.className = (state.hasPreviousPage ? 'prev ' : '') + (state.hasNextPage ? 'next' : '');
    },
    onAiEvent: function (e) {
      bar.innerHTML = '';
      (e.type === 'replies' ? e.replies : [e.type === 'error' ? e.message : '…']).forEach(function (text) {
        var s = document.createElement('span');
        s.textContent = text;
        if (e.type === 'replies') s.addEventListener('click', function () { native.commitText(text, token); });
        bar.appendChild(s);
      });
    },
    showToast: function (text) {
      var t = document.getElementById('toast');
      t.textContent = text;
      setTimeout(function () { if (t.textContent === text) t.textContent = ''; }, 2500);
    }
  };
  var QR = window.QuickReply;
  // Words that may follow the last commit, in the candidate bar.
  QR.onAssociations = function (words) {
    if (composing.textContent) return;
    bar.innerHTML = '';
    words.forEach(function (w) {
      var s = document.createElement('span');
      s.textContent = w;
      s.setAttribute('data-assoc', '');
      bar.appendChild(s);
    });
  };
  QR.onInputActive = function (active) { document.body.classList.toggle('inactive', !active); };
  QR.onThemeChanged = function () { document.body.classList.toggle('repaint'); };
  // Java nudges a page that has not answered the handshake: answer it again.
  QR.onNudge = function () { if (token) native.keyboardReady(version, 1, '[]', token); };
  // Touch bookkeeping the render probe reads, and the epoch guard it cancels.
  var touches = { down: 0, up: 0, epoch: 0 };
  document.addEventListener('pointerdown', function () { touches.down++; }, true);
  document.addEventListener('pointerup', function () { touches.up++; }, true);
  QR.touchState = function () { return touches; };
  QR.cancelTouchesEpochGuard = function (e) { touches.epoch = e; touches.down = touches.up; };
})();
