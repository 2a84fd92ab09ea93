// The keyboard page: keys and a candidate bar calling the QuickReplyNative bridge with its token.
(function () {
  var native = window.QuickReplyNative, token = '';
  var version = document.body.getAttribute('data-version');
  var keys = document.getElementById('keys'), bar = document.getElementById('candidates');
  var controls = document.getElementById('controls'), composing = document.getElementById('composing');
  var status = document.getElementById('status');
  var epoch = 0;  // the engine revision the page shows, which paging and choosing name
  // An error in the page goes to the diagnostics log.
  window.addEventListener('error', function (e) { native.diagEvent('error ' + e.message + ' ' + e.filename + ':' + e.lineno, token); });
  // One control per job, in the row under the keys (or in the row given).
  function control(label, onTap, row) {
    var b = document.createElement('button');
    b.textContent = label;
    b.addEventListener('click', onTap);
    (row || controls).appendChild(b);
    return b;
  }
  function key(label, onTap, cls) {
    var b = document.createElement('button');
    b.textContent = label;
    if (cls) b.className = cls;
    b.addEventListener('click', onTap);
    keys.appendChild(b);
  }
  // In T9 the digits compose and letters spell out which reading of them is meant (setComposition).
  'qwertyuiopasdfghjklzxcvbnm'.split('').forEach(function (c) {
    key(c, function () {
      if (modes.value === 't9' && composing.textContent) native.setComposition(t9 += c, token);
      else native.key(c, token);
    });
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
  // Modes, and the T9 digit keys.
  var modes = document.createElement('select'), t9 = '';
  'direct pinyin double-pinyin t9 stroke flypy japanese french russian handwriting'.split(' ').forEach(function (m) {
    var o = document.createElement('option');
    o.value = o.textContent = m;
    modes.appendChild(o);
  });
  modes.addEventListener('change', function () {
    t9 = '';
    ink.hidden = modes.value !== 'handwriting';
    inkClear();
    native.selectMode(modes.value, token);
  });
  controls.appendChild(modes);
  '23456789'.split('').forEach(function (d) {
    control(d, function () { native.key(d, token); });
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
  control('clear all', function () { native.clearEditorText(token); });
  control('clear comp', function () { native.clearComposing(token); });
  // Editing keys the page has no other call for, as key events (Android key code, no meta state).
  [['tab', 61], ['⌦', 112], ['home', 122], ['end', 123]].forEach(function (k) {
    control(k[0], function () { native.keyEvent(k[1], 0, token); });
  });
  control('。', function () { native.commitText('。', token); });
  control('state', function () { native.requestState(); });
  control('reload', function () { native.reloadKeyboard(token); });
  window.QuickReply = {
    // With its token the page says it is ready and sends its colour.
    setToken: function (t) {
      token = t;
      native.keyboardReady(version, 1, '[]', token);
      native.setChromeColor(getComputedStyle(document.body).backgroundColor, token);
    },
    // The engine's state: the mode, the composition, and the candidates (tap chooses, long press
    // deletes). getStores answers '' until the bridge is ready: the page reads its stores once it answers.
    onEngineState: function (state) {
      if (!storesRead && (storesRead = native.getStores(token))) stores = JSON.parse(storesRead);
      modes.value = state.mode;
      ink.hidden = state.mode !== 'handwriting';
      epoch = state.revision;
      composing.textContent = state.composing;
      if (!state.composing) t9 = '';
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
  // Voice: the 🎤 key starts and stops listening; with the model missing it downloads the model, and
  // cancels the download. The state and level go to the status line.
  var voice = 'idle', voiceTap = { idle: 'startVoice', error: 'startVoice', loading: 'stopVoice', listening: 'stopVoice',
    needsModel: 'downloadVoiceModel', downloading: 'cancelVoiceModel' };
  key('🎤', function () { if (voiceTap[voice]) native[voiceTap[voice]](token); });
  control('🎤✕', function () { native.cancelVoice(token); });
  QR.onVoiceState = function (s) {
    if (s.state === 'listening' && voice !== 'listening') native.voiceReadyHaptic(token);
    voice = s.state;
    status.textContent = s.state + (s.partial ? ': ' + s.partial : '') + (s.message ? ' ' + s.message : '');
  };
  QR.onVoiceLevel = function (level) { status.style.borderLeft = Math.round(level * 40) + 'px solid #5b6386'; };
  // Handwriting: the pad shows in handwriting mode; each finished stroke sends all strokes so far.
  var ink = document.getElementById('ink'), pen = ink.getContext('2d'), strokes = [], stroke = null, inkReq = 0;
  function inkClear() { strokes = []; pen.clearRect(0, 0, ink.width, ink.height); }
  ink.addEventListener('pointerdown', function (e) {
    stroke = strokes.length < 64 ? [[e.offsetX, e.offsetY]] : null;
    if (stroke) strokes.push(stroke);
    pen.beginPath();
    pen.moveTo(e.offsetX, e.offsetY);
  });
  ink.addEventListener('pointermove', function (e) {
    if (!stroke || stroke.length >= 512) return;
    stroke.push([e.offsetX, e.offsetY]);
    pen.lineTo(e.offsetX, e.offsetY);
    pen.strokeStyle = '#f2f3f7';
    pen.stroke();
  });
  // The strokes go thinned to about 48 points in all, as InkRecognizer thins them, with their
  // original sizes (originalStrokeSizes), so that a request stays within InkTask's 4096 characters.
  ink.addEventListener('pointerup', function () {
    if (!stroke) return;
    stroke = null;
    var total = 0, ratio, sizes = strokes.map(function (st) { total += st.length; return st.length; });
    ratio = Math.fround(48 / total);
    var thinned = strokes.map(function (st) {
      var n = total <= 48 ? st.length : Math.min(st.length, Math.max(1, Math.round(Math.fround(st.length * ratio)))), out = [];
      for (var i = 0, span = Math.max(1, n - 1); i < n; i++) {
        var p = st[Math.floor((st.length - 1) * i / span)];
        out.push([Math.round(p[0]), Math.round(p[1])]);
      }
      return out;
    });
    native.recognizeInk(++inkReq, JSON.stringify({ w: ink.width, h: ink.height, strokes: thinned, originalStrokeSizes: sizes }), token);
  });
  // The candidates of the newest request; a tap commits one and clears the pad.
  QR.onInkCandidates = function (r) {
    if (r.reqId !== inkReq) return;
    if (r.error) { status.textContent = 'ink: ' + r.error; return; }
    bar.innerHTML = '';
    r.candidates.forEach(function (c) {
      var s = document.createElement('span');
      s.textContent = c.text;
      s.addEventListener('click', function () { native.hwCommit(c.text, hwGen, token); inkClear(); });
      bar.appendChild(s);
    });
  };
  // While the panel takes input (panelInput), text goes to the page's own field instead of the editor.
  var field = document.getElementById('panel-input'), panelComposing = '';
  function fieldText(text) {
    var at = field.selectionStart === null ? field.value.length : field.selectionStart;
    field.value = field.value.slice(0, at - panelComposing.length) + text + field.value.slice(at);
    field.selectionStart = field.selectionEnd = at - panelComposing.length + text.length;
  }
  QR.onPanelComposing = function (p) { fieldText(p.text); panelComposing = p.text; };
  QR.onPanelFinishComposing = function () { panelComposing = ''; };
  QR.onPanelCommit = function (p) { fieldText(p.text); panelComposing = ''; };
  QR.onPanelDelete = function (p) {
    var at = field.selectionStart, from = Math.max(0, at - p.count);
    field.value = field.value.slice(0, from) + field.value.slice(at);
    field.selectionStart = field.selectionEnd = from;
  };
  QR.onPanelFlushed = function () { panelComposing = ''; };
  // AI replies: the AI key opens the AI row after asking the gate, closing it reports the state and
  // cancels as the row's 'cancel' does; the chat context is edited in the page's field.
  var ai = document.getElementById('ai');
  key('AI', function () {
    ai.hidden = !ai.hidden;
    if (ai.hidden) { native.aiState(token); native.aiCancel(token); native.requestState(); return; }
    var gate = JSON.parse(native.aiGate(token) || '{}');
    status.textContent = 'AI: ' + gate.state;
    if (gate.state === 'ok') native.aiGenerate('', token);
  });
  control('reply', function () { native.aiGenerate('', token); }, ai);
  // aiCancel sends no event: requestState has the engine state sent again, which ends the '…'.
  control('cancel', function () { native.aiCancel(token); native.requestState(); }, ai);
  control('from clip', function () { field.value = native.aiClipboardText(token); }, ai);
  control('save context', function () { native.aiSaveChatContext(field.value, token); }, ai);
  control('context', function () { field.value = native.aiChatContext(token); }, ai);
  control('login', function () { native.aiOpenLogin(token); }, ai);
  // Clipboard history and favourites in the panel: tap pastes, ✕ removes; ★ adds the page's field as a
  // favourite, ✎ puts one in the field, to save edited or delete.
  var panel = document.getElementById('panel'), editing = null;
  function list(items, remove) {
    panel.innerHTML = '';
    items.forEach(function (it) {
      var s = document.createElement('span');
      s.textContent = it.text;
      s.addEventListener('click', function () { native.pasteText(it.text, token); });
      var x = document.createElement('button');
      x.textContent = '✕';
      x.addEventListener('click', function () { remove(it.id); });
      var up = document.createElement('button');
      up.textContent = '↑';
      up.addEventListener('click', function () { native.favoritesMove(it.id, -1, token); });
      var edit = document.createElement('button');
      edit.textContent = '✎';
      edit.addEventListener('click', function () { editing = it; field.value = it.text; });
      panel.appendChild(s);
      if (remove === favRemove) { panel.appendChild(up); panel.appendChild(edit); }
      panel.appendChild(x);
    });
  }
  function clipRemove(id) { native.removeClipboard(id, token); }
  function favRemove(id) { native.removeFavorite(id, token); }
  QR.onClipboard = function (items) { list(items, clipRemove); };
  QR.onFavorites = function (items) { list(items, favRemove); };
  control('clips', function () { native.getClipboard(token); });
  control('clear clips', function () { native.clearClipboard(token); });
  control('favs', function () { native.getFavorites(token); });
  control('★', function () { if (field.value) native.favoritesAdd(field.value, '', 1, token); });
  control('fav save', function () { if (editing) { native.favoritesUpdate(editing.id, field.value, editing.code, editing.rank, token); native.getFavorites(token); } });
  control('fav delete', function () { if (editing) { native.favoritesRemove(editing.id, token); native.getFavorites(token); } editing = null; });
  // The physical keyboard: keys typed on it while the page has focus, with the generation the service
  // sent; other editing keys and shortcuts go as key events. While it types, the page shows only its
  // candidate bar, until a tap elsewhere.
  var hwGen = 0, hwSeq = 0, shown = 'full';
  QR.onHwKeyGeneration = function (g) { hwGen = g; };
  function showPanel(state) {
    if (state === shown) return;
    document.body.classList.remove(shown);
    document.body.classList.add(shown = state);
    native.hwPanelHeight(state, token);
  }
  document.addEventListener('pointerdown', function (e) { if (!e.target.closest('#candidates')) showPanel('full'); });
  var hwCodes = { Tab: 61, Delete: 112, Escape: 111, Home: 122, End: 123, PageUp: 92, PageDown: 93,
    ArrowLeft: 21, ArrowRight: 22, ArrowUp: 19, ArrowDown: 20 };
  document.addEventListener('keydown', function (e) {
    var meta = (e.shiftKey ? 1 : 0) | (e.altKey ? 2 : 0) | (e.ctrlKey ? 0x1000 : 0) | (e.metaKey ? 0x10000 : 0);
    hwSeq++;
    if (hwCodes[e.key]) native.keyEventPhysical(hwCodes[e.key], meta, token);
    else if ((meta & ~1) && /^[a-z]$/i.test(e.key)) native.keyEventPhysical(29 + e.key.toLowerCase().charCodeAt(0) - 97, meta, token);
    else if (e.key === ' ') native.hwSpace(hwSeq, hwGen, token);
    else if (e.key === 'Enter') native.hwEnter(hwSeq, hwGen, token);
    else if (e.key === 'Backspace') native.hwBackspace(hwSeq, hwGen, token);
    else if (e.key.length === 1) native.hwKeyChar(e.key, hwSeq, hwGen, token);
    else return;
    native.reportHwKeys(1, token);
    showPanel('candidates');
    e.preventDefault();
  });
  bar.addEventListener('dblclick', function (e) {
    var c = e.target.closest('[data-id]');
    if (c) native.hwChoose(hwSeq, hwGen, epoch, c.getAttribute('data-id'), token);
  });
  // Share (the composition; with nothing composed the bridge starts nothing) and key feedback.
  control('share', function () { native.shareText(composing.textContent, token); });
  control('share sel', function () { native.shareSelectedText(token); });
  keys.addEventListener('pointerdown', function () { native.keyFeedback(token); });
  // Layout: height, floating, overlay, panel input, colours, the panel's own composition.
  control('taller', function () { native.setKeyboardHeight(Math.round(keys.offsetHeight * 1.1), token); });
  control('height now', function () { native.setKeyboardHeightNow(keys.offsetHeight, token); });
  QR.onHeightSaved = function (ok) { QR.showToast(ok ? 'height saved' : 'height not saved'); };
  QR.applyHeightNow = function () { native.setKeyboardHeightNow(keys.offsetHeight, token); };
  var floating = false, overlay = false, panelIn = true;
  control('float', function () {
    floating = !floating;
    native.setFloating(floating, token);
    var r = keys.getBoundingClientRect();
    native.setFloatingRect(r.left, r.top, r.width, r.height, token);
  });
  control('overlay', function () { overlay = !overlay; native.setOverlayOpen(overlay, token); });
  control('panel input', function () { panelIn = !panelIn; native.panelInput(panelIn, token); });
  var panelId = 0;
  QR.onPanelReopen = function (p) { panelId = p.session; };
  control('panel flush', function () { native.panelFlush(panelId, token); });
  document.addEventListener('selectionchange', function () {
    var a = document.activeElement;
    if (a && a.selectionStart !== undefined) native.panelSelection(a.selectionStart, a.selectionEnd, composing.textContent.length, token);
  });
  // Settings the page pushes, its stores, and the stats it shows.
  control('opacity 80', function () { native.setQuickPref('keyOpacity', '80', token); });
  control('custom keys', function () { native.setCustomKeys(native.customKeys(token) || '{"rows":[[],[],[]]}', token); });
  var stores = {}, storesRead = '';
  function readStores() { stores = JSON.parse(native.getStores(token) || '{}'); }
  control('save stores', function () {
    var rev = native.pushStores(JSON.stringify({ __rev: stores.rev || 0, layout: 'qwerty' }), token);
    if (rev !== '-1' && rev !== '') stores.rev = +rev;
    else readStores();
  });
  // Restored stores are read again with their revision, as at load, so the next save is taken.
  QR.onStoresRestored = readStores;
  control('stats', function () { QR.showToast(native.inputStats(token)); });
  // The update notice: its link opens the url it was given, install fetches the update.
  var notice = document.getElementById('update');
  QR.onUpdateAvailable = function (u) {
    notice.innerHTML = '';
    var link = document.createElement('a');
    link.textContent = 'update ' + u.version;
    link.href = u.url;
    link.addEventListener('click', function (e) { e.preventDefault(); native.openLink(u.url, token); });
    notice.appendChild(link);
    control('install', function () { native.installKeyboardUpdate(token); }, notice);
  };
  // The window.
  control('hide', function () { native.hideKeyboard(token); });
  control('switch', function () { native.switchInputMethod(token); });
  control('setup', function () { native.openSetup(token); });
  control('dict setup', function () { native.openSetupPage('dict', token); });
  control('docs', function () { native.openDocs(token); });
})();
