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
  modes.addEventListener('change', function () { t9 = ''; native.selectMode(modes.value, token); });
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
  // Voice state and level, and handwriting candidates, in the status line.
  var status = document.getElementById('status');
  QR.onVoiceState = function (s) { status.textContent = s.state + (s.partial ? ': ' + s.partial : '') + (s.message ? ' ' + s.message : ''); };
  QR.onVoiceLevel = function (level) { status.style.borderLeft = Math.round(level * 40) + 'px solid #5b6386'; };
  QR.onInkCandidates = function (r) {
    bar.innerHTML = '';
    r.candidates.forEach(function (c) {
      var s = document.createElement('span');
      s.textContent = c.text;
      s.addEventListener('click', function () { native.hwCommit(c.text, hwGen, token); });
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
  // Clipboard history and favourites in the panel: tap pastes, ✕ removes.
  var panel = document.getElementById('panel');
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
      panel.appendChild(s);
      if (remove === favRemove) panel.appendChild(up);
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
  control('★', function () { if (composing.textContent || bar.textContent) native.favoritesAdd(bar.textContent, '', 1, token); });
  // The physical keyboard: keys typed on it while the page has focus (hwGen: the input generation).
  var hwGen = 0, hwSeq = 0;
  document.addEventListener('keydown', function (e) {
    hwSeq++;
    if (e.key === ' ') native.hwSpace(hwSeq, hwGen, token);
    else if (e.key === 'Enter') native.hwEnter(hwSeq, hwGen, token);
    else if (e.key === 'Backspace') native.hwBackspace(hwSeq, hwGen, token);
    else if (e.key.length === 1) native.hwKeyChar(e.key, hwSeq, hwGen, token);
    else return;
    native.reportHwKeys(1, token);
    e.preventDefault();
  });
  bar.addEventListener('dblclick', function (e) {
    var c = e.target.closest('[data-id]');
    if (c) native.hwChoose(hwSeq, hwGen, 0, c.getAttribute('data-id'), token);
  });
  control('hw bar', function () { native.hwPanelHeight('candidates', token); });
  // Share and key feedback.
  control('share', function () { native.shareText(composing.textContent || bar.textContent, token); });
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
  native.setChromeColor(getComputedStyle(document.body).backgroundColor, token);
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
  var stores = JSON.parse(native.getStores(token) || '{}');
  control('save stores', function () {
    var rev = native.pushStores(JSON.stringify({ __rev: stores.rev || 0, layout: 'qwerty' }), token);
    if (rev !== '-1' && rev !== '') stores.rev = +rev;
    else stores = JSON.parse(native.getStores(token) || '{}');
  });
  QR.onStoresRestored = function (s) { stores = s; };
  control('stats', function () { QR.showToast(native.inputStats(token)); });
  QR.onUpdateAvailable = function (u) { QR.showToast('update ' + u.version); };
  // The window.
  control('hide', function () { native.hideKeyboard(token); });
  control('switch', function () { native.switchInputMethod(token); });
  control('setup', function () { native.openSetup(token); });
  control('dict setup', function () { native.openSetupPage('dict', token); });
  control('help', function () { native.openLink('https://example.org/help', token); });
})();
