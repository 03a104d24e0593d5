(function () {
    if (window.__sgInjected) {
        return;
    }
    window.__sgInjected = true;
    console.log('%c[sg] page script ready: ' + location.href, 'color: #e65c00');
})();
