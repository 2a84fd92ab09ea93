// The keyboard page: keys and a candidate bar calling the QuickReplyNative bridge with its token.
(function () {
  var native = window.QuickReplyNative, token = '';
  var version = document.body.getAttribute('data-version');
  var keys = document.getElementById('keys'), bar = document.getElementById('candidates');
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
  key('AI', function () { native.aiGenerate('', token); });
  window.QuickReply = {
    setToken: function (t) { token = t; native.keyboardReady(version, 0, '', token); },
    onEngineState: function (state) {
      bar.innerHTML = '';
      ((state && state.candidates) || []).forEach(function (text, i) {
        var s = document.createElement('span');
        s.textContent = text;
        s.addEventListener('click', function () { native.chooseCandidate(i, token); });
        bar.appendChild(s);
      });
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
    showToast: function () {}
  };
})();
