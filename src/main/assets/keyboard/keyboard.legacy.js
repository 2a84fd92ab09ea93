// Loaded by index.html before keyboard.js; a file every keyboard package carries (KeyboardAssets,
// ManifestFiles). keyboard.js is plain ES5 itself: this only adds the one DOM call it uses that older
// system WebViews lack, Element.closest.
(function () {
  var proto = window.Element && Element.prototype;
  if (!proto || proto.closest) return;
  var matches = proto.matches || proto.webkitMatchesSelector;
  proto.closest = function (selector) {
    for (var el = this; el && el.nodeType === 1; el = el.parentNode) {
      if (matches.call(el, selector)) return el;
    }
    return null;
  };
})();
